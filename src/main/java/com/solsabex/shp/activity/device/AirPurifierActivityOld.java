/*
 * Shows one air purifier's indoor readings and local weather and sends its control keys over a
 * shared socket client, keeping the button images in step with the device. onResume registers a
 * broadcast receiver, creates the dialog, menu and request parameters once, posts refresh messages
 * to the handler and starts the socket connection. In doClick, a control tap first stores a
 * confirmation code in pendingCommand (and targetWind for wind keys), then calls sendKeyCommand,
 * which throttles taps through sendBusy and sendCount. onCommandConfirmed flips one flag per
 * confirmed code, and applyControlState overwrites every flag from a device status string. The
 * package-private fields and methods are shared with the helper classes built here (handler,
 * receiver, HTTP handlers, runnables, timer task, listeners).
 */
package com.solsabex.shp.activity.device;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.util.DateUtils;
import com.app.util.DebugLog;
import com.google.gson.Gson;
import com.solsabex.shp.entity.FilterInfo;
import com.app.util.FilterParser;
import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.activity.my.WeatherCityActivity;
import com.solsabex.shp.dialog.InfoDialog;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.AirQuality;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.socket.client.AppSocketClient;
import com.solsabex.socket.common.AppMessage;
import com.solsabex.weather.WeatherApi;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for one purifier terminal; it also receives swipes on the button flipper to page
 * between key groups.
 */
public class AirPurifierActivityOld extends MyBaseActivity implements
        View.OnTouchListener {

    /**
     * Gives a short pulse on create, on each key actually sent and on each air-quality request.
     */
    private Vibrator vibrator = null;

    /**
     * Control buttons; doSwitch and refreshLock change their clickability, the refresh methods
     * change their images.
     */
    private ImageView btnSwitch, btnSmart, btnSleep, btnLock, btnWind1, btnWind2, btnWind3, btnWind4;

    // 按键翻页的Flipper
    private ViewFlipper flipper;

    // 手指按下和离开屏幕时的x坐标
    private float downX, upX;

    /**
     * Target of the PM2.5 animation started and cleared by showPm25Effect.
     */
    ImageView pm25View;

    private TextView taskOkButton, pmValueText, aqiTimeText, tempText, humidityText, vocText, aqiText;

    private TextView cityText, outHumidityText, outAqiText;

    TextView weatherText, weatherIconText, outTempText;

    private Drawable pm25Icon, humidityIcon, vocIcon, aqiIcon, outAqiIcon;

    Drawable temperatureIcon;

    /** 空气质量的请求参数 */
    private RequestParams airQualityParams;

    /**
     * Built once in onResume, toggled by popMenu and dismissed at the start of every doClick.
     */
    private PopupWindow menuWindow;

    /**
     * Set once in initSocket from AppSocketClient.getInstance(); sendToServer treats getState() ==
     * 2 as connected.
     */
    AppSocketClient socketClient;

    /** 消息发送间隔 */
    boolean sendBusy;

    /**
     * Reused for every send: its receiver id is the terminal MAC, and each send overwrites its
     * message type.
     */
    private AppMessage appMessage;

    /** 任务提示信息 */
    TaskProgressDialog taskDialog;

    Terminal terminal;

    /** 发送按键指令的次数 */
    private int sendCount = 0;

    /**
     * paramTimer is created only by startParamSync; onDestroy cancels whichever timers exist.
     */
    private Timer refreshTimer, paramTimer;
    private TimerTask refreshTask, paramTask;

    /**
     * Length in milliseconds given to the PM2.5 animation when showPm25Effect first loads it.
     */
    long effectDuration = 1500l;

    private Animation effectAnimation;

    private InfoDialog filterDialog;

    /**
     * Posted messages 500, 503 and 722 from this class; OldActivityHandler decides what each one
     * does.
     */
    Handler handler = new OldActivityHandler(this);
    boolean animationDone = true;
    AirQuality latestQuality = null;

    /**
     * Registered in onResume for "action_ap_control" and unregistered in onPause; the two must
     * stay paired, because unregistering a receiver that is not registered throws.
     */
    private BroadcastReceiver controlReceiver = new OldBroadcastReceiver(this);

    /**
     * Drawable ids last applied by showAirQuality, so a drawable is only reloaded when its level
     * changes; 0 means none has been set yet.
     */
    private int aqiLevelRes = 0, tempLevelRes = 0, humidityLevelRes = 0, vocLevelRes = 0, outAqiLevelRes = 0;

    private RelativeLayout aqiLayout;

    /**
     * Mirrored device state; applyControlState and onCommandConfirmed set it, and doSwitch(false)
     * clears it.
     */
    boolean spareModeOn, powerOn, anionOn, sleepOn, lockOn, smartOn;

    /**
     * -99 means nothing pending; doClick stores codes 2101, 2145, 2167, 2214 or 2512, which match
     * cases in onCommandConfirmed.
     */
    int pendingCommand = -99;

    /**
     * targetWind is the speed asked for and currentWind the speed shown by refreshWind; cycleIndex
     * stays in 0..3.
     */
    private int targetWind = 1, currentWind = 1, cycleIndex = 0;

    /** The command and wind last sent: a tap refused as too fast leaves them pending. */
    private int sentCommand = -99, sentWind = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Terminal extra "terminal" must be present, since its name and MAC are read at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_purifier_old);

        terminal = (Terminal) getIntent().getSerializableExtra("terminal");
        setTitle(terminal.getName());
        appMessage = new AppMessage();
        appMessage.setReceiverId(terminal.getMac());

        aqiLayout = (RelativeLayout) findViewById(R.id.air_purifier_in_aqi_layout);

        pm25View = (ImageView) findViewById(R.id.air_purifier_in_pm25);
        pmValueText = (TextView) findViewById(R.id.air_purifier_in_pmValue);
        aqiTimeText = (TextView) findViewById(R.id.air_purifier_in_aqiTimes);
        tempText = (TextView) findViewById(R.id.air_purifier_in_temp);
        humidityText = (TextView) findViewById(R.id.air_purifier_in_humidity);
        vocText = (TextView) findViewById(R.id.air_purifier_in_voc);
        aqiText = (TextView) findViewById(R.id.air_purifier_in_aqi);

        cityText = (TextView) findViewById(R.id.air_purifier_out_city);

        weatherText = (TextView) findViewById(R.id.air_purifier_out_weather);
        weatherIconText = (TextView) findViewById(R.id.air_purifier_out_weather_icon);
        outTempText = (TextView) findViewById(R.id.air_purifier_out_temp);
        outHumidityText = (TextView) findViewById(R.id.air_purifier_out_humidity);
        outAqiText = (TextView) findViewById(R.id.air_purifier_out_aqi);

        pm25Icon = getResources().getDrawable(R.drawable.pm25_icon);
        temperatureIcon = getResources().getDrawable(R.drawable.temperature_icon);
        humidityIcon = getResources().getDrawable(R.drawable.humidity_icon);
        vocIcon = getResources().getDrawable(R.drawable.voc_icon);
        aqiIcon = getResources().getDrawable(R.drawable.aqi_icon);
        outAqiIcon = getResources().getDrawable(R.drawable.aqi_icon);

        btnSwitch = (ImageView) findViewById(R.id.btn_ctrl_switch);
        btnSleep = (ImageView) findViewById(R.id.btn_ctrl_sleep);

        btnSmart = (ImageView) findViewById(R.id.btn_ctrl_smart);

        btnLock = (ImageView) findViewById(R.id.btn_ctrl_lock);
        btnWind1 = (ImageView) findViewById(R.id.btn_ctrl_wind1);
        btnWind2 = (ImageView) findViewById(R.id.btn_ctrl_wind2);
        btnWind3 = (ImageView) findViewById(R.id.btn_ctrl_wind3);
        btnWind4 = (ImageView) findViewById(R.id.btn_ctrl_wind4);

        flipper = (ViewFlipper) findViewById(R.id.air_purifier_buttons_filpper);
        flipper.setOnTouchListener(this);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern {50, 50} with repeat -1 waits 50 ms, then vibrates 50 ms once.
        vibrator.vibrate(new long[]{50, 50}, -1);

        // Starts in the off state before any status arrives: flags reset, all images off, and only
        // the switch clickable.
        doSwitch(false);

    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the window goes away, and the socket client is stopped
        // before super.onDestroy.
        if (filterDialog != null) {
            filterDialog.dismiss();
            filterDialog = null;
        }
        if (taskDialog != null) {
            taskDialog.dismiss();
        }
        // 停止定时器
        if (refreshTimer != null) {
            refreshTask.cancel();
            refreshTimer.cancel();
            refreshTimer.purge();
        }
        if (paramTimer != null) {
            paramTask.cancel();
            paramTimer.cancel();
            // Nulling paramTimer lets startParamSync create a new timer if it is called again.
            paramTimer = null;
        }
        if (socketClient != null) {
            socketClient.stop();
        }

        super.onDestroy();
        DebugLog.log("**AirPurifierActivity-----onDestroy");
    }

    @Override
    protected void onPause() {
        // Undoes the registration made in onResume, so the receiver gets broadcasts only while the
        // activity is in the foreground.
        unregisterReceiver(controlReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on each resume: the objects below are built only once, but refreshData reposts its
        // messages every time.
        super.onResume();

        IntentFilter filter = new IntentFilter("action_ap_control");
        registerReceiver(controlReceiver, filter);

        if (taskDialog == null) {
            taskDialog = new TaskProgressDialog(this);
            // Kept so confirmDelete can attach its OK listener to this dialog's button.
            taskOkButton = (TextView) taskDialog.findViewById(R.id.task_button_ok);
        }

        if (menuWindow == null) {
            // 获取菜单布局文件menu_device_layout.xml的视图
            final View menuView = LayoutInflater.from(this).inflate(R.layout.menu_device_layout,null);
            // 创建弹出框，并且设置其宽度和高度
            menuWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The background drawable plus outside-touchable and focusable settings let the menu
            // close when the user taps outside it.
            menuWindow.setBackgroundDrawable(new BitmapDrawable());
            // 点击区域之外消失
            menuWindow.setOutsideTouchable(true);
            // 获得焦点
            menuWindow.setFocusable(true);

        }

        if (airQualityParams == null) {
            // Built once with the terminal MAC as "id" and reused by every requestAirQuality call.
            airQualityParams = RequestParamsFactory.createUserParams();
            airQualityParams.put("id", terminal.getMac());
        }

        refreshData();
        // initSocket connects only on the first resume, since socketClient stays set afterwards.
        initSocket();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("AirPurifierActivity----resultCode=" + resultCode);
        // 4002 renames the terminal from the "newName" extra and reports 400 to the caller; data
        // must be non-null in that case.
        if (resultCode == 4002) {
            String newName = data.getExtras().getString("newName");
            terminal.setName(newName);
            setTitle(newName);
            setResult(400);
        } else if (resultCode == 4031) {
            // On 4031 it posts handler message 500 and passes 4031 on to this activity's caller.
            handler.sendMessage(handler.obtainMessage(500));
            setResult(4031);
        }
    }

    // ************更新空气状态及天气信息**********
    private void refreshData() {
        // Posts 500 and then 503 to the handler, in that order.
        handler.sendMessage(handler.obtainMessage(500));
        handler.sendMessage(handler.obtainMessage(503));
    }

    /**
     * Maps each reading to a level drawable; -999 in a field shows only the unit (or "-" for the
     * main value).
     */
    void showAirQuality(AirQuality quality) {
        aqiTimeText.setText(DateUtils.format(new Date(quality.getTimes()), "HH:mm:ss"));
        int tempLevel = 0;
        int humidityLevel = 0;
        int aqiLevel = 0;
        // Integer.valueOf and new Float throw on non-numeric strings, and nothing here catches
        // that, so it reaches the caller.
        int aqi = Integer.valueOf(quality.getQuality());
        float temp = new Float(quality.getTemperature());
        int humidity = Integer.valueOf(quality.getHumidity());
        // Example: aqi 80 is not below 35 or 75 but is below 150, so it gets aqi_show_3; an aqi of
        // -999 falls under 35 and gets aqi_show_1.
        if (aqi < 35) {
            aqiLevel = R.drawable.aqi_show_1;
        } else if (aqi < 75) {
            aqiLevel = R.drawable.aqi_show_2;
        } else if (aqi < 150) {
            aqiLevel = R.drawable.aqi_show_3;
        } else {
            aqiLevel = R.drawable.aqi_show_4;
        }
        // 温度
        if (temp == -999) {
            tempLevel = R.drawable.base_text_level0;
        } else if (temp < 3) {
            tempLevel = R.drawable.temperature_text_level1;
        } else if (temp < 15) {
            tempLevel = R.drawable.temperature_text_level2;
        } else if (temp < 30) {
            tempLevel = R.drawable.temperature_text_level3;
        } else {
            tempLevel = R.drawable.temperature_text_level4;
        }
        // 湿度
        if (humidity == -999) {
            humidityLevel = R.drawable.base_text_level0;
        } else if (humidity < 40) {
            humidityLevel = R.drawable.humidity_text_level1;
        } else if (humidity < 70) {
            humidityLevel = R.drawable.humidity_text_level2;
        } else {
            humidityLevel = R.drawable.humidity_text_level3;
        }

        // Only swaps the background when the level differs from the last one applied.
        if (aqiLevelRes != aqiLevel) {
            aqiLayout.setBackgroundResource(aqiLevel);
            aqiLevelRes = aqiLevel;
        }

        if (aqi == -999) {
            pmValueText.setText("-");
        } else {
            pmValueText.setText(quality.getQuality());
        }
        if (humidityLevelRes != humidityLevel) {
            Drawable humidityDrawable = getResources().getDrawable(humidityLevel);
            humidityText.setCompoundDrawablesWithIntrinsicBounds(humidityIcon, null, humidityDrawable, null);
            humidityLevelRes = humidityLevel;
        }
        if (humidity == -999) {
            humidityText.setText("%" + "  ");
        } else {
            humidityText.setText(quality.getHumidity() + "%" + "  ");
        }
        if (tempLevelRes != tempLevel) {
            Drawable tempDrawable = getResources().getDrawable(tempLevel);
            tempText.setCompoundDrawablesWithIntrinsicBounds(temperatureIcon, null, tempDrawable, null);
            tempLevelRes = tempLevel;
        }
        if (temp == -999) {
            tempText.setText("℃" + "  ");
        } else {
            tempText.setText(quality.getTemperature() + "℃" + "  ");
        }
        // The VOC text is set to "-" on every call; no VOC value is read.
        vocText.setText("-");
    }

    final void requestAirQuality() {
        // Vibrates on each request; OldAirQualityHandler receives the response, and the parameters
        // must already exist from onResume.
        vibrator.vibrate(30);
        OldAirQualityHandler qHandler = new OldAirQualityHandler(this);
        HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/aq/air-quality!open_this.action"), airQualityParams, qHandler);
    }

    final void requestWeather() {
        // The saved value is "name#key": for "A#k1", cityText shows "A " and "k1" is passed to
        // WeatherApi; null shows the setup prompt instead.
        String city = AppSession.getInstance().getMainActivity().getSavedWck();
        if (city == null) {
            cityText.setText(R.string.weather_setup);
        } else {
            String cityName = city.split("#")[0];
            String cityKey = city.split("#")[1];
            cityText.setText(cityName + " ");
            OldWeatherResponseHandler weatherHandler = new OldWeatherResponseHandler(this);
            HttpHelper.postJson(
                    WeatherApi.buildWeatherUrl("WEATHER_APP_ID", "WEATHER_PRIVATE_KEY", cityKey),
                    weatherHandler);
        }
    }

    // -----------------------根据指令点亮按键---------------------------start

    /** 点亮智能按钮状态 */
    private void refreshSmart() {
        // When smart is on, the wind buttons are repainted as well.
        if (smartOn) {
            btnSmart.setImageResource(R.drawable.ctrl_smart_2);
            refreshWind();
        } else {
            btnSmart.setImageResource(R.drawable.ctrl_smart_1);
        }
    }

    /** 点亮睡眠按钮状态 */
    private void refreshSleep() {
        // Sleep on greys out smart, lock and every wind button; sleep off repaints wind and then
        // smart from the current flags.
        if (sleepOn) {
            btnSleep.setImageResource(R.drawable.ctrl_sleep_2);
            btnSmart.setImageResource(R.drawable.ctrl_smart_1);
            btnLock.setImageResource(R.drawable.ctrl_lock_1);
            btnWind1.setImageResource(R.drawable.ctrl_wind1_1);
            btnWind2.setImageResource(R.drawable.ctrl_wind2_1);
            btnWind3.setImageResource(R.drawable.ctrl_wind3_1);
            btnWind4.setImageResource(R.drawable.ctrl_wind4_1);
        } else {
            btnSleep.setImageResource(R.drawable.ctrl_sleep_1);
            refreshWind();
            refreshSmart();
        }
    }

    /** 点亮风速按钮状态 */
    private void refreshWind() {
        DebugLog.log("doWind---" + currentWind);
        // Lights only the button matching currentWind 1..4; 0 greys all four, and any other value
        // leaves the images unchanged.
        switch (currentWind) {
            case 0:
                btnWind1.setImageResource(R.drawable.ctrl_wind1_1);
                btnWind2.setImageResource(R.drawable.ctrl_wind2_1);
                btnWind3.setImageResource(R.drawable.ctrl_wind3_1);
                btnWind4.setImageResource(R.drawable.ctrl_wind4_1);
                break;
            case 1:
                btnWind1.setImageResource(R.drawable.ctrl_wind1_2);
                btnWind2.setImageResource(R.drawable.ctrl_wind2_1);
                btnWind3.setImageResource(R.drawable.ctrl_wind3_1);
                btnWind4.setImageResource(R.drawable.ctrl_wind4_1);
                break;
            case 2:
                btnWind1.setImageResource(R.drawable.ctrl_wind1_1);
                btnWind2.setImageResource(R.drawable.ctrl_wind2_2);
                btnWind3.setImageResource(R.drawable.ctrl_wind3_1);
                btnWind4.setImageResource(R.drawable.ctrl_wind4_1);
                break;
            case 3:
                btnWind1.setImageResource(R.drawable.ctrl_wind1_1);
                btnWind2.setImageResource(R.drawable.ctrl_wind2_1);
                btnWind3.setImageResource(R.drawable.ctrl_wind3_2);
                btnWind4.setImageResource(R.drawable.ctrl_wind4_1);
                break;
            case 4:
                btnWind1.setImageResource(R.drawable.ctrl_wind1_1);
                btnWind2.setImageResource(R.drawable.ctrl_wind2_1);
                btnWind3.setImageResource(R.drawable.ctrl_wind3_1);
                btnWind4.setImageResource(R.drawable.ctrl_wind4_2);
                break;
            default:
                break;
        }

    }

    /** 点亮锁定按钮状态 */
    private void refreshLock() {
        // The lock button is not in this list, so it stays tappable and can undo the lock.
        setViewsClickable(!lockOn, btnSwitch, btnSmart, btnSleep, btnWind1, btnWind2, btnWind3, btnWind4);
        if (lockOn) {
            btnLock.setImageResource(R.drawable.ctrl_lock_2);
        } else {
            btnLock.setImageResource(R.drawable.ctrl_lock_1);
        }
    }

    // -----------------------根据指令点亮按键---------------------------end

    /**
     * 点亮指令
     */
    void applyControlState(String content) {
        try {
            // The first 12 characters hold six two-digit decimal fields: power, wind, sleep,
            // smart, lock, anion. For example, "010200010000" means power on, wind 2, sleep off,
            // smart on, lock off, anion off. Content shorter than 12 characters, or a field that
            // is not a number, throws; the exception is logged here and no state changes.
            String control = content.substring(0, 12);
            DebugLog.logWithClass(getClass(), " 校对净化器按键=" + control);
            // A status starting with "FFFFFF" is skipped and leaves all state as it was.
            if (!control.startsWith("FFFFFF")) {
                boolean power, sleep, smart, lock, anion;
                int wind = 1;
                if (Integer.valueOf(control.substring(0, 2)).intValue() == 0) {
                    power = false;
                } else {
                    power = true;
                }
                wind = Integer.valueOf(control.substring(2, 4)).intValue();

                if (Integer.valueOf(control.substring(4, 6)).intValue() == 0) {
                    sleep = false;
                } else {
                    sleep = true;
                }
                if (Integer.valueOf(control.substring(6, 8)).intValue() == 0) {
                    smart = false;
                } else {
                    smart = true;
                }
                if (Integer.valueOf(control.substring(8, 10)).intValue() == 0) {
                    lock = false;
                } else {
                    lock = true;
                }
                if (Integer.valueOf(control.substring(10, 12)).intValue() == 0) {
                    anion = false;
                } else {
                    anion = true;
                }
                // Both wind fields take the device value, so the next wind tap is compared against
                // what the device reports.
                targetWind = wind;
                currentWind = wind;
                smartOn = smart;
                anionOn = anion;
                sleepOn = sleep;
                lockOn = lock;
                powerOn = power;
                // With power off, doSwitch(false) clears every flag just assigned, so a
                // powered-off status resets sleep, smart, lock and wind whatever their fields say.
                doSwitch(power);

                // refreshSleep also repaints wind and smart, so together with refreshLock every
                // key is redrawn.
                if (power) {
                    refreshSleep();
                    refreshLock();
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

    }

    /** 打开过滤网信息对话框 */
    void showFilterInfo(String content) {
        // The dialog is created once and reused for later filter messages.
        DebugLog.logWithClass(getClass(), "打开显示过滤网的页面");
        if (filterDialog == null) {
            filterDialog = new InfoDialog(this);
        }
        try {
            // Filters are parsed from character 78 to the end; shorter content or a parse failure
            // throws, and the exception message is shown in the same dialog instead.
            List<FilterInfo> list = FilterParser.parseFilters(content.substring(78, content.length()));
            StringBuilder builder = new StringBuilder("");
            int size = list.size();
            // Entries are numbered from 1 and separated by a blank line; for example, design 100
            // and used 30 shows 70 as the remaining time.
            for (int i = 1; i <= size; i++) {
                FilterInfo item = list.get(i - 1);
                builder.append(i).append("、SN:").append(item.getSn()).append("  ")
                        .append(getString(R.string.base_surplusTime)).append(":")
                        .append(item.getDesignTime() - item.getUsedTime());
                if (i < size) {
                    builder.append("\n\n");
                }
            }
            filterDialog.showMessage(getString(R.string.device_filter_info), builder.toString());
        } catch (Exception e) {
            filterDialog.showMessage(getString(R.string.device_filter_info), e.getMessage());
        }
    }

    /** 切换已确认指令对应的按键状态 */
    void onCommandConfirmed(int command) {
        // Each confirmed code flips one flag and repaints; unknown codes do nothing.
        switch (command) {
            case 2101:
                powerOn = !powerOn;
                doSwitch(powerOn);
                break;
            case 2123:
                // Only the flag changes: no button shows the anion state.
                anionOn = !anionOn;
                break;
            case 2145:
                lockOn = !lockOn;
                refreshLock();
                break;
            case 2167:
                smartOn = !smartOn;
                // Toggling smart either way resets the shown wind to 1.
                currentWind = 1;
                refreshWind();
                refreshSmart();
                break;
            case 2214:
                // The wind requested in doClick becomes current, and a manual wind change turns
                // smart off.
                currentWind = targetWind;
                refreshWind();
                if (smartOn) {
                    smartOn = false;
                    refreshSmart();
                }
                break;
            case 2413:
                // Wraps 0→1→2→3→0.
                cycleIndex++;
                if (cycleIndex == 4) {
                    cycleIndex = 0;
                }
                break;
            case 2512:
                sleepOn = !sleepOn;
                refreshSleep();
                break;
            default:
                break;
        }
    }

    /** 发送指令(不限制发送间隔) */
    void sendCommand(int command) {
        // Unlike sendKeyCommand, this skips the throttle, the vibration and the sleep rewrite, and
        // leaves pendingCommand alone; a failure is only shown as a toast.
        try {
            appMessage.setMsgType(command);
            sendToServer(new Gson().toJson(appMessage));
        } catch (Exception e) {
            DebugLog.log("发送错误=" + command);
            showToast(getString(R.string.rc_send_err_socket));
        }
    }

    // 发送指令******************************************************************************
    private void sendKeyCommand(int command) {
        sendCount = sendCount + 1;
        // Trace: first tap sends and sets sendBusy with sendCount 1; second tap makes it 2, is
        // refused and clears sendBusy because 2 is even; third tap sends again.
        if (sendBusy) {
            // Puts back the values of the last sent key, overwriting what doClick just stored for
            // this refused tap, so a later confirmation still matches what was actually sent.
            pendingCommand = sentCommand;
            targetWind = sentWind;
            // 此处提醒
            showToast(getString(R.string.rc_send_too_fast));
            // 发送次数为偶数时解除限制
            if (sendCount % 2 == 0) {
                sendBusy = false;
            }
        } else {
            vibrator.vibrate(30);
            appMessage.setMsgType(command);
            if (sleepOn) {
                // 把关闭睡眠按钮
                if (command != 215 && command != 214) {
                    appMessage.setMsgType(252);
                    pendingCommand = 2512;
                }
            }
            boolean sendSucc = true;
            try {
                sendToServer(new Gson().toJson(appMessage));
            } catch (Exception e) {
                sendSucc = false;
                DebugLog.log("发送错误=" + command);
                showToast(getString(R.string.rc_send_err_socket));
            }
            // Only a send that did not throw starts the busy state and records the sent command
            // and wind.
            if (sendSucc) {
                sendBusy = true;
                sentCommand = pendingCommand;
                sentWind = targetWind;
            }
        }
    }

    /** 传送网上指令 */
    private void sendToServer(String msg) throws Exception {
        // If not connected, it starts a reconnect thread and throws, so callers show the error
        // toast; the message is not queued for later.
        if (socketClient.getState() == 2) {
            socketClient.send(msg);
            DebugLog.log("--成功发送---" + msg);
        } else {
            reconnect();
            throw new Exception("与服务失去连接");
        }
    }

    /** 初始化网络连接 */
    private void initSocket() {
        // Runs once: after this socketClient is non-null, and OldConnectRunnable connects on its
        // own thread.
        if (socketClient == null) {
            // 获取网络发送对象
            socketClient = AppSocketClient.getInstance();
            new Thread(new OldConnectRunnable(this)).start();
        }
    }

    /** 断网情况下启动更新 */
    private void reconnect() {
        // Each call starts a new thread, so repeated failed sends start one reconnect attempt
        // each.
        new Thread(new OldReconnectRunnable(this)).start();
    }


    /**
     * 同步数据
     */
    final void startParamSync() {
        // Created once; OldSyncTask first runs after 50 ms and then every 12000 ms on the timer's
        // thread.
        if (paramTimer == null) {
            // 创建同步任务(12秒同步一次)
            paramTimer = new Timer("apParam");
            paramTask = new OldSyncTask(this);
            paramTimer.schedule(paramTask, 50, 12000);
        }
    }

    // -----------------------开机操作地方---------------------------start

    /** 点亮开关按键 */
    private void doSwitch(boolean open) {
        DebugLog.log("doSwitch---" + open);

        // setViewsClickable only sets clickability; the images are set below.
        setViewsClickable(open, btnSmart, btnSleep, btnLock, btnWind1, btnWind2, btnWind3, btnWind4);
        // On power-on only the switch and wind 1 are lit; applyControlState repaints the actual
        // state right after.
        if (open) {
            btnSwitch.setImageResource(R.drawable.ctrl_switch_2);
            btnWind1.setImageResource(R.drawable.ctrl_wind1_2);
        } else {
            // Power-off resets every flag, the pending command and the wind to 1, so the next
            // power-on starts from defaults.
            spareModeOn = false;
            anionOn = false;
            sleepOn = false;
            lockOn = false;
            setViewsClickable(true, btnSwitch);// the lock may have disabled it
            smartOn = false;
            pendingCommand = -99;
            targetWind = 1;
            currentWind = 1;
            cycleIndex = 0;

            btnSwitch.setImageResource(R.drawable.ctrl_switch_1);
            btnSmart.setImageResource(R.drawable.ctrl_smart_1);
            btnSleep.setImageResource(R.drawable.ctrl_sleep_1);
            btnLock.setImageResource(R.drawable.ctrl_lock_1);
            btnWind1.setImageResource(R.drawable.ctrl_wind1_1);
            btnWind2.setImageResource(R.drawable.ctrl_wind2_1);
            btnWind3.setImageResource(R.drawable.ctrl_wind3_1);
            btnWind4.setImageResource(R.drawable.ctrl_wind4_1);
        }
    }

    // -----------------------开机操作地方---------------------------end


    private void confirmDelete() {
        // Sets a new OK listener on each call, replacing the previous one.
        taskDialog.showMessageRes(R.string.base_remove_desc);
        taskOkButton.setOnClickListener(new OldDeleteClickListener(this));
    }

    @Override
    public void doClick(View v) {
        // The menu is closed first whatever was tapped, since menu items and controls share this
        // handler.
        menuWindow.dismiss();
        switch (v.getId()) {
            case R.id.device_info:
                openActivityWithBundle(DeviceInfoActivity.class, getIntent().getExtras());
                break;
            case R.id.device_update:
                Bundle param = getIntent().getExtras();
                // Opens the info screen with "oouk" set to true and request code 11.
                param.putBoolean("oouk", true);
                openActivityForResultWithBundle(DeviceInfoActivity.class, 11, param);
                break;
            case R.id.device_delete:
                confirmDelete();
                break;
            case R.id.device_homeFurnishing:
                setResult(501);
                finish();
                break;
            case R.id.device_scene:
                setResult(502);
                finish();
                break;
            case R.id.air_purifier_out_city:
                openActivityForResult(WeatherCityActivity.class, 11);
                break;

            case R.id.device_filter_info:
                handler.sendMessage(handler.obtainMessage(722));
                break;

            case R.id.btn_ctrl_sleep: {
                // Each control case stores its confirmation code before sending, because
                // sendKeyCommand saves pendingCommand as sentCommand.
                pendingCommand = 2512;

                if (sleepOn) {
                    sendKeyCommand(252);// 关
                } else {
                    sendKeyCommand(251);// 开
                }

                break;
            }

            case R.id.btn_ctrl_switch: {
                pendingCommand = 2101;

                if (powerOn) {
                    sendKeyCommand(211);// 关
                } else {
                    sendKeyCommand(210);// 开
                }
                break;
            }

            case R.id.btn_ctrl_smart: {
                pendingCommand = 2167;

                if (smartOn) {
                    sendKeyCommand(217);// 关
                } else {
                    sendKeyCommand(216);// 开
                }

                break;
            }

            case R.id.btn_ctrl_lock: {
                pendingCommand = 2145;

                if (lockOn) {
                    sendKeyCommand(215);// 关
                } else {
                    sendKeyCommand(214);// 开
                }
                break;
            }

            case R.id.btn_ctrl_wind1: {
                // Tapping the current wind sends nothing and leaves the pending command as it is.
                if (currentWind != 1) {
                    pendingCommand = 2214;
                    targetWind = 1;
                    sendKeyCommand(221);
                }
                break;
            }
            case R.id.btn_ctrl_wind2: {
                if (currentWind != 2) {
                    pendingCommand = 2214;
                    targetWind = 2;
                    sendKeyCommand(222);
                }
                break;
            }
            case R.id.btn_ctrl_wind3: {
                if (currentWind != 3) {
                    pendingCommand = 2214;
                    targetWind = 3;
                    sendKeyCommand(223);
                }
                break;
            }
            case R.id.btn_ctrl_wind4: {
                if (currentWind != 4) {
                    pendingCommand = 2214;
                    targetWind = 4;
                    sendKeyCommand(224);
                }
                break;
            }
            // Tapping any indoor reading posts 503, the same message refreshData posts second.
            case R.id.air_purifier_in_temp:
                handler.sendMessage(handler.obtainMessage(503));
                break;
            case R.id.air_purifier_in_humidity:
                handler.sendMessage(handler.obtainMessage(503));
                break;
            case R.id.air_purifier_in_aqi:
                handler.sendMessage(handler.obtainMessage(503));
                break;
            case R.id.air_purifier_in_voc:
                handler.sendMessage(handler.obtainMessage(503));
                break;
            case R.id.air_purifier_in_pm25:
                handler.sendMessage(handler.obtainMessage(503));
                break;


            default:
                break;
        }

    }

    /** 利用弹出菜单来操作 */
    @Override
    public void popMenu(View v) {
        DebugLog.log("AirStoneActivity---popMenu--" + v);
        if (menuWindow.isShowing()) {
            menuWindow.dismiss();
        } else {
            // The anchor's parent must be a RelativeLayout, or the cast throws; the negative
            // offset moves the menu up by the title bar's height.
            RelativeLayout title = (RelativeLayout) v.getParent();
            menuWindow.showAsDropDown(v, 0, -title.getHeight());
        }

    }

    /** 翻转效果 */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on down is needed for the matching up event to arrive.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();

            // A move of more than 10 px flips pages: down 100 and up 130 is a right swipe and
            // shows the previous page; a move of 10 px or less does nothing.
            if (upX - downX > 10) {
                flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.slide_in_left));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.slide_out_right));
                flipper.showPrevious();
            } else if (downX - upX > 10) {
                flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.slide_in_right));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.slide_out_left));
                flipper.showNext();
            }
            return true;
        }

        return false;
    }

    private void setViewsClickable(boolean clickable, ImageView... views) {
        for (ImageView view : views) {
            view.setClickable(clickable);
        }
    }


    /** 设置PM2.5效果 */
    void showPm25Effect(boolean show) {
        // The animation is loaded once with a linear interpolator and OldAnimationListener
        // attached; show false clears it from the view.
        if (effectAnimation == null) {
            effectAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.aqi_show_effect);
            effectAnimation.setDuration(effectDuration);
            effectAnimation.setInterpolator(new LinearInterpolator());

            effectAnimation
                    .setAnimationListener(new OldAnimationListener(this));
        }
        if (show) {
            pm25View.startAnimation(effectAnimation);
        } else {
            pm25View.clearAnimation();
        }
    }


}
