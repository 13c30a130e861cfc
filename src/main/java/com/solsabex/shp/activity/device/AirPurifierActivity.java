/*
 * Screen for one air purifier: it shows indoor readings, outdoor weather and the device's
 * switches, and sends control commands over a socket. onCreate reads the "terminal" extra and
 * binds views. onResume registers the control receiver, creates the dialogs, the menu and the
 * query parameters once, then starts polling and the socket connection. A button press sets
 * pendingCommand (and selectedWind for speed buttons) before sendCommand serializes the shared
 * AppMessage. Result codes handed to handleCommandResult toggle the matching state flag and redraw
 * its icons. Status strings fed to parseStatus overwrite every flag at once and may also refresh
 * the indoor readings.
 */
package com.solsabex.shp.activity.device;

import android.app.Service;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.google.gson.Gson;
import com.solsabex.shp.entity.FilterInfo;
import com.app.util.FilterParser;
import com.app.util.HttpHelper;
import com.app.util.VersionParser;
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
import com.solsabex.ui.AirLevelMapper;
import com.solsabex.ui.MyCircleProgressBar;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 物理空净页面
 * 
 */
public class AirPurifierActivity extends MyBaseActivity implements View.OnTouchListener {

	/**
	 * Indoor views are written by showAirQuality and keep their label icons on the left and a
	 * level icon on the right.
	 */
	private TextView inTempView;
	private TextView inHumidityView;
	private TextView inVocView;
	private TextView inAqiView;
	/**
	 * Circular gauge whose maximum is progressMax; showAirQuality drives its value, text and color
	 * from the PM2.5 reading.
	 */
	MyCircleProgressBar pm25Progress;

	/**
	 * Outdoor views are filled by showOutdoorWeather from weatherJson; outCityView also shows a
	 * setup prompt when no city is saved.
	 */
	private TextView outCityView;
	private TextView outWeatherView;
	private TextView outWeatherIconView;// 暂时没有用
	private TextView outTempView;
	private TextView outHumidityView;
	private TextView outAqiView;
	private TextView outPm25View;

	// 缺省的控制图标，在收到服务器的信息后，会改变这些图标;
	private ImageView switchButton;
	private ImageView anionButton;
	private ImageView sleepButton;
	private ImageView smartButton;
	private ImageView lockButton;
	private ImageView windButton;
	private ImageView windLevel1Button;
	private ImageView windLevel2Button;
	private ImageView windLevel3Button;
	private ImageView windLevel4Button;
	private LinearLayout windLayout;

	// 空气质量的几个图标
	private Drawable pm25Icon;
	private Drawable temperatureIcon;
	private Drawable humidityIcon;
	private Drawable vocIcon;
	private Drawable aqiIcon;
	private Drawable spareAqiIcon;

	// 刷新数据的定时器
	private Timer paramTimer;
	/**
	 * Created together with paramTimer in startParamTimer and cancelled with it in onDestroy.
	 */
	private TimerTask paramTask;

	// 刷新空气质量的定时器;
	private Timer aqiTimer;
	/**
	 * Created once in startPolling; onDestroy cancels it without clearing aqiTimer, so a later
	 * startPolling on this instance will not schedule it again.
	 */
	private TimerTask aqiTask;

	// 没有数据时的取值
	private final static int DEFAULT_VALUE = -999;

	/**
	 * RC_QUERY_WEATHER, RC_REFRESH_AQI and RC_SHOW_FILTER are handler message types. The RC_RET_*
	 * values are the result codes handleCommandResult matches.
	 */
	private final static int RC_QUERY_WEATHER = 500;
	private final static int RC_REFRESH_AQI = 503;
	private final static int RC_SHOW_FILTER = 722;

	private final static int RC_RET_START_AP = 2101;// 电源开关切换
	private final static int RC_RET_OPEN_ANION_AP = 2123;// 负离子开关切换
	private final static int RC_RET_OPEN_SLEEP_AP = 2512;// 睡眠开关切换
	private final static int RC_RET_OPEN_BAND_AP = 2145;// 锁键开关切换
	private final static int RC_RET_OPEN_SMART_AP = 2167;// 智能模式开关切换
	private final static int RC_RET_SPEED_WIND = 2214;// 风速切换
	private final static int RC_RET_CHANGE_FILTER = 2413;

	// 弹出菜单
	private PopupWindow menuWindow;
	private InfoDialog filterDialog;// 滤网信息
	// 确认删除的对话框
	TaskProgressDialog progressDialog;
	// 用于控制删除的按钮
	private TextView okButton;// 先确认再执行

	/**
	 * Set to null by setRefreshing(true).
	 */
	AirQuality latestQuality = null;
	/**
	 * Built once in onResume with the device MAC as "id" and reused by every requestAirQuality
	 * call.
	 */
	private RequestParams queryParams;// 查询参数
	// 定时器刷新
	int refreshCounter;
	/**
	 * Reset to true with refreshCounter whenever setRefreshing cancels a running oscillation task.
	 */
	boolean countingUp;
	/**
	 * While true, parseStatus still applies switch states but skips its air-quality fields, so
	 * device pushes do not overwrite a pending HTTP refresh.
	 */
	private boolean querying;
	// 服务器返回的天气数据
	JSONObject weatherJson;
	// 震动
	Vibrator vibrator = null;

	// 判断是否已经离开过此页面（即已经到了其它新页面）
	boolean paused = false;

	/**
	 * Receives RC_QUERY_WEATHER, RC_REFRESH_AQI and RC_SHOW_FILTER messages from clicks, resume
	 * and activity results.
	 */
	Handler handler = new AirPurifierHandler(this);

	// 是否开启定时刷新数据，周期5秒
	private boolean autoQuery = true;
	// 进度条最大值
	int progressMax = 180;

	// 备用变量，暂未使用
	private int spareCounterA = 0;
	/**
	 * Last icon resources set by showAirQuality; 0 forces the first call to set every icon.
	 */
	private int spareCounterB = 0;

	// 上一次显示的温度、湿度、VOC等级图标
	private int lastTempIcon = 0;
	/**
	 * A level icon is replaced only when the mapped resource differs from the stored one.
	 */
	private int lastHumidityIcon = 0;
	private int lastVocIcon = 0;

	// 等待设备回应的指令
	int pendingCommand = -99;
	// The command and wind last sent: a press refused as too fast leaves them pending.
	private int sentCommand = -99, sentWind = 1;
	// 发送给设备的消息
	private AppMessage message;

	// 旋转刷新的定时器
	private TimerTask refreshTask;
	/**
	 * Lazily created by setRefreshing and reused across refresh cycles.
	 */
	private Timer refreshTimer;

	// APP-socket
	AppSocketClient socketClient;

	/**
	 * Set after every successful send; while set, sendCommand sends nothing and clears it only on
	 * an even sendCount.
	 */
	boolean sendThrottled;// 刚刚发送过指令，防止发送过快
	boolean modeFlag;
	/**
	 * selectedWind is the speed just requested, windLevel the speed the UI shows as confirmed;
	 * RC_RET_SPEED_WIND copies the former into the latter.
	 */
	private int selectedWind = 1;
	private int windLevel = 1;
	/**
	 * Counts RC_RET_CHANGE_FILTER results modulo 4, so it stays in 0..3.
	 */
	private int cycleIndex = 0;

	// 各功能开关状态
	boolean powerOn;
	/**
	 * Mode flags mirror the device; they change only through handleCommandResult, parseStatus or
	 * the power-off reset in setPowerUi.
	 */
	boolean smartOn;
	boolean lockOn;
	boolean sleepOn;
	boolean anionOn;

	// 接收控制信息
	private BroadcastReceiver controlReceiver = new AirPurifierBroadcastReceiver(this);

	/**
	 * Device passed in by the caller; its MAC is the message receiver and the air-quality query
	 * id.
	 */
	Terminal terminal;

	/**
	 * Counts every sendCommand call, sent or refused; its parity decides when a throttled state
	 * ends.
	 */
	private int sendCount = 0;

	private void startPolling() {
		// Both messages are posted on every call, so each resume triggers a fresh weather and
		// air-quality request even when the timer already exists.
		handler.sendMessage(handler.obtainMessage(RC_QUERY_WEATHER));
		handler.sendMessage(handler.obtainMessage(RC_REFRESH_AQI));
		// Timer guard stops repeated resumes from stacking timers: the first tick comes 2 s after
		// creation, then every 5 s.
		if (autoQuery && aqiTimer == null) {
			aqiTimer = new Timer("aqiQuery");
			aqiTask = new AirPurifierRefreshTask(this);
			aqiTimer.schedule(aqiTask, 2000, 5000);
		}
	}

	void showAirQuality(AirQuality quality) {
		if (quality == null) {
			return;
		}
		int iconIndex;
		// Readings arrive as strings; a non-numeric value throws here before any view changes, and
		// the caller must handle it.
		int aqi = Integer.valueOf(quality.getQuality());
		float tmp = Float.valueOf(quality.getTemperature());
		int hum = Integer.valueOf(quality.getHumidity());
		float voc = Float.valueOf(quality.getVoc());

		// Caps the gauge value and its text at 999, e.g. 1200 is shown as 999.
		if (aqi > 999) {
			aqi = 999;
		}
		int temperature = AirLevelMapper.temperatureIcon(tmp);
		int humidity = AirLevelMapper.humidityIcon(hum);

		iconIndex = AirLevelMapper.aqiIcon(voc);

		if (lastHumidityIcon != humidity) {// 有变化才修改
			Drawable levelDrawable = getResources().getDrawable(humidity);
			inHumidityView.setCompoundDrawablesWithIntrinsicBounds(humidityIcon, null, levelDrawable, null);
			lastHumidityIcon = humidity;
		}
		// DEFAULT_VALUE marks a missing reading: only the unit is shown, while the icon is still
		// mapped from -999.
		if (hum == DEFAULT_VALUE) {
			inHumidityView.setText("%  ");
		} else {
			inHumidityView.setText(quality.getHumidity() + "%  ");
		}

		if (lastTempIcon != temperature) {// 有变化才修改
			Drawable levelDrawable = getResources().getDrawable(temperature);
			inTempView.setCompoundDrawablesWithIntrinsicBounds(temperatureIcon, null, levelDrawable, null);
			lastTempIcon = temperature;
		}
		if (tmp == DEFAULT_VALUE) {
			inTempView.setText("℃  ");
		} else {
			inTempView.setText(quality.getTemperature() + "℃  ");
		}

		if (aqi != DEFAULT_VALUE) {
			pm25Progress.setBottomText(AirLevelMapper.pm25Text(aqi));
			// Values below 30 still draw a bar of 30 out of progressMax so small readings stay
			// visible, e.g. aqi 12 draws 30 but the text says "12".
			int displayValue = aqi > 30 ? aqi : 30;
			pm25Progress.setProgressWithTextAndColor(displayValue, String.valueOf(aqi), AirLevelMapper.pm25Color(aqi));
		} else {
			// For a missing reading the gauge is drawn at a quarter of progressMax (180 / 4 = 45)
			// with text "0" and the color for 0.
			pm25Progress.setBottomText("");
			pm25Progress.setProgressWithTextAndColor(progressMax / 4, "0", AirLevelMapper.pm25Color(0));
		}

		inAqiView.setText(AirLevelMapper.pollutionLevelText(quality.getAqi()));

		if (lastVocIcon != iconIndex) {// 有变化才修改
			Drawable levelDrawable = getResources().getDrawable(iconIndex);
			inVocView.setCompoundDrawablesWithIntrinsicBounds(vocIcon, null, levelDrawable, null);
			lastVocIcon = iconIndex;
		}
		if (voc == DEFAULT_VALUE) {
			inVocView.setText("mg/m3 ");
		} else {
			inVocView.setText(quality.getVoc() + "mg/m3 ");
		}
	}

	/**
	 * 启动旋转
	 */
	synchronized void setRefreshing(boolean flag) {
		// Synchronized because timer threads and the UI thread may both toggle refreshing; the
		// flag is stored first so parseStatus sees it.
		querying = flag;
		if (refreshTimer == null) {
			refreshTimer = new Timer();
		}
		// Cancelling and purging before scheduling ensures at most one oscillation task, and its
		// counter restarts from 0 counting up.
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
			refreshTimer.purge();
			refreshCounter = 0;
			countingUp = true;
		}
		if (flag) {
			latestQuality = null;
			refreshTask = new AirPurifierOscillateTask(this);
			// Oscillation ticks every 45 ms after a 5 ms delay until setRefreshing is called
			// again.
			refreshTimer.schedule(refreshTask, 5, 45);
		}
	}

	/**
	 * 将一组控制按钮设置成disabled或者enabled
	 */
	private void setViewsClickable(boolean clickable, ImageView... views) {
		// Callers pass the control buttons for the current power or lock state; visuals are left
		// to the refresh methods.
		for (ImageView v : views) {
			v.setClickable(clickable);
		}
	}

	// 查询室外天气
	final void queryWeather() {
		// The saved city is a "name#id" string, e.g. "Town#123" shows "Town " and queries id
		// "CN123"; null means no city was chosen yet.
		String city = AppSession.getInstance().getMainActivity().getSavedWck();
		if (city == null) {// 还没有选择城市
			outCityView.setText(R.string.weather_setup);
		} else {
			String cityName = city.split("#")[0];
			String cityId = city.split("#")[1];
			outCityView.setText(cityName + " ");

			// Response handler owns displaying the result; this method only fires the request.
			AirPurifierWeatherResponseHandler handler = new AirPurifierWeatherResponseHandler(this);
			RequestParams params = RequestParamsFactory.createUserParams();
			params.put("id", "CN" + cityId);
			HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/aq/weather!open_get.action"), params, handler);
		}
	}

	// 空气质量
	void requestAirQuality(boolean refresh) {
		// The refresh flag is passed through to the response handler.
		AirQualityResponseHandler handler = new AirQualityResponseHandler(this, refresh);
		HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/aq/air-quality!open_this.action"), queryParams, handler);
	}

	/**
	 * 将weatherJson中的室外天气显示到界面
	 */
	final void showOutdoorWeather() {
		try {
			// Expects {"success":bool,"obj":{tem,hum,aqi,pm25,desc}}; a missing key or bad number
			// throws and is only logged, leaving the views set before it updated.
			boolean success = weatherJson.getBoolean("success");
			if (success) {
				JSONObject json = weatherJson.getJSONObject("obj");

				// Each outdoor value gets its label icon on the left and a level icon, mapped from
				// the same number, on the right.
				outTempView.setText(json.getString("tem") + "℃");
				int drawableIndex = AirLevelMapper.temperatureIcon(Float.valueOf(json.getString("tem")));
				Drawable drawable = getResources().getDrawable(drawableIndex);
				outTempView.setCompoundDrawablesWithIntrinsicBounds(temperatureIcon, null, drawable, null);

				outHumidityView.setText(json.getString("hum") + "%");
				drawableIndex = AirLevelMapper.humidityIcon(Integer.valueOf(json.getString("hum")));
				drawable = getResources().getDrawable(drawableIndex);
				outHumidityView.setCompoundDrawablesWithIntrinsicBounds(humidityIcon, null, drawable, null);

				String aqi = json.getString("aqi");
				outAqiView.setText(aqi);
				drawableIndex = AirLevelMapper.aqiIconFromInteger(Integer.valueOf(aqi));
				drawable = getResources().getDrawable(drawableIndex);
				outAqiView.setCompoundDrawablesWithIntrinsicBounds(aqiIcon, null, drawable, null);

				outPm25View.setText(json.getString("pm25") + "μg/m3");
				drawableIndex = AirLevelMapper.pm25Icon(Integer.valueOf(json.getString("pm25")));
				drawable = getResources().getDrawable(drawableIndex);
				outPm25View.setCompoundDrawablesWithIntrinsicBounds(pm25Icon, null, drawable, null);

				outWeatherView.setText(json.getString("desc"));
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * 将message按照给定的消息类型发送到后台
	 */
	void sendMessageType(int rcSendType) {
		// Reuses the shared message, so this overwrites the type that sendCommand last set; send
		// errors become a toast instead of propagating.
		try {
			message.setMsgType(rcSendType);
			String content = new Gson().toJson(message);
			sendRaw(content);
		} catch (Exception e) {
			DebugLog.log("发送错误=" + rcSendType);
			showToast(getString(R.string.rc_send_err_socket));
		}
	}

	/**
	 * 将一段字符串用socket发送给后台,失败抛异常
	 */
	private void sendRaw(String data) throws Exception {
		// Any client state other than 2 starts a background reconnect and throws, so the caller
		// reports failure and the user must retry after reconnection.
		if (socketClient.getState() != 2) {
			reconnect();
			throw new Exception("与服务失去连接");
		}
		socketClient.send(data);
		DebugLog.log("--成功发送---" + data);
	}

	/**
	 * 根据开关当前状态，恢复各个控制按钮的点击以及色彩状态
	 */
	private void setPowerUi(boolean on) {
		// Only sets the views; callers update powerOn themselves before calling.
		DebugLog.log("doSwitch---" + on);
		// The wind panel closes and every control except the power switch follows the power state,
		// e.g. off makes sleep, lock and speed buttons unclickable.
		windLayout.setVisibility(View.INVISIBLE);
		setViewsClickable(on, smartButton, sleepButton, lockButton, windButton, windLevel1Button, windLevel2Button, windLevel3Button, windLevel4Button, anionButton);

		// Power off resets every mode flag, the pending command and wind 1/cycle 0, so the next
		// power-on starts from defaults until a status or result says otherwise.
		if (!on) {// 电源为关闭状态,设置到默认值
			anionOn = false;
			sleepOn = false;
			lockOn = false;
			switchButton.setClickable(true);// the lock may have disabled it
			smartOn = false;

			modeFlag = false;
			pendingCommand = -99;
			selectedWind = 1;
			windLevel = 1;
			cycleIndex = 0;

			switchButton.setImageResource(R.drawable.ctrl_switch_off);
			smartButton.setImageResource(R.drawable.ctrl_smart_1);
			sleepButton.setImageResource(R.drawable.ctrl_sleep_1);
			lockButton.setImageResource(R.drawable.ctrl_lock_1);
			anionButton.setImageResource(R.drawable.ctrl_anion_1);
			windButton.setImageResource(R.drawable.ctrl_wind_1);
			windLevel1Button.setImageResource(R.drawable.ctrl_wind1_1);
			windLevel2Button.setImageResource(R.drawable.ctrl_wind2_1);
			windLevel3Button.setImageResource(R.drawable.ctrl_wind3_1);
			windLevel4Button.setImageResource(R.drawable.ctrl_wind4_1);

		} else {
			// On power-on only power and speed 1 are lit; parseStatus then redraws sleep and lock
			// from the device status.
			switchButton.setImageResource(R.drawable.ctrl_switch_on);
			windButton.setImageResource(R.drawable.ctrl_wind_2);
			windLevel1Button.setImageResource(R.drawable.ctrl_wind1_2);
		}
	}

	/**
	 * 专用的数据刷新定时器
	 */
	final void startParamTimer() {
		// Runs only once per activity: first tick after 50 ms, then every 12 s, until onDestroy
		// cancels it.
		if (paramTimer == null) {
			paramTimer = new Timer("apParam");
			paramTask = new AirPurifierSyncTask(this);
			paramTimer.schedule(paramTask, 50, 12000);
		}
	}

	private void sendCommand(int command) {
		// Counted before the throttle check, so refused presses also advance the parity that ends
		// throttling.
		sendCount++;
		windLayout.setVisibility(View.INVISIBLE);

		// A refused press restores pendingCommand and selectedWind to the last sent values, so the
		// result of the earlier send still matches. E.g. sent on count 1, refused on count 2 which
		// also clears the throttle, sent again on count 3.
		if (sendThrottled) {
			pendingCommand = sentCommand;
			selectedWind = sentWind;
			showToast(getString(R.string.rc_send_too_fast));
			if (sendCount % 2 == 0) {
				sendThrottled = false;
			}
		} else {
			vibrator.vibrate(30);// 30毫秒的震动
			message.setMsgType(command);
			// Commands 214, 215 and 211 are sent as given; any other command while sleepOn is
			// replaced by 252 and the result expected becomes the sleep toggle.
			if (command == 214 || command == 215 || command == 211) {
				// 锁键与关电源的指令，不需要先唤醒
			} else {
				if (sleepOn) {// 睡眠模式的情况唤醒
					message.setMsgType(252);
					pendingCommand = RC_RET_OPEN_SLEEP_AP;
				}
			}
			try {
				String content = new Gson().toJson(message);
				sendRaw(content);
				// Throttle and the remembered command/wind are updated only after sendRaw
				// succeeds; a failed send leaves them unchanged.
				sendThrottled = true;
				sentCommand = pendingCommand;
				sentWind = selectedWind;
			} catch (Exception e) {
				DebugLog.log("发送错误=" + command);
				showToast(getString(R.string.rc_send_err_socket));
			}
		}
	}

	// 显示设备推送的滤网信息
	void showFilterInfo(String msg) {
		DebugLog.logWithClass(getClass(), "打开显示过滤网的页面");
		if (filterDialog == null) {
			filterDialog = new InfoDialog(this);
		}
		try {
			// Skips the first 130 characters of the push; a shorter message throws and the
			// exception text is shown in the dialog instead.
			List<FilterInfo> items = FilterParser.parseFilters(msg.substring(130, msg.length()));
			StringBuilder builder = new StringBuilder("");
			int fSize = items.size();

			// Numbers entries from 1 and shows remaining time as design minus used, e.g. design
			// 2000 and used 500 show 1500; entries are separated by a blank line.
			for (int i = 1; i <= fSize; i++) {
				FilterInfo f = items.get(i - 1);
				builder.append(i).append("、SN:").append(f.getSn()).append("  ").append(getString(R.string.base_surplusTime)).append(":").append(f.getDesignTime() - f.getUsedTime());

				if (i < fSize) {
					builder.append("\n\n");
				}
			}

			filterDialog.showMessage(getString(R.string.device_filter_info), builder.toString());
		} catch (Exception e) {
			filterDialog.showMessage(getString(R.string.device_filter_info), e.getMessage());
		}
	}

	private void connectSocket() {
		// Runs only while socketClient is null, so resumes reuse the singleton client and start
		// the connect thread once.
		if (socketClient == null) {
			socketClient = AppSocketClient.getInstance();
			new Thread(new AirPurifierConnectRunnable(this)).start();// 初始化远程连接
		}
	}

	void handleCommandResult(int rcRet) {
		// Each result flips or sets the state it belongs to and redraws; an unknown code changes
		// nothing.
		if (rcRet == RC_RET_OPEN_SMART_AP) {
			smartOn = !smartOn;
			// Toggling smart mode resets the shown speed to 1.
			windLevel = 1;
			refreshWindUi();
			refreshSmartUi();
		} else if (rcRet == RC_RET_SPEED_WIND) {
			// A speed change confirms selectedWind and turns smart mode off locally, since a
			// manual speed replaces automatic control.
			windLevel = selectedWind;
			refreshWindUi();
			if (smartOn) {// 自动关闭智能模式
				smartOn = false;
				refreshSmartUi();
			}
		} else if (rcRet == RC_RET_CHANGE_FILTER) {
			// Wraps 3 back to 0, e.g. four results return to 0.
			cycleIndex++;
			if (cycleIndex == 4) {
				cycleIndex = 0;
			}
		} else if (rcRet == RC_RET_START_AP) {// 电源按钮
			// The power result is a toggle, so a duplicated result inverts the state; parseStatus
			// later corrects it from the device.
			powerOn = !powerOn;
			setPowerUi(powerOn);
		} else if (rcRet == RC_RET_OPEN_BAND_AP) {// 锁键
			lockOn = !lockOn;
			refreshLockUi();
		} else if (rcRet == RC_RET_OPEN_SLEEP_AP) {
			sleepOn = !sleepOn;
			refreshSleepUi();
		} else if (rcRet == RC_RET_OPEN_ANION_AP) {
			anionOn = !anionOn;
			refreshAnionUi();
		}
	}

	void parseStatus(String hexaString) {
		try {
			// The first 12 characters are six two-digit decimal fields: power, wind, sleep, smart,
			// lock, anion. E.g. "010200000001" means power on, speed 2, anion on, the rest off.
			String status = hexaString.substring(0, 12);// 只取状态值
			DebugLog.logWithClass(getClass(), " 校对净化器按键=" + status);

			// A status starting with "FFFFFF" is skipped entirely, keeping the current UI.
			if (!status.startsWith("FFFFFF")) {
				// All fields parse before any state is assigned, so a non-decimal field such as
				// "0A" throws and changes nothing.
				boolean power = Integer.valueOf(status.substring(0, 2), 10) == 0 ? false : true;
				int wind = Integer.valueOf(status.substring(2, 4), 10);
				boolean sleep = Integer.valueOf(status.substring(4, 6), 10) == 0 ? false : true;
				boolean smart = Integer.valueOf(status.substring(6, 8), 10) == 0 ? false : true;
				boolean lock = Integer.valueOf(status.substring(8, 10), 10) == 0 ? false : true;
				boolean anion = Integer.valueOf(status.substring(10, 12), 10) == 0 ? false : true;

				anionOn = anion;
				sleepOn = sleep;
				lockOn = lock;
				smartOn = smart;
				windLevel = wind;
				selectedWind = wind;
				powerOn = power;
				setPowerUi(powerOn);// 恢复界面显示
				// With power off setPowerUi already reset everything; when on, sleep and lock
				// icons are redrawn, sleep also redrawing wind, anion and smart.
				if (power) {
					refreshSleepUi();
					refreshLockUi();
				}
				// Air-quality fields need at least 50 characters; characters 12..49 hold
				// temperature (0-4), hexadecimal humidity (4-6, e.g. "3C" is 60), hexadecimal
				// PM2.5 (8-12), VOC (12-20) and a decimal AQI level (36-38).
				if (!querying) {
					String subString = hexaString.substring(12, 50);
					AirQuality q = new AirQuality();
					q.setTemperature(VersionParser.parseShortVersion(subString.substring(0, 4)));
					q.setHumidity((Integer.valueOf(subString.substring(4, 6), 16)) + "");
					q.setQuality((Integer.valueOf(subString.substring(8, 12), 16)) + "");
					q.setVoc(VersionParser.parseLongVersion(subString.substring(12, 20)));
					q.setAqi(Integer.valueOf(subString.substring(36, 38)) + "");
					showAirQuality(q);
				}
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	private void reconnect() {
		// Runs on its own thread; sendRaw starts one per failed send while disconnected.
		new Thread(new AirPurifierReconnectRunnable(this)).start();
	}

	/**
	 * 根据睡眠按钮当前状态刷新各个控制按钮
	 */
	private void refreshSleepUi() {
		// Sleep mode dims every other mode icon and speed button without changing their flags, so
		// waking restores them from anionOn, smartOn and windLevel.
		if (sleepOn) {
			sleepButton.setImageResource(R.drawable.ctrl_sleep_2);
			smartButton.setImageResource(R.drawable.ctrl_smart_1);
			lockButton.setImageResource(R.drawable.ctrl_lock_1);
			anionButton.setImageResource(R.drawable.ctrl_anion_1);
			windButton.setImageResource(R.drawable.ctrl_wind_1);
			windLevel1Button.setImageResource(R.drawable.ctrl_wind1_1);
			windLevel2Button.setImageResource(R.drawable.ctrl_wind2_1);
			windLevel3Button.setImageResource(R.drawable.ctrl_wind3_1);
			windLevel4Button.setImageResource(R.drawable.ctrl_wind4_1);

		} else {
			sleepButton.setImageResource(R.drawable.ctrl_sleep_1);
			windButton.setImageResource(R.drawable.ctrl_wind_2);
			refreshWindUi();
			refreshAnionUi();
			refreshSmartUi();
		}
	}

	private void refreshAnionUi() {
		if (anionOn) {
			anionButton.setImageResource(R.drawable.ctrl_anion_2);
		} else {
			anionButton.setImageResource(R.drawable.ctrl_anion_1);
		}
	}

	/**
	 * Switching smart on also redraws speeds; switching off leaves them as they are.
	 */
	private void refreshSmartUi() {
		if (smartOn) {
			smartButton.setImageResource(R.drawable.ctrl_smart_2);
			refreshWindUi();
		} else {
			smartButton.setImageResource(R.drawable.ctrl_smart_1);
		}
	}

	/**
	 * 根据windLevel刷新界面上的风力按钮
	 */
	private void refreshWindUi() {
		DebugLog.log("doWind---" + windLevel);
		// Level 0 dims all four buttons and 1..4 lights exactly one; any other value leaves the
		// icons unchanged.
		switch (windLevel) {
		case 0:
			windLevel1Button.setImageResource(R.drawable.ctrl_wind1_1);
			windLevel2Button.setImageResource(R.drawable.ctrl_wind2_1);
			windLevel3Button.setImageResource(R.drawable.ctrl_wind3_1);
			windLevel4Button.setImageResource(R.drawable.ctrl_wind4_1);
			break;
		case 1:
			windLevel1Button.setImageResource(R.drawable.ctrl_wind1_2);
			windLevel2Button.setImageResource(R.drawable.ctrl_wind2_1);
			windLevel3Button.setImageResource(R.drawable.ctrl_wind3_1);
			windLevel4Button.setImageResource(R.drawable.ctrl_wind4_1);
			break;

		case 2:
			windLevel1Button.setImageResource(R.drawable.ctrl_wind1_1);
			windLevel2Button.setImageResource(R.drawable.ctrl_wind2_2);
			windLevel3Button.setImageResource(R.drawable.ctrl_wind3_1);
			windLevel4Button.setImageResource(R.drawable.ctrl_wind4_1);
			break;

		case 3:
			windLevel1Button.setImageResource(R.drawable.ctrl_wind1_1);
			windLevel2Button.setImageResource(R.drawable.ctrl_wind2_1);
			windLevel3Button.setImageResource(R.drawable.ctrl_wind3_2);
			windLevel4Button.setImageResource(R.drawable.ctrl_wind4_1);
			break;

		case 4:
			windLevel1Button.setImageResource(R.drawable.ctrl_wind1_1);
			windLevel2Button.setImageResource(R.drawable.ctrl_wind2_1);
			windLevel3Button.setImageResource(R.drawable.ctrl_wind3_1);
			windLevel4Button.setImageResource(R.drawable.ctrl_wind4_2);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据锁键状态，恢复各个控制按钮的点击以及色彩状态
	 */
	private void refreshLockUi() {
		// 锁键
		setViewsClickable(!lockOn, switchButton, smartButton, sleepButton, windButton, windLevel1Button, windLevel2Button, windLevel3Button, windLevel4Button, anionButton);

		// The lock button stays clickable while every other control, including power, is disabled,
		// so only it can release the lock.
		if (lockOn) {
			lockButton.setImageResource(R.drawable.ctrl_lock_2);
		} else {
			lockButton.setImageResource(R.drawable.ctrl_lock_1);
		}
	}

	private void confirmDelete() {
		// Replaces the OK listener on each call, so only the latest listener is attached.
		progressDialog.showMessageRes(R.string.base_remove_desc);
		okButton.setOnClickListener(new AirPurifierDeleteClickListener(this));
	}

	/**
	 * The popup menu is dismissed first on every click, then the view id decides the action; each
	 * indoor reading and the gauge all request an AQI refresh.
	 */
	@Override
	public void doClick(View v) {
		menuWindow.dismiss();
		switch (v.getId()) {
		case R.id.air_purifier_out_city:
			openActivityForResult(WeatherCityActivity.class, 11);
			break;
		case R.id.air_purifier_pm25_bg:
			handler.sendMessage(handler.obtainMessage(RC_REFRESH_AQI));
			break;
		case R.id.pm25_roundProgressBar:
			handler.sendMessage(handler.obtainMessage(RC_REFRESH_AQI));
			break;
		case R.id.air_purifier_in_temp:
			handler.sendMessage(handler.obtainMessage(RC_REFRESH_AQI));
			break;
		case R.id.air_purifier_in_humidity:
			handler.sendMessage(handler.obtainMessage(RC_REFRESH_AQI));
			break;
		case R.id.air_purifier_in_aqi:
			handler.sendMessage(handler.obtainMessage(RC_REFRESH_AQI));
			break;
		case R.id.air_purifier_in_voc:
			handler.sendMessage(handler.obtainMessage(RC_REFRESH_AQI));
			break;
		case R.id.btn_ctrl_switch:
			// Every toggle sets the expected result code before sending, and picks the command
			// from the current flag, e.g. power on sends 211, off sends 210.
			pendingCommand = RC_RET_START_AP;
			if (powerOn) {
				sendCommand(211);
			} else {
				sendCommand(210);
			}
			break;
		case R.id.btn_ctrl_anion:
			pendingCommand = RC_RET_OPEN_ANION_AP;
			if (anionOn) {
				sendCommand(213);
			} else {
				sendCommand(212);
			}
			break;
		case R.id.btn_ctrl_sleep:
			pendingCommand = RC_RET_OPEN_SLEEP_AP;
			if (sleepOn) {
				sendCommand(252);
			} else {
				sendCommand(251);
			}
			break;
		case R.id.btn_ctrl_smart:
			pendingCommand = RC_RET_OPEN_SMART_AP;
			if (smartOn) {
				sendCommand(217);
			} else {
				sendCommand(216);
			}
			break;
		case R.id.btn_ctrl_lock:
			pendingCommand = RC_RET_OPEN_BAND_AP;
			if (lockOn) {
				sendCommand(215);
			} else {
				sendCommand(214);
			}
			break;
		case R.id.btn_ctrl_wind:
			// Speed panel toggles locally; sendCommand and setPowerUi hide it again.
			if (windLayout.getVisibility() == View.VISIBLE) {
				windLayout.setVisibility(View.INVISIBLE);
			} else {
				windLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_ctrl_wind1:
			// When the chosen level already equals windLevel nothing is sent and nothing pending
			// changes; asleep, the press only wakes the device (sendCommand expects the sleep result).
			if (sleepOn) {// 睡眠模式的情况唤醒
				sendCommand(252);
			} else {
				if (windLevel != 1) {
					pendingCommand = RC_RET_SPEED_WIND;
					selectedWind = 1;
					sendCommand(221);
				} // WIND
			}
			break;
		case R.id.btn_ctrl_wind2:
			if (sleepOn) {// 睡眠模式的情况唤醒
				sendCommand(252);
			} else {
				if (windLevel != 2) {
					pendingCommand = RC_RET_SPEED_WIND;
					selectedWind = 2;
					sendCommand(222);
				} // WIND
			}

			break;
		case R.id.btn_ctrl_wind3:
			if (sleepOn) {// 睡眠模式的情况唤醒
				sendCommand(252);
			} else {
				if (windLevel != 3) {
					pendingCommand = RC_RET_SPEED_WIND;
					selectedWind = 3;
					sendCommand(223);
				} // WIND
			}
			break;
		case R.id.btn_ctrl_wind4:
			if (sleepOn) {// 睡眠模式的情况唤醒
				sendCommand(252);
			} else {
				if (windLevel != 4) {
					pendingCommand = RC_RET_SPEED_WIND;
					selectedWind = 4;
					sendCommand(224);
				} // WIND
			}

			break;

		case R.id.device_filter_info:
			handler.sendMessage(handler.obtainMessage(RC_SHOW_FILTER));
			break;
		case R.id.device_info:
			openActivityWithBundle(DeviceInfoActivity.class, getIntent().getExtras());
			break;
		case R.id.device_update:
			// Adds "oouk" to the extras so DeviceInfoActivity opens in its update path, with
			// request code 11 like the city picker.
			Bundle bundle = getIntent().getExtras();
			bundle.putBoolean("oouk", true);
			openActivityForResultWithBundle(DeviceInfoActivity.class, 11, bundle);
			break;
		case R.id.device_delete:
			confirmDelete();
			break;
		case R.id.device_scene:
			// Result 502 or 501 tells the caller where to go after this screen finishes.
			setResult(502);
			finish();
			break;
		case R.id.device_homeFurnishing:
			setResult(501);
			finish();
			break;
		}
	}

	/**
	 * Returns false so touches are never consumed and clicks still reach doClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Switches on resultCode only, so results from both request-code-11 screens share these cases.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.log("AirPurifierActivity----resultCode=" + resultCode);
		switch (resultCode) {
		case 4002:// 设备改名
			// A rename updates the held terminal and the title, then reports 400 to this screen's
			// caller.
			String newName = data.getExtras().getString("newName");
			terminal.setName(newName);
			setTopTitle(newName);
			setResult(400);
			break;
		case 4031:// 设备列表页面要求刷新
			// Re-queries the weather and passes 4031 on so the device list also refreshes.
			handler.sendMessage(handler.obtainMessage(RC_QUERY_WEATHER));
			setResult(4031);
			break;
		}
	}

	/**
	 * Requires a serializable "terminal" extra; without it getName throws before any view is
	 * bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_purifier);

		// 接收来自设备列表的信息
		terminal = (Terminal) getIntent().getSerializableExtra("terminal");
		setTopTitle(terminal.getName());

		// APP消息设置
		message = new AppMessage();
		// Every message sent from this screen goes to the device's MAC; only the message type
		// changes per send.
		message.setReceiverId(terminal.getMac());

		inTempView = (TextView) findViewById(R.id.air_purifier_in_temp);
		inHumidityView = (TextView) findViewById(R.id.air_purifier_in_humidity);
		inVocView = (TextView) findViewById(R.id.air_purifier_in_voc);
		inAqiView = (TextView) findViewById(R.id.air_purifier_in_aqi);
		pm25Progress = (MyCircleProgressBar) findViewById(R.id.pm25_roundProgressBar);
		pm25Progress.setMax(progressMax);

		outCityView = (TextView) findViewById(R.id.air_purifier_out_city);
		outWeatherView = (TextView) findViewById(R.id.air_purifier_out_weather);
		outWeatherIconView = (TextView) findViewById(R.id.air_purifier_out_weather_icon);
		outTempView = (TextView) findViewById(R.id.air_purifier_out_temp);
		outHumidityView = (TextView) findViewById(R.id.air_purifier_out_humidity);
		outAqiView = (TextView) findViewById(R.id.air_purifier_out_aqi);
		outPm25View = (TextView) findViewById(R.id.air_purifier_out_pm25);

		pm25Icon = getResources().getDrawable(R.drawable.pm25_icon);
		temperatureIcon = getResources().getDrawable(R.drawable.temperature_icon);
		humidityIcon = getResources().getDrawable(R.drawable.humidity_icon);
		vocIcon = getResources().getDrawable(R.drawable.voc_icon);
		aqiIcon = getResources().getDrawable(R.drawable.aqi_icon);
		spareAqiIcon = getResources().getDrawable(R.drawable.aqi_icon);

		switchButton = (ImageView) findViewById(R.id.btn_ctrl_switch);
		anionButton = (ImageView) findViewById(R.id.btn_ctrl_anion);
		sleepButton = (ImageView) findViewById(R.id.btn_ctrl_sleep);
		smartButton = (ImageView) findViewById(R.id.btn_ctrl_smart);
		lockButton = (ImageView) findViewById(R.id.btn_ctrl_lock);

		windLayout = (LinearLayout) findViewById(R.id.air_purifier_wind_layout);
		windButton = (ImageView) findViewById(R.id.btn_ctrl_wind);
		windLevel1Button = (ImageView) findViewById(R.id.btn_ctrl_wind1);
		windLevel2Button = (ImageView) findViewById(R.id.btn_ctrl_wind2);
		windLevel3Button = (ImageView) findViewById(R.id.btn_ctrl_wind3);
		windLevel4Button = (ImageView) findViewById(R.id.btn_ctrl_wind4);

		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// Pattern {50, 50} with repeat -1 waits 50 ms then vibrates 50 ms once.
		vibrator.vibrate(new long[] { 50, 50 }, -1);
		// Starts in the powered-off layout until a status or power result arrives.
		setPowerUi(false);
	}

	/**
	 * Stops the timers, dialogs and socket this screen started before the base class is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (filterDialog != null) {
			filterDialog.dismiss();
			filterDialog = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Task and timer are both cancelled; purge drops cancelled tasks from the queue.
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
		if (socketClient != null) {
			socketClient.stop();
		}
		super.onDestroy();
		DebugLog.log("**AirPurifierActivity-----onDestroy");
	}

	/**
	 * Unregistering here pairs with the registration in onResume, so the receiver is registered
	 * only while the screen is in front.
	 */
	@Override
	protected void onPause() {
		paused = true;
		unregisterReceiver(controlReceiver);
		super.onPause();
	}

	/**
	 * Dialogs, menu and query parameters are created once and reused; polling and connection run
	 * on every resume but guard against duplicates.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;// 当前页面，没有其它的页面
		IntentFilter intentFilter = new IntentFilter("action_ap_control");
		registerReceiver(controlReceiver, intentFilter);

		if (progressDialog == null) {
			progressDialog = new TaskProgressDialog(this);
			okButton = (TextView) progressDialog.findViewById(R.id.task_button_ok);
		}

		if (menuWindow == null) {
			View menuView = LayoutInflater.from(this).inflate(R.layout.menu_device_layout, null);
			menuWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// A background drawable together with outside-touchable lets a tap outside the popup
			// close it.
			menuWindow.setBackgroundDrawable(new BitmapDrawable());
			menuWindow.setOutsideTouchable(true);
			menuWindow.setFocusable(true);
		}
		
		if(queryParams == null){
			queryParams = RequestParamsFactory.createUserParams();
			queryParams.put("id", terminal.getMac());
		}

		startPolling();
		connectSocket();
	}

	/**
	 * Toggles the menu: a second tap closes it.
	 */
	@Override
	public void popMenu(View v) {
		DebugLog.log("AirStoneActivity---popMenu--" + v);
		if (menuWindow.isShowing()) {
			menuWindow.dismiss();
		} else {
			// The anchor's parent must be a RelativeLayout; the negative offset of its height
			// places the menu over that parent instead of below it.
			RelativeLayout ll = (RelativeLayout) v.getParent();
			menuWindow.showAsDropDown(v, 0,  - ll.getHeight());
		}
	}

}
