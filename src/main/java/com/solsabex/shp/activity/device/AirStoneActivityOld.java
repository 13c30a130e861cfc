/*
 * Shows one air-quality device: indoor PM2.5, temperature and humidity with the time of the
 * reading, outdoor weather for a saved city, and a popup menu of device actions. onCreate reads
 * the device from the 'terminal' extra and binds the views. Each onResume builds the request
 * parameters once and posts messages 500 and 503 to StoneOldHandler. showQuality picks indoor
 * levels by fixed thresholds, and playEffect runs a pulse animation on the PM2.5 image. Each
 * queryAirQuality vibrates briefly and posts the device query; its reply goes to
 * StoneOldQualityResponseHandler. Weather comes from a URL that WeatherApi builds from the saved
 * city code.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.util.DateUtils;
import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.weather.WeatherApi;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.activity.my.WeatherCityActivity;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.AirQuality;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AirStoneActivityOld extends MyBaseActivity {

    /**
     * Device shown here; its MAC becomes the request id and its name the title, which result 4002
     * can change.
     */
    Terminal terminal;

    private PopupWindow menuWindow;

    /**
     * Built once in onResume with the terminal MAC as 'id' and reused by every queryAirQuality
     * call.
     */
    private RequestParams requestParams;

    TaskProgressDialog progressDialog;

    private TextView okButton;

    /**
     * Indoor block whose background shows the PM2.5 level; pm25Image is the view the pulse
     * animation runs on.
     */
    private RelativeLayout aqiLayout;
    ImageView pm25Image;
    private TextView pm25Value;

    private TextView cityText;
    TextView weatherText;
    TextView weatherIconText;
    TextView outTempText;
    private TextView outHumidityText;
    private TextView outAqiText;

    private TextView tempText;
    private TextView humidityText;
    private TextView aqiTimesText;

    private Drawable pm25Icon;
    Drawable tempIcon;
    private Drawable humidityIcon;
    private Drawable vocIcon;
    private Drawable aqiIcon;
    private Drawable aqiIconAlt;

    private Animation effectAnimation;
    private Vibrator vibrator = null;
    /**
     * Pulse length in ms. It is read only when playEffect first builds the animation, so later
     * changes do not reach an animation that is already loaded.
     */
    long effectDuration = 1500;

    private Timer queryTimer;
    private TimerTask queryTask;

    AirQuality airQuality = null;
    Handler handler = new StoneOldHandler(this);

    boolean queryEnabled = true;
    /**
     * Resource ids now on screen; 0 matches no resource id, so the first reading always sets the
     * background and both icons.
     */
    private int lastAqiBackground = 0;
    private int lastTempIcon = 0;
    private int lastHumidityIcon = 0;
    private int lastLevel = 0;


    /**
     * Posts 500 and then 503; no query timer is started here.
     */
    private void refreshData() {
        handler.sendMessage(handler.obtainMessage(500));
        handler.sendMessage(handler.obtainMessage(503));
    }

    void showQuality(AirQuality airQuality){
        // airQuality must be non-null; getTimes is taken as epoch milliseconds and shown as
        // HH:mm:ss.
        aqiTimesText.setText(DateUtils.format(new Date(airQuality.getTimes().longValue()), "HH:mm:ss"));
        int aqiValue = Integer.valueOf(airQuality.getQuality());
        float temperature = new Float(airQuality.getTemperature());
        int humidity = Integer.valueOf(airQuality.getHumidity());

        int aqiBackground;
        // Bands are below 35, 35–74, 75–149, and 150 and up; e.g. 80 picks aqi_show_3. A missing
        // value (-999) falls into the first band while its text shows '-'.
        if(aqiValue<35){
            aqiBackground = R.drawable.aqi_show_1;
        } else if (aqiValue<75){
            aqiBackground = R.drawable.aqi_show_2;
        } else if (aqiValue<150){
            aqiBackground = R.drawable.aqi_show_3;
        } else {
            aqiBackground = R.drawable.aqi_show_4;
        }

        int newTempIcon;
        // A value of -999 means no reading and gets the level-0 icon; otherwise, e.g., 20 is below
        // 30 but not below 15, so it gets level 3.
        if(temperature==-999) {
            newTempIcon = R.drawable.base_text_level0;
        } else if(temperature<3){
            newTempIcon = R.drawable.temperature_text_level1;
        } else if(temperature<15){
            newTempIcon = R.drawable.temperature_text_level2;
        } else if(temperature<30){
            newTempIcon = R.drawable.temperature_text_level3;
        } else{
            newTempIcon = R.drawable.temperature_text_level4;
        }

        int newHumidityIcon;
        // Bands are below 40, 40–69, and 70 and up; e.g. 55 gives level 2.
        if(humidity==-999) {
            newHumidityIcon = R.drawable.base_text_level0;
        } else if(humidity<40){
            newHumidityIcon = R.drawable.humidity_text_level1;
        } else if(humidity<70){
            newHumidityIcon = R.drawable.humidity_text_level2;
        } else{
            newHumidityIcon = R.drawable.humidity_text_level3;
        }

        // Views are touched only when a level changes, not on every reading.
        if(lastAqiBackground != aqiBackground){
            aqiLayout.setBackgroundResource(aqiBackground);
            lastAqiBackground = aqiBackground;
        }
        // A missing value prints '-'; otherwise the quality string is shown as received, not the
        // parsed number.
        if(aqiValue==-999)
            pm25Value.setText("-");
        else
            pm25Value.setText(airQuality.getQuality());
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

    }

    void playEffect(boolean play){
        // The animation is loaded once and reused with StoneOldAnimationListener attached; passing
        // false stops it on pm25Image.
        if(effectAnimation==null){
            effectAnimation = AnimationUtils.loadAnimation(this, R.anim.aqi_show_effect);
            effectAnimation.setDuration(effectDuration);
            effectAnimation.setInterpolator(new LinearInterpolator());
            effectAnimation.setAnimationListener(new StoneOldAnimationListener(this));
        }

        if (play) {
            pm25Image.startAnimation(effectAnimation);
        } else {
            pm25Image.clearAnimation();
        }
    }


    final void queryAirQuality() {
        // Vibrates for 30 ms on each query, then posts with the shared requestParams, so this must
        // not run before the first onResume.
        vibrator.vibrate(30);
        StoneOldQualityResponseHandler stoneQualityResponseHandler = new StoneOldQualityResponseHandler(this);
        HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/aq/air-quality!open_this.action"), requestParams, stoneQualityResponseHandler);
    }


    final void loadWeather() {
        // Expects the saved city as 'name#code', and only the code goes into the weather URL. A
        // null value shows the setup prompt, and a value without '#' throws at index [1].
        String wck = AppSession.getInstance().getMainActivity().getSavedWck();
        if (wck == null)
            cityText.setText(R.string.weather_setup);
        else {
            String cityName = wck.split("#")[0];
            String cityCode = wck.split("#")[1];
            cityText.setText(cityName + " ");
            StoneOldWeatherResponseHandler weatherResponseHandler = new StoneOldWeatherResponseHandler(this);
            // Plain request without user parameters; the reply goes to
            // StoneOldWeatherResponseHandler.
            HttpHelper.postJson(WeatherApi.buildWeatherUrl("YOUR_WEATHER_APP_ID", "YOUR_WEATHER_PRIVATE_KEY", cityCode), weatherResponseHandler);
        }
    }

    private void showRemoveDialog(){
        // The dialog and its OK button are looked up only once; the click listener is replaced
        // each time the dialog is shown.
        if(progressDialog==null){
            progressDialog = new TaskProgressDialog(this);
            okButton = (TextView) progressDialog.findViewById(R.id.task_button_ok);
        }
        progressDialog.showMessageRes(R.string.base_remove_desc);
        okButton.setOnClickListener(new StoneOldDeleteClickListener(this));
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
            case R.id.air_stone_in_temp:
                // Touching the indoor temperature, humidity or PM2.5 image posts message 503, the
                // same message refreshData sends.
                handler.sendMessage(handler.obtainMessage(503));
                break;
            case R.id.air_stone_in_humidity:
                handler.sendMessage(handler.obtainMessage(503));
                break;
            case R.id.air_stone_in_pm25:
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
        // 'newName', which updates the terminal and the title; 400 is passed back.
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

        aqiLayout = (RelativeLayout) findViewById(R.id.air_stone_in_aqi_layout);
        pm25Image = (ImageView)findViewById(R.id.air_stone_in_pm25);
        pm25Value = (TextView)findViewById(R.id.air_stone_in_pmValue);
        tempText = (TextView)findViewById(R.id.air_stone_in_temp);
        humidityText = (TextView)findViewById(R.id.air_stone_in_humidity);
        aqiTimesText = (TextView)findViewById(R.id.air_stone_in_aqiTimes);

        cityText = (TextView)findViewById(R.id.air_stone_out_city);
        weatherText = (TextView)findViewById(R.id.air_stone_out_weather);
        weatherIconText = (TextView)findViewById(R.id.air_stone_out_weather_icon);
        outTempText = (TextView)findViewById(R.id.air_stone_out_temp);
        outHumidityText = (TextView)findViewById(R.id.air_stone_out_humidity);
        outAqiText = (TextView)findViewById(R.id.air_stone_out_aqi);

        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Waits 50 ms, vibrates for 50 ms and does not repeat (repeat index -1).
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
            queryTask.cancel();
            queryTimer.cancel();
            queryTimer.purge();
        }
        super.onDestroy();
        DebugLog.log("**AirStoneActivity-----onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(menuWindow == null){
            View menuView = LayoutInflater.from(AirStoneActivityOld.this).inflate(R.layout.menu_device_layout, null);
            menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set so that outside touches can dismiss the popup on older
            // platform versions.
            menuWindow.setBackgroundDrawable(new BitmapDrawable());
            menuWindow.setOutsideTouchable(true);
            menuWindow.setFocusable(true);
        }
        if(requestParams==null){
            // Built only once, from the terminal's MAC at that moment.
            requestParams = RequestParamsFactory.createUserParams();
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
            // Shifts the drop-down up by the parent's height, so it opens from near the top of
            // that bar instead of below the anchor.
            menuWindow.showAsDropDown(v, 0, -parent.getHeight());
        }
    }


}
