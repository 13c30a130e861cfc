/*
 * Shows one air purifier's indoor readings and the outdoor weather, and sends its control commands
 * over a socket. onResume registers the status receiver and builds the shared request params, menu
 * and dialog once. It then queues weather and air-quality loads on the handler and starts the
 * socket connection. A button tap records a pendingCommand code and passes a msgType to
 * sendControl, which throttles repeats and may swap the command for leaving sleep.
 * handleControlCode flips the matching flag and redraws icons, while parseStatus overwrites the
 * power, wind, sleep, smart, lock and anion state from a status string.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.solsabex.shp.entity.FilterInfo;
import com.app.util.FilterParser;
import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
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
import com.solsabex.ui.AirLevelMapper;
import com.solsabex.ui.MyCircleProgressBar;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AirPurifierActivityOld3 extends MyBaseActivity implements View.OnTouchListener {
    /**
     * Message codes posted to handler: doClick, startAqiQuery and onActivityResult use them to
     * request a weather load, a device air-quality load or the filter status.
     */
    private static final int TO_GET_WEATHER = 500;
    private static final int TO_GET_AIR_QUALITY = 503;	// 设备的实时空气质量
    private static final int TO_GET_FILTER_STATUS = 722;

    // 控制指令
    private static final int CMD_MB2_OPEN = 210;
    /**
     * These values and CMD_MB2_OPEN are the msgType values sendControl writes into appMessage;
     * each toggle button sends the open or close code opposite to its current flag.
     */
    private static final int CMD_MB2_CLOSE = 211;
    private static final int CMD_LOCK_OPEN = 214;
    private static final int CMD_LOCK_CLOSE = 215;
    private static final int CMD_SMART_OPEN = 216;
    private static final int CMD_SMART_CLOSE = 217;
    private static final int CMD_SPEED_ONE = 221;
    private static final int CMD_SPEED_TWO = 222;
    private static final int CMD_SPEED_THREE = 223;
    private static final int CMD_SPEED_FOUR = 224;
    private static final int CMD_SLEEP_OPEN = 251;
    private static final int CMD_SLEEP_CLOSE = 252;


    private RequestParams requestParams;
	private Vibrator vibrator;
	Terminal terminal;
    AppSocketClient socketClient;
    private AppMessage appMessage;
	
	/**
	 * Counts every sendControl call, refused ones included; its parity decides when a throttled
	 * send is released.
	 */
	private int sendCount = 0;
	/**
	 * Set after a successful sendControl so the next tap is refused; sendControl describes how it
	 * clears again.
	 */
	boolean sendThrottled;

    private InfoDialog filterInfoDialog;

    // 空气品质相关
    AirQuality airQuality;
    private boolean aqiQueryEnabled = false;// 是否查询实时空气质量
    private Timer samplingTimer;
    private TimerTask samplingTask;
    /**
     * True while the sampling task runs; parseStatus fills readings from the status string only
     * when this is false.
     */
    private boolean monitoring;
    private Timer aqiTimer;		// 每5秒刷新一次实时空气品质
    private Timer paramTimer;	// 每12秒刷新一次系统参数
    private TimerTask aqiTask;
    private TimerTask paramTask;

    // 界面
    private PopupWindow menuPopup;
    TaskProgressDialog progressDialog;
    private TextView okButton;

    // 室内
    private TextView inTempView;
    private TextView inHumidityView;
    private TextView inVocView;
    private TextView inAqiView;
    MyCircleProgressBar pm25Progress;
    /**
     * Upper bound given to pm25Progress in onCreate; showAirQuality draws a quarter of it, 45,
     * when no PM2.5 value is present.
     */
    int maxPm25 = 180;

    // 室外
    private TextView outCityView;
    private TextView outWeatherView;
    private TextView outWeatherIconView;
    private TextView outTempView;
    private TextView outHumidityView;
    private TextView outPm25View;
    private TextView outAqiView;


    // 功能按钮
    private ImageView switchButton; // 电源
    private ImageView smartButton;  //  智能
    private ImageView sleepButton;  //  睡眠
    private ImageView lockButton;  //  童锁
    private ImageView windButton1;  //  风速
    private ImageView windButton2;  //  风速
    private ImageView windButton3;  //  风速
    private ImageView windButton4;  //  风速

    // 功能图标
    private Drawable temperatureIcon;
    private Drawable humidityIcon;
    private Drawable pm25Icon;
    private Drawable vocIcon;
    private Drawable aqiIcon;
    private Drawable aqiIconAlt;

    Handler handler = new PurifierHandler(this);	// 页面更新
    private BroadcastReceiver statusReceiver = new PurifierBroadcastReceiver(this);	// 后台更新状态

    boolean paused = false; // 页面是否切换到后台
    boolean countingUp;	// the sweep count is rising
    int sampleCount;	// 重启快速运行计数


    private int lastAqiIcon = 0;
    /**
     * These start at zero, which no resource id equals, so the first showAirQuality call loads
     * each level drawable.
     */
    private int lastTempIcon = 0;
    private int lastHumidityIcon = 0;
    private int lastVocIcon = 0;




    private int reservedState = 0;
    /**
     * -99 means nothing pending; otherwise it holds a code matched by a case of handleControlCode,
     * such as 2101 power, 2512 sleep, 2167 smart, 2145 lock or 2214 wind. applyPower(false) resets
     * it.
     */
    int pendingCommand = -99;

    // 供异步消息处理用
    private int windTarget = 1; // 已点击准备开启的风速档位
    /**
     * Level the device last confirmed. windTarget holds the level of the wind command sent, and a
     * tapped level is only sent while it differs from this one.
     */
    private int windLevel = 1;
    // The command and wind last sent: a tap refused as too fast leaves them pending.
    private int sentCommand = -99, sentWind = 1;

    /**
     * Cycles 0 to 3 through code 2413 in handleControlCode; applyPower(false) resets it to 0.
     */
    private int modeIndex = 0;  // 模式
    boolean switchOn;            // 电源开关
    boolean smartOn;            // 智模式
    boolean lockOn;              // 童锁
    boolean sleepOn;            // 睡眠
    boolean anionOn;
    boolean extraOn;


    // 设备状态
    JSONObject statusJson;


    /**
     * Needs a Terminal in the "terminal" extra: its name becomes the title and its MAC the
     * receiver id of every message sent. Views and drawables are bound once here, and the controls
     * start drawn and disabled as powered off.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_air_purifier_old3);


        terminal = (Terminal) this.getIntent().getSerializableExtra("terminal");
        setTopTitle(terminal.getName());


        appMessage = new AppMessage();
        appMessage.setReceiverId(terminal.getMac());



        // 室内
        inTempView = (TextView) findViewById(R.id.air_purifier_in_temp);
        inHumidityView = (TextView) findViewById(R.id.air_purifier_in_humidity);
        inVocView = (TextView) findViewById(R.id.air_purifier_in_voc);
        inAqiView = (TextView) findViewById(R.id.air_purifier_in_aqi);
        pm25Progress = (MyCircleProgressBar) findViewById(R.id.pm25_roundProgressBar);
        pm25Progress.setMax(maxPm25);


        // 室外
        outCityView = (TextView) findViewById(R.id.air_purifier_out_city);
        outWeatherView = (TextView) findViewById(R.id.air_purifier_out_weather);
        outWeatherIconView = (TextView) findViewById(R.id.air_purifier_out_weather_icon);
        outTempView = (TextView) findViewById(R.id.air_purifier_out_temp);
        outHumidityView = (TextView) findViewById(R.id.air_purifier_out_humidity);
        outAqiView = (TextView) findViewById(R.id.air_purifier_out_aqi);
        outPm25View = (TextView) findViewById(R.id.air_purifier_out_pm25);



        // 空气品质量度等级png
        pm25Icon = getResources().getDrawable(R.drawable.pm25_icon);
        temperatureIcon = getResources().getDrawable(R.drawable.temperature_icon);
        humidityIcon = getResources().getDrawable(R.drawable.humidity_icon);
        vocIcon = getResources().getDrawable(R.drawable.voc_icon);
        aqiIcon = getResources().getDrawable(R.drawable.aqi_icon);
        aqiIconAlt = getResources().getDrawable(R.drawable.aqi_icon);





        // 控制按钮
        switchButton = (ImageView) findViewById(R.id.btn_ctrl_switch);
        sleepButton = (ImageView) findViewById(R.id.btn_ctrl_sleep);
        smartButton = (ImageView) findViewById(R.id.btn_ctrl_smart);
        lockButton = (ImageView) findViewById(R.id.btn_ctrl_lock);
        windButton1 = (ImageView) findViewById(R.id.btn_ctrl_wind1);
        windButton2 = (ImageView) findViewById(R.id.btn_ctrl_wind2);
        windButton3 = (ImageView) findViewById(R.id.btn_ctrl_wind3);
        windButton4 = (ImageView) findViewById(R.id.btn_ctrl_wind4);



        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern starts with a 50 ms pause, then vibrates for 50 ms; repeat index -1 plays it
        // once.
        vibrator.vibrate(new long[]{50, 50}, -1);

        // 默认状态
        applyPower(false);

    }

    /**
     * Dismisses both dialogs, cancels the query and polling timers with their tasks, and stops the
     * socket client before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (filterInfoDialog != null) {
            filterInfoDialog.dismiss();
            filterInfoDialog = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (aqiTimer != null) {
            aqiTask.cancel();
            aqiTimer.cancel();
            aqiTimer.purge();
        }

        if (paramTimer != null) {
            paramTask.cancel();
            paramTimer.cancel();
            paramTimer = null;
        }

        if(socketClient != null) {
            socketClient.stop();
        }

        super.onDestroy();
        DebugLog.log("**AirPurifierActivity-----onDestroy");
    }


    /**
     * Must stay paired with onResume: the receiver registered there is unregistered here, and
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    protected void onPause() {
        paused = true;
        this.unregisterReceiver(statusReceiver);
        super.onPause();
    }

    /**
     * The dialog, menu popup and request params are built only on the first resume and then
     * reused. Later resumes re-register the receiver, queue a fresh weather and air-quality load,
     * and check the socket.
     */
    @Override
    protected void onResume() {
        super.onResume();

        paused = false;

        // Only broadcasts with this action reach statusReceiver, and only while the screen is in
        // front.
        IntentFilter intentFilter = new IntentFilter("action_ap_control");
        this.registerReceiver(statusReceiver,intentFilter);


        if (progressDialog == null) {
            progressDialog = new TaskProgressDialog(this);
            // okButton is taken from the dialog here so that confirmDelete can attach its listener
            // later; confirmDelete relies on this having run.
            okButton = (TextView) progressDialog.findViewById(R.id.task_button_ok);
        }
		
		if(menuPopup == null){
			View view = LayoutInflater.from(this).inflate(R.layout.menu_device_layout, null);
	        menuPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
	                LayoutParams.MATCH_PARENT);
	        menuPopup.setBackgroundDrawable(new BitmapDrawable());
			menuPopup.setOutsideTouchable(true);
	        menuPopup.setFocusable(true);// 获取焦点
		}
		
		// requestParams is shared with loadAirQuality, which posts it with the terminal MAC as id.
		if (this.requestParams == null) {
            this.requestParams = RequestParamsFactory.createUserParams();
            this.requestParams.put("id", this.terminal.getMac());
        }


        // 启动空气品质查询
        this.startAqiQuery();

        // 获取设备连接
        this.ensureSocket();
    }

    /**
     * Closes the menu first on any tap, so it expects onResume to have created menuPopup. Control
     * buttons set pendingCommand before calling sendControl, because sendControl copies it into
     * sentCommand after a successful send and may replace it with the sleep code.
     */
    @Override
    public void doClick(View v) {
        this.menuPopup.dismiss();
        Bundle bundle = null;
        switch (v.getId()) {
            // Tapping any indoor reading triggers an immediate device air-quality load through the
            // handler.
            case R.id.pm25_roundProgressBar:	// 室内实时空气质量
            case R.id.air_purifier_pm25_bg:
            case R.id.air_purifier_in_temp:
            case R.id.air_purifier_in_humidity:
            case R.id.air_purifier_in_aqi:
            case R.id.air_purifier_in_voc:
                this.handler.sendMessage(handler.obtainMessage(TO_GET_AIR_QUALITY));
                break;
            case R.id.device_info:	// 设备信息
                bundle = this.getIntent().getExtras();
                this.openActivityWithBundle(DeviceInfoActivity.class, bundle);
                break;
            case R.id.device_update:	// 一键升级
                bundle = this.getIntent().getExtras();
                // The flag is put into the bundle taken from this screen's intent extras and
                // passed on to DeviceInfoActivity with request code 11.
                bundle.putBoolean("oouk", true);
                this.openActivityForResultWithBundle(DeviceInfoActivity.class, 11, bundle);
                break;
            case R.id.device_delete:	// 删除设备
                this.confirmDelete();
                break;
            case R.id.device_scene:		// 返回
                // 502 and 501 are passed back to the caller as the result code before this screen
                // closes.
                this.setResult(502);
                this.finish();
                break;
            case R.id.device_homeFurnishing:	// 返回
                this.setResult(501);
                this.finish();
                break;



            case R.id.device_filter_info:
                this.handler.sendMessage(handler.obtainMessage(TO_GET_FILTER_STATUS));
                break;

            case R.id.air_purifier_out_city:
                // Request code 11 is shared with the update screen; onActivityResult acts only on
                // the result code.
                this.openActivityForResult(WeatherCityActivity.class, 11);
                break;
            case R.id.btn_ctrl_switch:
                // The button sends the opposite of the current flag; the flag itself flips later,
                // in handleControlCode.
                this.pendingCommand = 2101;
                if(this.switchOn) {
                    this.sendControl(CMD_MB2_CLOSE);
                } else {
                    this.sendControl(CMD_MB2_OPEN);
                }
                break;
            case R.id.btn_ctrl_sleep:
                this.pendingCommand = 2512;
                if(this.sleepOn) {
                    this.sendControl(CMD_SLEEP_CLOSE);
                } else {
                    this.sendControl(CMD_SLEEP_OPEN);
                }
                break;
            case R.id.btn_ctrl_smart:
                this.pendingCommand = 2167;
                if(this.smartOn) {
                    this.sendControl(CMD_SMART_CLOSE);
                } else {
                    this.sendControl(CMD_SMART_OPEN);
                }
                break;
            case R.id.btn_ctrl_lock:
                this.pendingCommand = 2145;
                if(this.lockOn) {
                    this.sendControl(CMD_LOCK_CLOSE);
                } else {
                    this.sendControl(CMD_LOCK_OPEN);
                }
                break;

            case R.id.btn_ctrl_wind1:
                // Tapping the level that is already active sends nothing, changes nothing pending
                // and does not count toward the send throttle.
                if(this.windLevel != 1) {
                    this.pendingCommand = 2214;
                    this.windTarget = 1;
                    this.sendControl(CMD_SPEED_ONE);
                }
                break;
            case R.id.btn_ctrl_wind2:
                if(this.windLevel != 2) {
                    this.pendingCommand = 2214;
                    this.windTarget = 2;
                    this.sendControl(CMD_SPEED_TWO);
                }
                break;
            case R.id.btn_ctrl_wind3:
                if(this.windLevel != 3) {
                    this.pendingCommand = 2214;
                    this.windTarget = 3;
                    this.sendControl(CMD_SPEED_THREE);
                }
                break;
            case R.id.btn_ctrl_wind4:
                if(this.windLevel != 4) {
                    this.pendingCommand = 2214;
                    this.windTarget = 4;
                    this.sendControl(CMD_SPEED_FOUR);
                }
        }
    }

    // 空气品质查询开关
    private void startAqiQuery() {
        // 启动获取空气品质的定时器
        this.handler.sendMessage(handler.obtainMessage(TO_GET_WEATHER));
        this.handler.sendMessage(handler.obtainMessage(TO_GET_AIR_QUALITY));

        // Both loads are queued on every resume. The repeating timer is made only when
        // aqiQueryEnabled is true and none exists yet; it first runs after 2 s and then every 5 s.
        if(this.aqiQueryEnabled && this.aqiTimer == null) {
            this.aqiTimer = new Timer("aqiQuery");
            this.aqiTask = new PurifierPulseTask(this);
            this.aqiTimer.schedule(this.aqiTask,2000,5000);    // 5秒
        }

    }


    /**
     * 展示实时空气品质
     */
    void showAirQuality(AirQuality airQuality) {
        // Readings arrive as strings and each must parse as a number. -999 marks a missing value,
        // which is shown as the unit alone.
        if(airQuality == null) {
            return;
        }

        // A non-numeric string throws NumberFormatException from here, before any view changes.
        int pm25 = Integer.valueOf(airQuality.getQuality());
        float temperature = Float.valueOf(airQuality.getTemperature());
        int humidity = Integer.valueOf(airQuality.getHumidity());
        float voc = Float.valueOf(airQuality.getVoc());
        // The last*Icon fields cache resource ids so a drawable is reloaded only when its level
        // changes.
        int temIconRes =  AirLevelMapper.temperatureIcon(temperature);
        int humIconRes = AirLevelMapper.humidityIcon(humidity);
        int vocIconRes = AirLevelMapper.aqiIcon(Float.valueOf(voc));

        // 湿度
        if(this.lastHumidityIcon != humIconRes) {
            Drawable drawable = getResources().getDrawable(humIconRes);
            this.inHumidityView.setCompoundDrawablesWithIntrinsicBounds(this.humidityIcon, null, drawable, null);
            this.lastHumidityIcon = humIconRes;
        }
        if(humidity == -999) {
            this.inHumidityView.setText("%  ");
        } else {
            this.inHumidityView.setText(airQuality.getHumidity() + "%  ");
        }

        // 温度
        if(this.lastTempIcon != temIconRes) {
            Drawable drawable = getResources().getDrawable(temIconRes);
            this.inTempView.setCompoundDrawablesWithIntrinsicBounds(this.temperatureIcon, null, drawable, null);
            this.lastTempIcon = temIconRes;
        }
        if(temperature == -999) {
            this.inTempView.setText("℃  ");
        } else {
            this.inTempView.setText(airQuality.getTemperature() + "℃  ");
        }




        // 环境
        if(pm25 == -999) {
            // With PM2.5 missing, the ring shows 45 of 180 with the text "0" in the zero-level
            // colour.
            this.pm25Progress.setBottomText("");
            this.pm25Progress.setProgressWithTextAndColor(this.maxPm25 / 4, "0", AirLevelMapper.pm25Color(0));
        } else {
            this.pm25Progress.setBottomText(AirLevelMapper.pm25Text(pm25));
            // Progress is floored at 30 so a low value still draws a visible arc: pm25 12 draws 30
            // while the text reads "12", and pm25 80 draws 80.
            this.pm25Progress.setProgressWithTextAndColor((pm25 > 30)? pm25 : 30, String.valueOf(pm25), AirLevelMapper.pm25Color(pm25));
        }

        // The AQI text comes straight from the raw string through AirLevelMapper, with no -999
        // check.
        this.inAqiView.setText(AirLevelMapper.pollutionLevelText(airQuality.getAqi()));


        // voc
        if(this.lastVocIcon != vocIconRes) {
            Drawable drawable = getResources().getDrawable(vocIconRes);
            this.inVocView.setCompoundDrawablesWithIntrinsicBounds(this.vocIcon, null, drawable, null);
            this.lastVocIcon = vocIconRes;
        }
        if(voc == -999) {
            this.inVocView.setText("mg/m3 ");
        } else {
            this.inVocView.setText(airQuality.getVoc() + "mg/m3 ");
        }




    }


    /**
     * 开关电源、行程按钮
     */
    private void applyPower(boolean open) {
        // Enables or disables the smart, sleep, lock and wind buttons to match open. Closing
        // resets every mode flag, the wind level and target, modeIndex and pendingCommand, and
        // draws all icons off. Opening only lights the power icon and wind 1, leaving the other
        // icons as they were.
        DebugLog.log("doSwitch---" + open);
        this.setViewsClickable(open, this.smartButton, this.sleepButton, this.lockButton, this.windButton1, this.windButton2, this.windButton3, this.windButton4);

        // 行程都初始化
        if(!open) {
            this.extraOn = false;
            this.anionOn = false;
            this.sleepOn = false;
            this.lockOn = false;
            this.switchButton.setClickable(true);  // the lock may have disabled it
            this.smartOn = false;
            this.pendingCommand = -99;  // 关机要清理
            this.windTarget = 1;
            this.windLevel = 1;
            this.modeIndex = 0;
            this.switchButton.setImageResource(R.drawable.ctrl_switch_1);
            this.smartButton.setImageResource(R.drawable.ctrl_smart_1);
            this.sleepButton.setImageResource(R.drawable.ctrl_sleep_1);
            this.lockButton.setImageResource(R.drawable.ctrl_lock_1);
            this.windButton1.setImageResource(R.drawable.ctrl_wind1_1);
            this.windButton2.setImageResource(R.drawable.ctrl_wind2_1);
            this.windButton3.setImageResource(R.drawable.ctrl_wind3_1);
            this.windButton4.setImageResource(R.drawable.ctrl_wind4_1);
        } else {
            this.switchButton.setImageResource(R.drawable.ctrl_switch_2);
            this.windButton1.setImageResource(R.drawable.ctrl_wind1_2);
        }
    }



    // 非监测数据状态刷新
    final void parseStatus(String str) {
        // A string shorter than 12 characters, or one with a non-decimal field, is logged and
        // changes nothing. A string shorter than 50 still updates the buttons, but fails before
        // the readings when monitoring is off.
        try {
            // The first 12 characters are six 2-digit decimal fields: power, wind, sleep, smart,
            // lock, anion. For example, "010200010000" means on, wind 2, sleep off, smart on,
            // lock off, anion off.
            String statusBuffer = str.substring(0, 12);
            DebugLog.logWithClass(this.getClass(), " 校对净化器按键=" + statusBuffer);
            // A buffer starting with "FFFFFF" is skipped entirely, so no flag or view changes.
            if(!statusBuffer.startsWith("FFFFFF")) {
                boolean switchOn = Integer.valueOf(statusBuffer.substring(0, 2)) != 0;
                int windLevel = Integer.valueOf(statusBuffer.substring(2, 4));
                boolean sleepOn = Integer.valueOf(statusBuffer.substring(4, 6)) != 0;
                boolean smartOn = Integer.valueOf(statusBuffer.substring(6, 8)) != 0;
                boolean lockOn = Integer.valueOf(statusBuffer.substring(8, 10)) != 0;
                boolean anionOn = Integer.valueOf(statusBuffer.substring(10, 12)) != 0;

                // 赋值
                this.windLevel = this.windTarget = windLevel;
                this.smartOn = smartOn;
                this.anionOn = anionOn;
                this.sleepOn = sleepOn;
                this.lockOn = lockOn;
                this.switchOn = switchOn;

                // 界面处理
                this.applyPower(switchOn);
                // Sleep is applied before lock because applySleepState draws the lock icon as off;
                // applyLockState then redraws it from lockOn and sets which buttons are clickable.
                if(switchOn) {
                    // 电源打开是才设置模式
                    this.applySleepState();
                    this.applyLockState();
                }
                // Characters 12 to 50 form a 38-character block: 0-4 is temperature via
                // parseDecimalPair, 4-6 humidity in hex, 8-12 PM2.5 in hex, 12-20 VOC via
                // parseFirmwareVersion, and 36-38 AQI in decimal.
                if(!monitoring) {
                    statusBuffer = str.substring(12, 50);

                    AirQuality aq = new AirQuality();
                    aq.setTemperature(parseDecimalPair(statusBuffer.substring(0,4)));
                    // Humidity "3C" gives 60, and PM2.5 "0023" gives 35.
                    aq.setHumidity(Integer.valueOf(statusBuffer.substring(4,6), 16) + "");
                    aq.setQuality(Integer.valueOf(statusBuffer.substring(8,12), 16) + "");
                    aq.setVoc(parseFirmwareVersion(statusBuffer.substring(12, 20)));
                    aq.setAqi(Integer.valueOf(statusBuffer.substring(36,38)).toString());
                    this.showAirQuality(aq);
                }

            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }


    /**
     * 加载室外天气数据
     */
    final void showOutdoorStatus() {
        // Reads statusJson, which must already hold a weather response, and shows nothing unless
        // success is true. Each value under obj is shown with a level icon from AirLevelMapper. A
        // missing key, a non-numeric value or a null statusJson is caught and logged at that
        // point, so earlier views keep their update and later ones stay unchanged.
        try {
            if(this.statusJson.getBoolean("success")) {
                JSONObject jsonObject = this.statusJson.getJSONObject("obj");
                this.outTempView.setText(jsonObject.getString("tem") + "℃");
                this.outTempView.setCompoundDrawablesWithIntrinsicBounds(this.temperatureIcon, null, this.getResources().getDrawable(AirLevelMapper.temperatureIcon(Float.valueOf(jsonObject.getString("tem")))), null);


                this.outHumidityView.setText(jsonObject.getString("hum") + "%");
                this.outHumidityView.setCompoundDrawablesWithIntrinsicBounds(this.humidityIcon, null, this.getResources().getDrawable(AirLevelMapper.humidityIcon(Integer.valueOf(jsonObject.getString("hum")))), null);

                String aqiStr = jsonObject.getString("aqi");
                this.outAqiView.setText(aqiStr);
                this.outAqiView.setCompoundDrawablesWithIntrinsicBounds(this.aqiIcon, null, this.getResources().getDrawable(AirLevelMapper.aqiIconFromInteger(Integer.valueOf(aqiStr))), null);

                this.outPm25View.setText(jsonObject.getString("pm25") + "μg/m3");
                this.outPm25View.setCompoundDrawablesWithIntrinsicBounds(this.pm25Icon, null, this.getResources().getDrawable(AirLevelMapper.pm25Icon(Integer.valueOf(jsonObject.getString("pm25")))), null);

                this.outWeatherView.setText(jsonObject.getString("desc"));
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }



    /**
     * 加载设备实时空气质量
     */
    final void loadAirQuality() {
        // Vibrates 30 ms as feedback, then posts requestParams, which carry the terminal MAC as
        // id. The response goes to a fresh PurifierQualityFetchHandler for this activity. This
        // needs onResume to have built requestParams.
        this.vibrator.vibrate(30);

        PurifierQualityFetchHandler handler = new PurifierQualityFetchHandler(this);
        HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/aq/air-quality!open_this.action"), this.requestParams, handler);
    }





    /**
     * 设置实时监测
     * @param turnOn 是否启动
     */
    synchronized void setSampling(boolean turnOn) {
        // 启动定时器
        this.monitoring = turnOn;
        // One Timer is reused across calls. Any running task is cancelled first, and only then are
        // sampleCount and countingUp reset, so a call with nothing running leaves them as they
        // were.
        if (this.samplingTimer == null) {
            this.samplingTimer = new Timer();
        }
        if (this.samplingTask != null) {
            this.samplingTask.cancel();
            this.samplingTask = null;
            this.samplingTimer.purge();

            // 关闭要重置
            this.sampleCount = 0;
            this.countingUp = true;
        }
        // Turning on clears airQuality and starts a new PurifierSweepTask 5 ms later, repeating
        // every 45 ms.
        if (turnOn) {
            this.airQuality = null;
            this.samplingTask = new PurifierSweepTask(this);
            this.samplingTimer.schedule(this.samplingTask, 5, 45);
        }
    }



    /**
     * 加载天气
     */

    final void loadWeather() {
        // The saved city is stored as "name#code". Null means none has been chosen, which shows
        // the setup prompt and sends no request.
        String cityInfo = AppSession.getInstance().getMainActivity().getSavedWck();
        if(cityInfo == null) {
            // 尚未配置
            this.outCityView.setText(R.string.weather_setup);
        } else {
            String cityName = cityInfo.split("#")[0];
            String cityCode = cityInfo.split("#")[1];

            this.outCityView.setText(cityName + " ");

            PurifierWeatherResponseHandler handler = new PurifierWeatherResponseHandler(this);
            RequestParams requestParams = RequestParamsFactory.createUserParams();
            // The weather request id is the city code prefixed with "CN"; the response goes to
            // PurifierWeatherResponseHandler.
            requestParams.put("id", "CN" + cityCode);
            HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/aq/weather!open_get.action"), requestParams, handler);
        }
    }



    /**
     * 将view置为可点/不可点状态
     * @param clickable
     * @param views
     */
    private void setViewsClickable(boolean clickable, ImageView... views) {
        // Only clickability changes here; the callers set the images.
        for (ImageView view : views) {
            view.setClickable(clickable);
        }
    }






	/**
     * 删除连接
     */
    private void confirmDelete() {
        // Shows the remove prompt in the shared progress dialog and binds its OK button to a
        // PurifierDeleteClickListener; each call replaces any earlier listener.
        this.progressDialog.showMessageRes(R.string.base_remove_desc);
        this.okButton.setOnClickListener(new PurifierDeleteClickListener(this));
    }
	
	/**
	 * Returns false so touches are never consumed and normal click handling still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	DebugLog.log("AirPurifierActivity----resultCode=" + resultCode);
    	
    	// 4031 reloads the weather and passes the same code up. 4002 carries
    	// "newName" in data, and the parent receives 400.
    	if (resultCode == 4031) {
    		this.handler.sendMessage(handler.obtainMessage(TO_GET_WEATHER));
    		this.setResult(4031);
    	} else if (resultCode == 4002) {
    		// For 4002, data must be non-null and carry extras, or this line throws.
    		String terminalName = data.getExtras().getString("newName");
    		this.terminal.setName(terminalName);
    		setTopTitle(terminalName);
    		this.setResult(400);
    	} 
    }
	
	@Override
	public void popMenu(View v) {
		DebugLog.log("AirStoneActivity---popMenu--" + v);
		// A call while the popup is showing closes it.
		if (menuPopup.isShowing()) {  
	         menuPopup.dismiss();
	    } else {
	    	RelativeLayout parent = (RelativeLayout) v.getParent();
	        // The negative y offset moves the popup up by the parent's height from its usual place
	        // below v; the parent must be a RelativeLayout.
	        menuPopup.showAsDropDown(v, 0, -parent.getHeight());
	    }
	}





    /**
     * Reads an 8-hex-digit string: the first 6 digits give the major part and the last 2 the minor
     * part, both printed in decimal. "00000105" gives "1.5" and "00000A0C" gives "10.12". Input
     * shorter than 8 characters, or not in hex, returns an empty string. parseStatus uses this for
     * the VOC reading.
     */
    public static String parseFirmwareVersion(String str) {
        String firmwareVersion = "";
        try {
            Integer majorVersion = Integer.valueOf(str.substring(0, 6), 16);
            Integer minorVersion = Integer.valueOf(str.substring(6, 8), 16);
            firmwareVersion = majorVersion + "." + minorVersion;
        } catch (Exception e) {

        }
        return firmwareVersion;
    }


    /**
     * Reads 4 hex digits as two bytes joined by a dot. A major byte at or above 0x80 becomes
     * negative: "8A05" gives "-118.5". A minor byte at or above 0x80 is made negative and then
     * taken as its absolute value: "1990" gives "25.112". Bad input returns an empty string.
     */
    private static String parseDecimalPair(String str) {
        String decimal = "";
        try {
            Integer major = Integer.valueOf(str.substring(0, 2), 16);
            Integer minor = Integer.valueOf(str.substring(2, 4), 16);

            // 最高位为1的字节按有符号数转成负数
            if(major >= 0x80) {
                major = 0xFFFFFF00 | major;
            }
            if(minor >= 0x80) {
                minor = Math.abs(0xFFFFFF00 | minor);
            }
            decimal = major + "." + minor;
        } catch (Exception e) {

        }
        return decimal;
    }






    /**
     * 启动通讯
     */
    private void ensureSocket() {
        // Takes the shared AppSocketClient only on the first call and connects on a new thread
        // through PurifierConnectRunnable; later resumes do nothing because socketClient stays
        // set.
        if (this.socketClient == null) {
            this.socketClient = AppSocketClient.getInstance();
            new Thread(new PurifierConnectRunnable(this)).start();
        }
    }


    /**
     * 重连
     */
    private void reconnect() {
        // Each call starts a new thread; sendRaw calls it on every send attempted while
        // disconnected.
        new Thread(new PurifierReconnectRunnable(this)).start();
    }







    /**
     * Repeat calls do nothing once the timer exists; the first tick runs after 50 ms, then every
     * 12 s.
     */
    final void startParamPolling() {
        if(this.paramTimer == null) {
            this.paramTimer = new Timer("apParam");
            this.paramTask = new PurifierTickTask(this);
            this.paramTimer.schedule(this.paramTask,50,12000);
        }
    }

    /**
     * After each successful send, the next tap is refused and pendingCommand and windTarget go
     * back to the last sent values. The throttle clears on a refused call whose sendCount is even.
     * Trace: tap 1 (count 1) sends, tap 2 is refused and clears, tap 3 sends. If tap 1 fails
     * instead, tap 2 sends, taps 3 and 4 are both refused, and tap 5 can send.
     */
    private void sendControl(int msgType) {
        this.sendCount++;
        if(this.sendThrottled) {
            this.pendingCommand = this.sentCommand;
            this.windTarget = this.sentWind;
            this.showToast(this.getString(R.string.rc_send_too_fast));
            if(this.sendCount % 2 == 0) {   // 第二次
                this.sendThrottled = false;  // 解除限制
            }
            return;
        }
        this.vibrator.vibrate(30);
        // While sleep is on, every command except the two lock codes and power-off is replaced
        // below by CMD_SLEEP_CLOSE, and pendingCommand becomes 2512, so the tap only leaves sleep.
        this.appMessage.setMsgType(msgType);

        // 调整指令
        if(this.sleepOn && msgType != CMD_LOCK_CLOSE && msgType != CMD_LOCK_OPEN && msgType != CMD_MB2_CLOSE) {
            // 其他操作都要先退出睡眠
            this.appMessage.setMsgType(CMD_SLEEP_CLOSE);
            this.pendingCommand = 2512;
        }


        try {
            String jsonText = new Gson().toJson(this.appMessage);
            sendRaw(jsonText);
            // Only a completed send arms the throttle and records sentCommand and sentWind; a
            // failed send leaves them unchanged and shows the socket error toast.
            this.sendThrottled = true;  // 发送成功，启用限制
            this.sentCommand = this.pendingCommand;
            this.sentWind = this.windTarget;
        } catch (Exception e) {
            DebugLog.log("发送错误=" + msgType);
            this.showToast(this.getString(R.string.rc_send_err_socket));
        }
    }


    /**
     * Sends msgType as it is, with no throttle, vibration, sleep substitution or change to
     * pendingCommand; failures only log and show a toast.
     */
    void sendCommand(int msgType) {
        try {
            this.appMessage.setMsgType(msgType);

            String jsonText = new Gson().toJson(this.appMessage);
            sendRaw(jsonText);
        } catch (Exception e) {
            DebugLog.log("发送错误=" + msgType);
            this.showToast(this.getString(R.string.rc_send_err_socket));
        }
    }

    /**
     * 发送数据包
     * @param dataStr
     * @throws Exception
     */
    private void sendRaw(String dataStr) throws Exception {

        // 与服务器的socket断开了，尝试去重连
        if (this.socketClient.getState() != 2) {
            // Any socket state other than 2 starts a reconnect and throws, so the callers' catch
            // shows the socket error toast and the command is dropped rather than queued.
            this.reconnect();
            throw new Exception("与服务失去连接");
        }

        // 将创建好的数据报文传入
        this.socketClient.send(dataStr);
        DebugLog.log("--成功发送---" + dataStr);
    }




    /**
     * 处理按钮控制
     * @param flag
     */
    void handleControlCode(int flag) {
        // Applies a command code to local state: each case flips or sets the flag for that code
        // and redraws the icons that depend on it. Codes with no case are ignored.
        switch (flag) {
            case 2101: // 开关电源

                this.switchOn = !this.switchOn;
                this.applyPower(this.switchOn);
                break;
            case 2123:
                this.anionOn = !this.anionOn;
                break;
            case 2145: // 童锁
                this.lockOn = !this.lockOn;
                this.applyLockState();
                break;
            case 2167: // 智能模式
                this.smartOn = !this.smartOn;
                // Toggling smart resets wind to 1, and the wind icons are redrawn.
                this.windLevel = 1; // 智能时重置
                this.applyWindState();
                this.applySmartState();
                break;
            case 2214:
                // Takes the level the wind tap stored in windTarget.
                this.windLevel = this.windTarget;   // 设置风速档位
                this.applyWindState();

                if(this.smartOn) {
                    // 点了风速，则要退出智能状态
                    this.smartOn = false;
                    this.applySmartState();
                }
                break;
            case 2512: // 睡眠状态
                this.sleepOn = !this.sleepOn;
                this.applySleepState();
                break;
            case 2413:
                // Wraps after 3, giving 0, 1, 2, 3, 0.
                this.modeIndex++;
                if (this.modeIndex == 4) {
                    this.modeIndex = 0;
                }
                break;

        }
    }



    /**
     * Lock on disables every other control, power included; the lock button itself stays clickable
     * so the lock can be turned off.
     */
    private void applyLockState() {
        this.setViewsClickable(!this.lockOn, this.switchButton, this.smartButton, this.sleepButton, this.windButton1, this.windButton2, this.windButton3, this.windButton4);
        if(this.lockOn) {
            this.lockButton.setImageResource(R.drawable.ctrl_lock_2);
        } else {
            this.lockButton.setImageResource(R.drawable.ctrl_lock_1);
        }
    }



    /**
     * Lights only the icon for windLevel 1 to 4 and dims the rest. 0 dims all four, and any other
     * value leaves the icons unchanged.
     */
    private void applyWindState() {
        DebugLog.log("doWind---" + this.windLevel);
        switch (this.windLevel) {
            case 1: // 点亮风
                this.windButton1.setImageResource(R.drawable.ctrl_wind1_2);
                this.windButton2.setImageResource(R.drawable.ctrl_wind2_1);
                this.windButton3.setImageResource(R.drawable.ctrl_wind3_1);
                this.windButton4.setImageResource(R.drawable.ctrl_wind4_1);
                break;
            case 2:
                this.windButton1.setImageResource(R.drawable.ctrl_wind1_1);
                this.windButton2.setImageResource(R.drawable.ctrl_wind2_2);
                this.windButton3.setImageResource(R.drawable.ctrl_wind3_1);
                this.windButton4.setImageResource(R.drawable.ctrl_wind4_1);
                break;
            case 3:
                this.windButton1.setImageResource(R.drawable.ctrl_wind1_1);
                this.windButton2.setImageResource(R.drawable.ctrl_wind2_1);
                this.windButton3.setImageResource(R.drawable.ctrl_wind3_2);
                this.windButton4.setImageResource(R.drawable.ctrl_wind4_1);
                break;
            case 4:
                this.windButton1.setImageResource(R.drawable.ctrl_wind1_1);
                this.windButton2.setImageResource(R.drawable.ctrl_wind2_1);
                this.windButton3.setImageResource(R.drawable.ctrl_wind3_1);
                this.windButton4.setImageResource(R.drawable.ctrl_wind4_2);
                break;
            case 0: // 关闭风
                this.windButton1.setImageResource(R.drawable.ctrl_wind1_1);
                this.windButton2.setImageResource(R.drawable.ctrl_wind2_1);
                this.windButton3.setImageResource(R.drawable.ctrl_wind3_1);
                this.windButton4.setImageResource(R.drawable.ctrl_wind4_1);
                break;
        }



    }

    /**
     * Smart on also redraws the wind icons from windLevel; smart off only changes its own icon.
     */
    private void applySmartState() {
        if(this.smartOn) {
            this.smartButton.setImageResource(R.drawable.ctrl_smart_2);
            this.applyWindState();
        } else {
            this.smartButton.setImageResource(R.drawable.ctrl_smart_1);
        }
    }



    /**
     * Sleep on dims the smart, lock and wind icons without changing their flags. Sleep off redraws
     * wind and smart from the flags, and the lock icon is not redrawn on that path.
     */
    private void applySleepState() {
        if(this.sleepOn) {
            // 睡眠模式
            this.sleepButton.setImageResource(R.drawable.ctrl_sleep_2);
            // 和睡眠互斥
            this.smartButton.setImageResource(R.drawable.ctrl_smart_1);
            // 和睡眠互斥
            this.lockButton.setImageResource(R.drawable.ctrl_lock_1);
            // 和智能互斥
            this.windButton1.setImageResource(R.drawable.ctrl_wind1_1);
            this.windButton2.setImageResource(R.drawable.ctrl_wind2_1);
            this.windButton3.setImageResource(R.drawable.ctrl_wind3_1);
            this.windButton4.setImageResource(R.drawable.ctrl_wind4_1);
        } else {
            this.sleepButton.setImageResource(R.drawable.ctrl_sleep_1);
            this.applyWindState();  // 恢复风速和智能labels
            this.applySmartState();
        }
    }



    /**
     * 展示滤芯信息
     * @param dataStr
     */
    void showFilterList(String dataStr) {
        // Filter data begins at character 130 of dataStr. Each entry is listed with its number, SN
        // and remaining time, which is design time minus used time, with a blank line between
        // entries. Design 1000 with used 300 gives 700. Any parse failure, including a string
        // shorter than 130, shows the exception message in the same dialog. The dialog is created
        // once and reused until onDestroy.
        DebugLog.logWithClass(this.getClass(),"打开显示过滤网的页面");

        if (this.filterInfoDialog == null) {
            this.filterInfoDialog = new InfoDialog(this);
        }
        try {
            List<FilterInfo> filters = FilterParser.parseFilters(dataStr.substring(130, dataStr.length()));

            StringBuilder sb = new StringBuilder("");
            int i = 1;
            int size = filters.size();
            for (i = 1; i <= size; ++i) {
                FilterInfo fi = filters.get(i - 1);
                sb.append(i)
                        .append("、").append("SN:").append(fi.getSn())
                        .append("  ").append(this.getString(R.string.base_surplusTime)).append(":")
                        .append(fi.getDesignTime() - fi.getUsedTime());
                if(i < size) {
                    sb.append("\n\n");
                }
            }
            this.filterInfoDialog.showMessage(this.getString(R.string.device_filter_info), sb.toString());

        } catch (Exception e) {
            this.filterInfoDialog.showMessage(this.getString(R.string.device_filter_info), e.getMessage());
        }
    }
}
