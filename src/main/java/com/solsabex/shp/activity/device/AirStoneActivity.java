/*
 * Shows one air-quality device: its indoor PM2.5, temperature and humidity, outdoor weather for a
 * saved city, and a popup menu of device actions. onCreate reads the device from the 'terminal'
 * extra and binds the views. Each onResume builds the request parameters once and calls
 * refreshData. refreshData posts messages 500 and 503 to StoneHandler and, the first time, starts
 * a timer that runs StonePulseTask after 2 s and then every 5 s. Replies are handled by
 * response-handler objects that are given this activity, which is why many fields and methods are
 * package-visible. A second timer, driven by scheduleRefresh, runs StoneSweepTask every 45 ms, and
 * onDestroy cancels both timers.
 */
package com.solsabex.shp.activity.device;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.activity.my.WeatherCityActivity;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.AirQuality;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.ui.AirLevelMapper;
import com.solsabex.ui.MyCircleProgressBar;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AirStoneActivity extends MyBaseActivity {

    /**
     * Device shown here; its MAC becomes the request id and its name the title, which result 4002
     * can change.
     */
    Terminal terminal;

    private PopupWindow menuWindow;

    /**
     * Built once in onResume with the terminal MAC as 'id' and reused by every air-quality query,
     * so queryAirQuality must not run before the first onResume.
     */
    private RequestParams requestParams;

    TaskProgressDialog progressDialog;

    private TextView okButton;

    private TextView cityText;
    private TextView weatherText;
    private TextView weatherIconText;
    private TextView outTempText;
    private TextView outHumidityText;
    private TextView aqiText;
    private TextView pm25Text;

    /**
     * Ring gauge whose maximum is pmMax; showQuality sets its progress, centre text, colour and
     * bottom label.
     */
    MyCircleProgressBar pm25Progress;

    private TextView tempText;
    private TextView humidityText;

    /**
     * Fixed left-hand icons loaded in onCreate; the right-hand level icon is swapped to match each
     * reading.
     */
    private Drawable pm25Icon;
    private Drawable tempIcon;
    private Drawable humidityIcon;
    private Drawable vocIcon;
    private Drawable aqiIcon;
    private Drawable aqiIconAlt;

    /**
     * Sweep timer and task, created and replaced only by scheduleRefresh; refreshCount and
     * countingUp are reset there whenever a running sweep is cancelled.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    int refreshCount;
    boolean countingUp;
    /**
     * Gauge maximum; when there is no reading, the gauge is filled to pmMax/4 = 45.
     */
    int pmMax = 180;
    Vibrator vibrator = null;

    /**
     * Created at most once by refreshData while queryEnabled is true, then kept across resumes
     * until onDestroy cancels it.
     */
    private Timer queryTimer;
    private TimerTask queryTask;

    JSONObject weatherJson;
    AirQuality airQuality = null;
    Handler handler = new StoneHandler(this);

    private boolean queryEnabled = true;
    /**
     * Resource ids of the level icons now on screen; 0 matches no resource id, so the first
     * reading always loads both icons.
     */
    private int lastTempIcon = 0;
    private int lastHumidityIcon = 0;


    /**
     * Posts message 500 and then 503 on every call; the query timer is started only when none
     * exists yet, so repeated resumes do not stack timers.
     */
    private void refreshData() {
        handler.sendMessage(handler.obtainMessage(500));
        handler.sendMessage(handler.obtainMessage(503));

        if(queryEnabled && queryTimer==null){
            queryTimer = new Timer("aqiQuery");
            queryTask = new StonePulseTask(this);
            queryTimer.schedule( queryTask, 2000, 5000 );
        }
    }

    /**
     * A null reading leaves every view unchanged. Quality, temperature and humidity must parse as
     * numbers, and -999 in any of them marks a missing value, shown as a bare unit or an empty
     * gauge.
     */
    void showQuality(AirQuality airQuality){
        if(airQuality != null){
            int aqiValue = Integer.valueOf(airQuality.getQuality());
            // Caps the value printed in the gauge at three digits, e.g. 1500 is shown as 999.
            if(aqiValue>999)
                aqiValue = 999;

            float temperature = new Float(airQuality.getTemperature());
            int humidity = Integer.valueOf(airQuality.getHumidity());

            int newTempIcon = AirLevelMapper.temperatureIcon(temperature);
            int newHumidityIcon = AirLevelMapper.humidityIcon(humidity);

            // Drawables are reloaded only when the humidity level changes, not on every reading.
            if(lastHumidityIcon != newHumidityIcon){
                Drawable humidityDrawable = getResources().getDrawable(newHumidityIcon);
                humidityText.setCompoundDrawablesWithIntrinsicBounds(humidityIcon, null, humidityDrawable, null);
                lastHumidityIcon = newHumidityIcon;
            }
            if(humidity==-999)
                humidityText.setText("%  ");
            else
                humidityText.setText(airQuality.getHumidity()+"%  ");

            if(lastTempIcon != newTempIcon){
                Drawable tempDrawable = getResources().getDrawable(newTempIcon);
                tempText.setCompoundDrawablesWithIntrinsicBounds(tempIcon, null, tempDrawable, null);
                lastTempIcon = newTempIcon;
            }
            if(temperature==-999)
                tempText.setText("℃  ");
            else
                tempText.setText(airQuality.getTemperature()+"℃  ");

            if (aqiValue==-999) {
                pm25Progress.setBottomText("");
                // With no reading, the ring is filled to 180/4 = 45 with text '0', the level-0
                // colour and no label.
                pm25Progress.setProgressWithTextAndColor(pmMax/4, "0", AirLevelMapper.pm25Color(0));
            }
            else {
                pm25Progress.setBottomText(AirLevelMapper.pm25Text(aqiValue));
                // Progress never drops below 30, so a low reading still draws a visible arc: 12
                // draws progress 30 but prints '12', while 90 draws and prints 90.
                pm25Progress.setProgressWithTextAndColor((aqiValue > 30 ? aqiValue : 30), String.valueOf(aqiValue), AirLevelMapper.pm25Color(aqiValue));
            }
        }
    }

    /**
     * At most one sweep task exists. Any running task is cancelled and its counter reset first,
     * and countingUp is set only when a task was actually cancelled. Passing true clears
     * airQuality and starts a new sweep every 45 ms after 5 ms.
     */
    synchronized void scheduleRefresh(boolean refreshing){
        // The timer is created lazily and kept for later calls; only its task is replaced.
        if(refreshTimer==null)
            refreshTimer = new Timer();
        if(refreshTask!=null){
            refreshTask.cancel();
            refreshTask = null;
            // purge drops the cancelled task from the timer queue, so repeated restarts do not
            // pile up dead entries.
            refreshTimer.purge();
            refreshCount = 0;
            countingUp = true;
        }
        if(refreshing){
            airQuality = null;
            refreshTask = new StoneSweepTask(this);
            refreshTimer.schedule( refreshTask, 5, 45 );
        }
    }


    /**
     * Expects the saved city as 'name#code': e.g. 'Town#101' shows 'Town ' and requests weather
     * for id 'CN101'. A null value shows the setup prompt and sends nothing, and a value without
     * '#' throws at index [1].
     */
    final void loadWeather() {
        String wck = AppSession.getInstance().getMainActivity().getSavedWck();
        if(wck==null)
            cityText.setText(R.string.weather_setup);
        else{
            String cityName = wck.split("#")[0];
            String cityCode = wck.split("#")[1];
            cityText.setText(cityName+" ");
            StoneWeatherResponseHandler weatherHandler = new StoneWeatherResponseHandler(this);
            RequestParams weatherParams = RequestParamsFactory.createUserParams();
            weatherParams.put("id", "CN"+cityCode);
            // The reply is handled by StoneWeatherResponseHandler, which is given this activity.
            HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/aq/weather!open_get.action"), weatherParams, weatherHandler);
        }
    }

    /**
     * Posts the device query with the shared requestParams; notify is only passed on to the
     * response handler.
     */
    void queryAirQuality(boolean notify) {
        StoneQualityResponseHandler stoneQualityResponseHandler = new StoneQualityResponseHandler(this, notify);
        HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/aq/air-quality!open_this.action"), requestParams, stoneQualityResponseHandler);
    }

    /**
     * weatherJson must be set before this runs. A missing key or non-numeric value stops the
     * update part way and is only logged, so fields after that point keep their old text.
     */
    final void showWeather() {
        try {
            // A reply with success false leaves all outdoor fields as they were.
            if (weatherJson.getBoolean("success")) {
                JSONObject obj = weatherJson.getJSONObject("obj");

                outTempText.setText(obj.getString("tem") + "℃");
                // The same 'tem' string is shown as text and then parsed as a float to pick the
                // level icon, so a non-numeric value stops the update here, after the text has
                // already been set.
                Drawable tempDrawable = getResources().getDrawable(AirLevelMapper.temperatureIcon(Float.valueOf(obj.getString("tem"))));
                outTempText.setCompoundDrawablesWithIntrinsicBounds(tempIcon, null, tempDrawable, null);

                outHumidityText.setText(obj.getString("hum") + "%");
                Drawable humidityDrawable = getResources().getDrawable(AirLevelMapper.humidityIcon(Integer.valueOf(obj.getString("hum"))));
                outHumidityText.setCompoundDrawablesWithIntrinsicBounds(humidityIcon, null, humidityDrawable, null);

                String aqi = obj.getString("aqi");
                aqiText.setText(aqi);
                Drawable aqiDrawable = getResources().getDrawable(AirLevelMapper.aqiIconFromInteger(Integer.valueOf(aqi)));
                aqiText.setCompoundDrawablesWithIntrinsicBounds(aqiIcon, null, aqiDrawable, null);


                pm25Text.setText(obj.getString("pm25")+"μg/m3");
                Drawable pm25IconDrawable = getResources().getDrawable(AirLevelMapper.pm25Icon(Integer.valueOf(obj.getString("pm25"))));

                pm25Text.setCompoundDrawablesWithIntrinsicBounds(pm25Icon, null, pm25IconDrawable, null);


                weatherText.setText(obj.getString("desc"));
            }
        }catch (Exception ex){
            DebugLog.logException(ex);
        }
    }

    /**
     * The dialog and its OK button are looked up only once and then reused; the click listener is
     * replaced each time the dialog is shown.
     */
    private void showRemoveDialog(){
        if(progressDialog==null){
            progressDialog = new TaskProgressDialog(this);
            okButton = (TextView) progressDialog.findViewById(R.id.task_button_ok);
        }
        progressDialog.showMessageRes(R.string.base_remove_desc);
        okButton.setOnClickListener(new StoneDeleteClickListener(this));
    }

    @Override
    public void doClick(View v) {
        // Any click routed here closes the popup menu first; menuWindow exists only after the
        // first onResume.
        menuWindow.dismiss();
        switch (v.getId()) {
            case R.id.air_stone_out_city:
                openActivityForResult(WeatherCityActivity.class, 11);
                break;
            // Touching the indoor temperature, humidity or gauge views posts message 503, the same
            // message refreshData sends.
            case R.id.air_stone_in_temp:
                handler.sendMessage(handler.obtainMessage(503));
                break;
            case R.id.air_stone_in_humidity:
                handler.sendMessage(handler.obtainMessage(503));
                break;
            case R.id.pm25_roundProgressBar:
            case R.id.air_stone_pm25_bg:
                handler.sendMessage(handler.obtainMessage(503));
                break;

            case R.id.device_info:
                openActivityWithBundle(DeviceInfoActivity.class, getIntent().getExtras());
                break;
            case R.id.device_update:
                Bundle bundle = getIntent().getExtras();
                // 'oouk' is set to true in the extras before DeviceInfoActivity is opened for a
                // result under request code 11.
                bundle.putBoolean("oouk", true);
                openActivityForResultWithBundle(DeviceInfoActivity.class, 11, bundle);
                break;
            case R.id.device_delete:
                showRemoveDialog();
                break;
            case R.id.device_filter_info:
                showToast(R.string.device_filter_info_nodata);
                break;
            case R.id.device_homeFurnishing:
                // Returns result code 501 (home furnishing) or 502 (scene) to the caller and
                // closes this screen.
                setResult(501);
                finish();
                break;
            case R.id.device_scene:
                setResult(502);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("AirStoneActivity----resultCode="+resultCode);
        // Results are told apart by resultCode only. For 4002, data must be non-null and carry
        // 'newName'; the new name updates the terminal and the title, and 400 is passed back to
        // the caller.
        if(resultCode == 4002){
            Bundle bundle = data.getExtras();
            String newName = bundle.getString("newName");
            terminal.setName(newName);
            setTopTitle(newName);
            setResult(400);
        }else if(resultCode == 4031){
            // For 4031, message 500 is posted again and 4031 is forwarded unchanged to the caller.
            handler.sendMessage(handler.obtainMessage(500));
            setResult(4031);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_stone);

        // The 'terminal' extra must be present, or the call to getName fails.
        terminal = (Terminal)getIntent().getSerializableExtra("terminal");
        setTopTitle(terminal.getName());

        tempText = (TextView)findViewById(R.id.air_stone_in_temp);
        humidityText = (TextView)findViewById(R.id.air_stone_in_humidity);

        pm25Progress = (MyCircleProgressBar) findViewById(R.id.pm25_roundProgressBar);
        pm25Progress.setMax(pmMax);

        cityText = (TextView)findViewById(R.id.air_stone_out_city);
        weatherText = (TextView)findViewById(R.id.air_stone_out_weather);
        weatherIconText = (TextView)findViewById(R.id.air_stone_out_weather_icon);
        outTempText = (TextView)findViewById(R.id.air_stone_out_temp);
        outHumidityText = (TextView)findViewById(R.id.air_stone_out_humidity);
        aqiText = (TextView)findViewById(R.id.air_stone_out_aqi);
        pm25Text = (TextView)findViewById(R.id.air_stone_out_pm25);

        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // The pattern {50, 50} with repeat -1 waits 50 ms, vibrates for 50 ms and does not repeat.
        vibrator.vibrate(new long[]{50, 50}, -1);

        // load resource
        pm25Icon = getResources().getDrawable(R.drawable.pm25_icon);
        tempIcon = getResources().getDrawable(R.drawable.temperature_icon);
        humidityIcon = getResources().getDrawable(R.drawable.humidity_icon);
        vocIcon = getResources().getDrawable(R.drawable.voc_icon);
        aqiIcon = getResources().getDrawable(R.drawable.aqi_icon);
        aqiIconAlt = getResources().getDrawable(R.drawable.aqi_icon);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the remove dialog so it does not outlive the window.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        if(queryTimer!=null){
            // Both timers are cancelled here, so no scheduled task posts to this activity after it
            // is destroyed.
            queryTask.cancel();
            queryTimer.cancel();
            queryTimer.purge();
        }
        if(refreshTimer!=null){
            refreshTimer.purge();
            refreshTimer.cancel();
        }

        super.onDestroy();
        DebugLog.log("**AirStoneActivity-----onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(menuWindow == null){
            View menuView = LayoutInflater.from(AirStoneActivity.this).inflate(R.layout.menu_device_layout, null);
            menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set so that outside touches can dismiss the popup on older
            // platform versions.
            menuWindow.setBackgroundDrawable(new BitmapDrawable());
            menuWindow.setOutsideTouchable(true);
            menuWindow.setFocusable(true);
        }
        if(requestParams==null){
            requestParams = RequestParamsFactory.createUserParams();
            // Built only once, from the terminal's MAC at that moment.
            requestParams.put("id", terminal.getMac());
        }

        // Runs on every resume, so returning to this screen posts 500 and 503 again.
        refreshData();
    }

    @Override
    public void popMenu(View v) {
        DebugLog.log("AirStoneActivity---popMenu--"+v);
        // Toggles the menu, so a second press closes it; the anchor's parent must be a
        // RelativeLayout.
        if(menuWindow.isShowing()){
            menuWindow.dismiss();
        } else{
            RelativeLayout parent = (RelativeLayout) v.getParent();
            // Shifts the drop-down up by the parent's height, e.g. 120 px for a 120 px bar, so it
            // opens from near the top of that bar instead of below the anchor.
            menuWindow.showAsDropDown(v, 0, -parent.getHeight());
        }
    }


}
