/*
 * Drives a screen that remote-controls the air purifier terminal passed in the launching intent.
 * It shows indoor readings on a PM2.5 ring and in text views, shows outdoor weather fetched over
 * HTTP, and offers a swipeable row of control buttons. A tap stores a reply code in lastCommand,
 * then serialises the shared AppMessage to JSON and writes it through the shared socket client.
 * handleControlCode turns such a code into flag changes and redrawn buttons, and syncStateFromCode
 * overwrites every flag from a device status string. The dialogs, popup menu and request
 * parameters are built in onResume, so the click and query paths need onResume to have run first.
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.util.DateUtils;
import com.app.util.DebugLog;
import com.solsabex.shp.entity.FilterInfo;
import com.app.util.FilterParser;
import com.app.util.HttpHelper;
import com.google.gson.Gson;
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

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AirPurifierActivityOld2 extends MyBaseActivity implements View.OnTouchListener {

	/**
	 * Device state flags that drive button images and clickability. In this class they change only
	 * through handleControlCode, syncStateFromCode or updateSwitchState.
	 */
	boolean lockOn;
	boolean sleepOn;
	boolean smartOn;
	boolean switchOn;
	boolean ozoneOn;
	boolean ionOn;
	/**
	 * Resource ids last applied as trailing icons, so showAirQuality reloads a temperature or
	 * humidity drawable only when the mapped id changes. The initial 0 forces the first draw.
	 */
	private int lastAqiIconId = 0;
	private int lastTempIconId = 0;
	private int lastHumIconId = 0;
	private int lastVocIconId = 0;
	private int lastPm25IconId = 0;

	private Drawable pm25Icon;
	private Drawable temperatureIcon;
	private Drawable humidityIcon;
	private Drawable vocIcon;
	private Drawable aqiIcon;
	private Drawable aqiIconAlt;

	private ViewFlipper buttonFlipper;
	private float touchDownX;
	private float touchUpX;
	private ImageView switchButton, smartButton, sleepButton, lockButton, wind1Button, wind2Button, wind3Button, wind4Button;

	private TextView indoorTempView, indoorHumidityView, indoorAqiView, indoorVocView;
	private TextView cityView, outdoorTempView, outdoorHumidityView, outdoorPm25View, outdoorAqiView;
	private TextView weatherDescView, weatherIconView;

	private Timer paramTimer;
	private TimerTask paramTask;
	private Timer sweepTimer;
	private TimerTask sweepTask;
	/**
	 * Step state for the sweep task. toggleSweep resets it to 0 and counting up whenever it
	 * cancels a running sweep.
	 */
	boolean countingUp;
	int sweepStep;

	private Vibrator vibrator;

	AppSocketClient socket;

	/**
	 * Reply code expected for the last tap: 2101 switch, 2512 sleep, 2167 smart, 2145 lock, 2214
	 * wind. -99 means none and matches no case in handleControlCode.
	 */
	int lastCommand = -99;
	/**
	 * windLevel is the level asked for and currentWind the level shown. They differ only until a
	 * 2214 code is handled or a status code sets both.
	 */
	private int windLevel = 1;
	private int currentWind = 1;
	// The command and wind last sent: a tap refused as too fast leaves them pending.
	private int sentCommand = -99, sentWind = 1;

	/**
	 * One message reused for every send. onCreate sets its receiver to the terminal MAC, and each
	 * send only changes its type.
	 */
	private AppMessage message;
	MyCircleProgressBar pm25Bar;
	private TextView okButton;//任务框确定按钮
	/**
	 * Full scale of the PM2.5 ring, which onCreate passes to setMax.
	 */
	int maxPm25 = 180;
	Handler handler = new Old2Handler(this);

	boolean paused = false;
	/**
	 * Set after a successful write. While it is set, sendCommand refuses taps.
	 */
	boolean sendBusy;
	AirQuality qualityData = null;
	/**
	 * Cycles 0 to 3 on each 2413 code and is reset to 0 when the device is shown as off.
	 */
	int modeIndex = 0;
	private Timer aqiTimer;
	private TimerTask aqiTask;
	TaskProgressDialog progressDialog;
	private InfoDialog filterDialog;
	private PopupWindow menuWindow;
	private RequestParams requestParams;
	JSONObject outdoorJson;
	Terminal terminal;

	@Override
	public void doClick(View view) {

		// Every click dismisses the popup first. menuWindow is created in onResume, so this needs
		// onResume to have run.
		menuWindow.dismiss();

		switch (view.getId()) {

		case R.id.air_purifier_in_temp:
		case R.id.air_purifier_in_humidity:
		case R.id.air_purifier_in_voc:
		case R.id.air_purifier_in_aqi:
		case R.id.pm25_roundProgressBar:
			handler.sendMessage(handler.obtainMessage(503));
			break;

		case R.id.air_purifier_out_city:
			openActivityForResult(WeatherCityActivity.class, 11);
			break;

		// Each toggle picks its command from the current flag, e.g. switchOn true sends 211 and
		// false sends 210. The flag itself is not flipped here; that happens when
		// handleControlCode gets 2101.
		case R.id.btn_ctrl_switch:
			lastCommand = 2101;
			if (switchOn) {
				sendCommand(211);
			} else {
				sendCommand(210);
			}
			break;

		case R.id.btn_ctrl_sleep:
			lastCommand = 2512;
			if (sleepOn) {
				sendCommand(252);
			} else {
				sendCommand(251);
			}
			break;

		case R.id.btn_ctrl_smart:
			lastCommand = 2167;
			if (smartOn) {
				sendCommand(217);
			} else {
				sendCommand(216);
			}
			break;

		case R.id.btn_ctrl_lock:
			lastCommand = 2145;
			if (lockOn) {
				sendCommand(215);
			} else {
				sendCommand(214);
			}
			break;

		case R.id.btn_ctrl_wind1:
			// Tapping the current level changes nothing. windLevel is applied only when a 2214
			// reply is handled.
			if (currentWind != 1) {
				lastCommand = 2214;
				windLevel = 1;
				sendCommand(221);
			}
			break;

		case R.id.btn_ctrl_wind2:

			if (currentWind != 2) {
				lastCommand = 2214;
				windLevel = 2;
				sendCommand(222);
			}
			break;

		case R.id.btn_ctrl_wind3:
			if (currentWind != 3) {
				lastCommand = 2214;
				windLevel = 3;
				sendCommand(223);
			}
			break;

		case R.id.btn_ctrl_wind4:
			if (currentWind != 4) {
				lastCommand = 2214;
				windLevel = 4;
				sendCommand(224);
			}
			break;

		case R.id.device_info:
			openActivityWithBundle(DeviceInfoActivity.class, getIntent().getExtras());
			break;

		case R.id.device_update:
			// Opens the same info screen with the launch extras plus the "oouk" flag, waiting for
			// a result under request code 11.
			Bundle extras = getIntent().getExtras();
			extras.putBoolean("oouk", true);
			openActivityForResultWithBundle(DeviceInfoActivity.class, 11, extras);
			break;

		case R.id.device_delete:
			this.confirmDelete();
			break;

		case R.id.device_filter_info:
			handler.sendMessage(handler.obtainMessage(722));
			break;

		// Both close this screen, reporting 501 or 502 to the caller.
		case R.id.device_homeFurnishing:
			setResult(501);
			finish();
			break;
		case R.id.device_scene:
			setResult(502);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Reuses the task dialog: it shows the removal text and rebinds the dialog's OK button.
	 * progressDialog and okButton are created in onResume.
	 */
	private void confirmDelete() {
		progressDialog.showMessageRes(R.string.base_remove_desc);
		okButton.setOnClickListener(new Old2DeleteClickListener(this));
	}

	/**
	 * Reads the saved city as name#code. With nothing saved it shows the setup prompt and sends no
	 * request. The value must contain '#', or index 1 of the split does not exist and the call
	 * throws. For example, "X#101" shows "X " and posts id CN101.
	 */
	final void loadWeather() {
		String cityInfo = AppSession.getInstance().getMainActivity().getSavedWck();

		if (cityInfo == null) {
			cityView.setText(R.string.weather_setup);
		} else {
			String cityName = cityInfo.split("#")[0];
			String cityCode = cityInfo.split("#")[1];

			cityView.setText(cityName + " ");

			Old2WeatherResponseHandler responseHandler = new Old2WeatherResponseHandler(this);

			RequestParams rp = RequestParamsFactory.createUserParams();
			rp.put("id", "CN" + cityCode);

			String url = UrlBuilder.buildUrl("/open/aq/weather!open_get.action");
			HttpHelper.postJsonWithParams(url, rp, responseHandler);
		}

	}

	/**
	 * Posts requestParams, which onResume fills with the terminal MAC as id, so this must run
	 * after onResume.
	 */
	final void requestAirQuality() {

		vibrator.vibrate(30);
		PurifierQualityResponseHandler responseHandler = new PurifierQualityResponseHandler(this);

		String url = UrlBuilder.buildUrl("/open/aq/air-quality!open_this.action");
		HttpHelper.postJsonWithParams(url, requestParams, responseHandler);
	}

	/**
	 * Starts at most one timer: the first run comes after 50 ms, then one every 12 s. onDestroy
	 * cancels the timer and nulls it.
	 */
	final void startParamTimer() {
		if (paramTimer == null) {
			paramTimer = new Timer("apParam");
			paramTask = new PurifierRefreshTask(this);
			paramTimer.schedule(paramTask, 50, 12000);
		}
	}

	/**
	 * Fills the outdoor views only when the success flag is true. tem is parsed as a float, hum
	 * and pm25 as ints. A missing key, a bad number or a null outdoorJson is caught and logged;
	 * views set before the failure keep their new values and the rest stay unchanged.
	 */
	final void updateOutdoorInfo() {
		try {

			if (outdoorJson.getBoolean("success")) {

				JSONObject obj = outdoorJson.getJSONObject("obj");

				outdoorTempView.setText(obj.getString("tem") + "℃");
				int tempId = AirLevelMapper.temperatureIcon(Float.valueOf(obj.getString("tem")).floatValue());
				outdoorTempView.setCompoundDrawablesWithIntrinsicBounds(temperatureIcon, null, getResources().getDrawable(tempId), null);

				outdoorHumidityView.setText(obj.getString("hum") + "%");
				int humId = AirLevelMapper.humidityIcon(Integer.valueOf(obj.getString("hum")).intValue());
				outdoorHumidityView.setCompoundDrawablesWithIntrinsicBounds(humidityIcon, null, getResources().getDrawable(humId), null);

				outdoorAqiView.setText(obj.getString("aqi") + "  " + obj.getString("aqiDesc"));

				outdoorPm25View.setText(obj.getString("pm25") + "μg/m3");
				int pm25Id = AirLevelMapper.pm25Icon(Integer.valueOf(obj.getString("pm25")).intValue());
				outdoorPm25View.setCompoundDrawablesWithIntrinsicBounds(pm25Icon, null, getResources().getDrawable(pm25Id), null);
				weatherDescView.setText(obj.getString("desc"));
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}
	private int sendCount = 0;
	/**
	 * Sends one control command unless a previous send is still marked busy. sendCount counts
	 * every call, and a refused call with an even count clears sendBusy. For example, a send at
	 * count 1 sets busy, a tap at count 2 is refused but clears busy, and a tap at count 3 sends.
	 * On a failed write, sendBusy and the sent pair keep their old values.
	 */
	void sendCommand(int cmd) {
		sendCount++;
		if (sendBusy) {
			// The refused tap's lastCommand and windLevel are rolled back to those of the command
			// already sent, so the pending reply is still matched to it.
			lastCommand = sentCommand;
			windLevel = sentWind;
			showToast(getString(R.string.rc_send_too_fast));
			if(sendCount%2==0){
				sendBusy = false;
			}
			return;
		}
		vibrator.vibrate(30);
		message.setMsgType(cmd);
		// in sleep mode every command except the lock keys leaves sleep mode first
		if (sleepOn && cmd != 215 && cmd != 214) {
			message.setMsgType(252);
			lastCommand = 2512;
		}

		try {
			String msg = new Gson().toJson(message);
			writeToSocket(msg);
			// Busy and the sent pair are recorded only after the write returns without throwing.
			sendBusy = true;
			sentCommand = lastCommand;
			sentWind = windLevel;
		} catch (Exception e) {
			DebugLog.log("发送错误=" + cmd);
			showToast(getString(R.string.rc_send_err_socket));
		}
	}

	/**
	 * Sends cmd as it is: no busy check, no vibration, no sleep override and no change to
	 * lastCommand.
	 */
	private void sendRawCommand(int cmd) {
		try {
			message.setMsgType(cmd);
			writeToSocket(new Gson().toJson(message));
		} catch (Exception e) {
			DebugLog.log("发送错误=" + cmd);
			showToast(getString(R.string.rc_send_err_socket));
		}
	}

	private void writeToSocket(String msg) throws Exception {
		// Any socket state other than 2 starts a reconnect thread and throws. The caller then
		// shows the socket error toast, and nothing is sent.
		if (socket.getState() != 2) {
			reconnectSocket();
			throw new Exception("与服务失去连接");
		}
		socket.send(msg);
		DebugLog.log("--成功发送---" + msg);
	}

	/**
	 * 显示AQ数据
	 */
	void showAirQuality(AirQuality aq) {

		// Null data leaves every view unchanged. The readings arrive as strings, and
		// Integer.valueOf or new Float throws on non-numeric text; nothing here catches that.
		if (aq != null) {

			int quality = Integer.valueOf(aq.getQuality());
			float temp = new Float(aq.getTemperature());
			int humidity = Integer.valueOf(aq.getHumidity());

			int tempIconId = AirLevelMapper.temperatureIcon(temp);
			int humIconId = AirLevelMapper.humidityIcon(humidity);

			// The drawable is fetched only when the mapped icon id differs from the cached one.
			if (lastHumIconId != humIconId) {
				Drawable drawableHumidity = getResources().getDrawable(humIconId);
				indoorHumidityView.setCompoundDrawablesWithIntrinsicBounds(humidityIcon, null, drawableHumidity, null);
				lastHumIconId = humIconId;

			}

			// -999 marks a missing reading, which is shown as the bare unit.
			if (humidity == -999) {
				indoorHumidityView.setText("%  ");
			} else {
				indoorHumidityView.setText(aq.getHumidity() + "%  ");
			}

			if (lastTempIconId != tempIconId) {
				Drawable drawableTemp = getResources().getDrawable(tempIconId);
				indoorTempView.setCompoundDrawablesWithIntrinsicBounds(temperatureIcon, null, drawableTemp, null);
				lastTempIconId = tempIconId;
			}

			if (temp == -999.0F) {
				indoorTempView.setText("℃  ");
			} else {
				indoorTempView.setText(aq.getTemperature() + "℃  ");
			}

			// A missing quality fills 180 / 4 = 45 of the ring, labelled "0" in the level-0
			// colour, with no time shown.
			if (quality == -999) {
				pm25Bar.setBottomText("");
				pm25Bar.setProgressWithTextAndColor(maxPm25 / 4, "0", AirLevelMapper.pm25Color(0));
			} else {
				// getTimes is taken as milliseconds since the epoch and shown as HH:mm:ss under
				// the ring.
				pm25Bar.setBottomText(DateUtils.format(new Date(aq.getTimes().longValue()), "HH:mm:ss"));
				// Drawing is clamped up to 30 while the label keeps the real value: quality 12
				// fills 30 of 180 and reads "12".
				pm25Bar.setProgressWithTextAndColor(quality > 30 ? quality : 30, String.valueOf(quality), AirLevelMapper.pm25Color(quality));

			}

			// VOC has no source in this method and always shows a dash.
			indoorVocView.setText("-");
		}
	}

	void showFilterInfo(String queryResult){
		DebugLog.logWithClass(getClass(), "打开显示过滤网的页面");
		// The dialog is created on first use and then reused.
		if(filterDialog==null){
			filterDialog = new InfoDialog(this);
		}
		try {
			// The first 78 characters are dropped before parsing, so a shorter string throws. Any
			// exception puts its message in the dialog instead of the list.
			String filterData = queryResult.substring(78,queryResult.length());
			List<FilterInfo> items = FilterParser.parseFilters(filterData);
			StringBuilder infoStr = new StringBuilder("");
			int size = items.size();
			// Entries are numbered from 1 and show remaining time as design time minus used time,
			// e.g. 2000 and 500 give 1500. A blank line separates entries but none follows the
			// last one. An empty list shows empty text.
			for(int i = 1;i<=size;i++){
				FilterInfo item = items.get(i-1);
				infoStr.append(i) .append("、") .append("SN:") .append(item.getSn()) .append("  ") .append(getString(R.string.base_surplusTime)) .append(":") .append(item.getDesignTime()-item.getUsedTime());
				if(i < size){
					infoStr.append("\n\n");
				} 
			}

			filterDialog.showMessage(getString(R.string.device_filter_info),infoStr.toString());
		} catch (Exception e) {
			filterDialog.showMessage(getString(R.string.device_filter_info),e.getMessage());
		}
	}

	/**
	 * Synchronized because it can be called from more than one thread. Any running sweep is
	 * cancelled, its step is reset and countingUp is raised before a new one may start. The Timer
	 * itself is reused.
	 */
	synchronized void toggleSweep(boolean sweep) {
		if (sweepTimer == null) {
			sweepTimer = new Timer();
		}

		if (sweepTask != null) {
			sweepTask.cancel();
			sweepTask = null;
			sweepTimer.purge();
			sweepStep = 0;
			countingUp = true;
		}

		if (sweep) {
			// A new sweep discards qualityData. Its task then runs after 5 ms and every 45 ms
			// until the next call cancels it.
			qualityData = null;
			sweepTask = new Old2SweepTask(this);
			sweepTimer.schedule(sweepTask, 5, 45);
		}

	}

	private void setViewsClickable(boolean clickable, ImageView... views) {
		for (ImageView v : views) {
			v.setClickable(clickable);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.log("AirPurifierActivity----resultCode=" + resultCode);
		// Branches on resultCode alone and ignores requestCode. 4002 carries the new name in the
		// "newName" extra: the terminal and title are updated, and 400 is passed to this screen's
		// caller. 4031 posts handler message 500 and forwards 4031.
		switch (resultCode) {
		case 4002:
			String newName = data.getExtras().getString("newName");
			terminal.setName(newName);
			setTopTitle(newName);
			setResult(400);
			break;

		case 4031:
			handler.sendMessage(handler.obtainMessage(500));
			setResult(4031);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_purifier_old2);


		// The launching intent must carry a Terminal under "terminal". Its name titles the screen
		// and its MAC addresses every message.
		terminal = (Terminal) getIntent().getSerializableExtra("terminal");

		setTopTitle(terminal.getName());

		message = new AppMessage();
		message.setReceiverId(terminal.getMac());

		indoorTempView = (TextView) findViewById(R.id.air_purifier_in_temp);
		indoorHumidityView = (TextView) findViewById(R.id.air_purifier_in_humidity);
		indoorVocView = (TextView) findViewById(R.id.air_purifier_in_voc);
		indoorAqiView = (TextView) findViewById(R.id.air_purifier_in_aqi);
		pm25Bar = (MyCircleProgressBar) findViewById(R.id.pm25_roundProgressBar);
		pm25Bar.setMax(maxPm25);

		cityView = (TextView) findViewById(R.id.air_purifier_out_city);
		weatherDescView = (TextView) findViewById(R.id.air_purifier_out_weather);
		weatherIconView = (TextView) findViewById(R.id.air_purifier_out_weather_icon);
		outdoorTempView = (TextView) findViewById(R.id.air_purifier_out_temp);
		outdoorHumidityView = (TextView) findViewById(R.id.air_purifier_out_humidity);
		outdoorAqiView = (TextView) findViewById(R.id.air_purifier_out_aqi);
		outdoorPm25View = (TextView) findViewById(R.id.air_purifier_out_pm25);

		pm25Icon = this.getResources().getDrawable(R.drawable.pm25_icon);

		temperatureIcon = this.getResources().getDrawable(R.drawable.temperature_icon);
		humidityIcon = this.getResources().getDrawable(R.drawable.humidity_icon);
		vocIcon = this.getResources().getDrawable(R.drawable.voc_icon);

		aqiIcon = this.getResources().getDrawable(R.drawable.aqi_icon);
		aqiIconAlt = this.getResources().getDrawable(R.drawable.aqi_icon);

		switchButton = (ImageView) findViewById(R.id.btn_ctrl_switch);

		sleepButton = (ImageView) findViewById(R.id.btn_ctrl_sleep);
		smartButton = (ImageView) findViewById(R.id.btn_ctrl_smart);
		lockButton = (ImageView) findViewById(R.id.btn_ctrl_lock);

		wind1Button = (ImageView) findViewById(R.id.btn_ctrl_wind1);
		wind2Button = (ImageView) findViewById(R.id.btn_ctrl_wind2);
		wind3Button = (ImageView) findViewById(R.id.btn_ctrl_wind3);
		wind4Button = (ImageView) findViewById(R.id.btn_ctrl_wind4);

		buttonFlipper = (ViewFlipper) findViewById(R.id.air_purifier_buttons_filpper);
		buttonFlipper.setOnTouchListener(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// The pattern waits 50 ms and then vibrates 50 ms; a repeat index of -1 plays it once.
		long[] pattern = { 50, 50 }; // OFF/ON/OFF/ON...
		vibrator.vibrate(pattern, -1);

		// Starts with the device shown as off: flags are cleared, and every control except the
		// switch is unclickable until a status code or a 2101 reply changes that.
		updateSwitchState(false);

	}
	@Override
	protected void onDestroy() {

		if(filterDialog!=null){
			filterDialog.dismiss();
			filterDialog = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// Each timer's task is cancelled before the timer itself.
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

		
		// In this class socket is set only by connectSocket, which runs from onResume.
		if (socket != null) {
			socket.stop();
		}

		super.onDestroy();
		DebugLog.log("**AirPurifierActivity-----onDestroy");
	}

	@Override
	protected void onPause() {

		paused = true;
		// Pairs with the registration in onResume. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(statusReceiver);
		super.onPause();
	}

	@Override
	public void popMenu(View view) {
		DebugLog.log("AirStoneActivity---popMenu--" + view);
		// Toggles the popup. When shown, it is anchored to the view and lifted by the height of
		// the view's parent RelativeLayout.
		if (menuWindow.isShowing()) {
			menuWindow.dismiss();
		} else {
			RelativeLayout top = (RelativeLayout) view.getParent();
			menuWindow.showAsDropDown(view, 0, -top.getHeight());
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// A swipe of more than 10 px pages the button flipper. A right swipe (down at 100, up at
		// 150) shows the previous page, and a left swipe shows the next. Down and up events are
		// consumed; other actions return false.
		boolean result = true;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchUpX = event.getX();
			if (Math.abs(touchUpX - touchDownX) > 10.0F) {

				if (touchUpX - touchDownX > 10.0F) {

					buttonFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
					buttonFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));

					buttonFlipper.showPrevious();
				} else {

					buttonFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
					buttonFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));

					buttonFlipper.showNext();

				}
			}
		} else {
			result = false;
		}

		return result;

	}

	@Override
	protected void onResume() {


		super.onResume();
		
		paused = false;

		// Registered on each resume and unregistered in onPause, so broadcasts reach this screen
		// only while it is resumed.
		IntentFilter filter = new IntentFilter("action_ap_control");
		registerReceiver(statusReceiver, filter);
		
		// The dialog, OK button, menu and parameters are built once and reused across resumes;
		// doClick, confirmDelete and requestAirQuality rely on them.
		if(progressDialog==null){
			progressDialog = new TaskProgressDialog(this);
			okButton = (TextView) progressDialog.findViewById(R.id.task_button_ok);
		}
		
		if (menuWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.menu_device_layout, null);
			menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			menuWindow.setBackgroundDrawable(new BitmapDrawable());
			menuWindow.setOutsideTouchable(true);
			menuWindow.setFocusable(true);
		}
		
		if(requestParams==null){
			requestParams = RequestParamsFactory.createUserParams();
			requestParams.put("id",terminal.getMac());
		}

		// refreshData runs on every resume. connectSocket gets the client and starts its thread
		// only the first time, because socket then stays set.
		refreshData();
		connectSocket();

	}

	/**
	 * Sleep shows every mode and wind button in its inactive image. Leaving sleep redraws the wind
	 * buttons from currentWind and then the smart button.
	 */
	private void updateSleepButton() {
		if (sleepOn) {
			sleepButton.setImageResource(R.drawable.ctrl_sleep_2);
			smartButton.setImageResource(R.drawable.ctrl_smart_1);
			lockButton.setImageResource(R.drawable.ctrl_lock_1);

			wind1Button.setImageResource(R.drawable.ctrl_wind1_1);
			wind2Button.setImageResource(R.drawable.ctrl_wind2_1);
			wind3Button.setImageResource(R.drawable.ctrl_wind3_1);
			wind4Button.setImageResource(R.drawable.ctrl_wind4_1);

		} else {
			sleepButton.setImageResource(R.drawable.ctrl_sleep_1);

			updateWindButtons();
			updateSmartButton();
		}
	}

	private void updateSmartButton() {
		if (smartOn) {
			smartButton.setImageResource(R.drawable.ctrl_smart_2);
			updateWindButtons();
		} else {
			smartButton.setImageResource(R.drawable.ctrl_smart_1);
		}

	}

	private void updateWindButtons() {
		DebugLog.log("doWind---" + currentWind);
		// Levels 1 to 4 highlight one button and 0 dims all four. Any other value leaves the
		// images as they were.
		switch (currentWind) {
		case 1:
			wind1Button.setImageResource(R.drawable.ctrl_wind1_2);
			wind2Button.setImageResource(R.drawable.ctrl_wind2_1);
			wind3Button.setImageResource(R.drawable.ctrl_wind3_1);
			wind4Button.setImageResource(R.drawable.ctrl_wind4_1);

			break;
		case 2:
			wind1Button.setImageResource(R.drawable.ctrl_wind1_1);
			wind2Button.setImageResource(R.drawable.ctrl_wind2_2);
			wind3Button.setImageResource(R.drawable.ctrl_wind3_1);
			wind4Button.setImageResource(R.drawable.ctrl_wind4_1);

			break;
		case 3:
			wind1Button.setImageResource(R.drawable.ctrl_wind1_1);
			wind2Button.setImageResource(R.drawable.ctrl_wind2_1);
			wind3Button.setImageResource(R.drawable.ctrl_wind3_2);
			wind4Button.setImageResource(R.drawable.ctrl_wind4_1);
			break;
		case 4:
			wind1Button.setImageResource(R.drawable.ctrl_wind1_1);
			wind2Button.setImageResource(R.drawable.ctrl_wind2_1);
			wind3Button.setImageResource(R.drawable.ctrl_wind3_1);
			wind4Button.setImageResource(R.drawable.ctrl_wind4_2);
			break;
		case 0:
			wind1Button.setImageResource(R.drawable.ctrl_wind1_1);
			wind2Button.setImageResource(R.drawable.ctrl_wind2_1);
			wind3Button.setImageResource(R.drawable.ctrl_wind3_1);
			wind4Button.setImageResource(R.drawable.ctrl_wind4_1);
		default:
			break;
		}
	}

	/**
	 * Sets the other controls' clickability to on. Off clears every mode flag, sets both wind
	 * fields to 1, drops the pending code and mode index, and shows every button inactive;
	 * switchOn is left to the caller. On lights only the switch and wind 1, without consulting
	 * currentWind.
	 */
	private void updateSwitchState(boolean on) {
		DebugLog.log("doSwitch---" + on);

		ImageView[] buttons = { smartButton, sleepButton, lockButton, wind1Button, wind2Button, wind3Button, wind4Button };
		setViewsClickable(on, buttons);

		if (!on) {

			smartOn = sleepOn = lockOn = ionOn = ozoneOn = false;
			switchButton.setClickable(true);// the lock may have disabled it

			windLevel = currentWind = 1;
			lastCommand = -99;
			modeIndex = 0;

			switchButton.setImageResource(R.drawable.ctrl_switch_1);

			smartButton.setImageResource(R.drawable.ctrl_smart_1);
			sleepButton.setImageResource(R.drawable.ctrl_sleep_1);
			lockButton.setImageResource(R.drawable.ctrl_lock_1);

			wind1Button.setImageResource(R.drawable.ctrl_wind1_1);
			wind2Button.setImageResource(R.drawable.ctrl_wind2_1);
			wind3Button.setImageResource(R.drawable.ctrl_wind3_1);
			wind4Button.setImageResource(R.drawable.ctrl_wind4_1);

		} else {

			switchButton.setImageResource(R.drawable.ctrl_switch_2);
			wind1Button.setImageResource(R.drawable.ctrl_wind1_2);

		}

	}

	private void connectSocket() {

		if (socket == null) {
			socket = AppSocketClient.getInstance();
			new Thread(new PurifierRefreshRunnable(this)).start();
		}

	}

	private void reconnectSocket() {
		new Thread(new PurifierReloadRunnable(this)).start();
	}

	/**
	 * Applies one reply code to the state. The cases cover every code stored in lastCommand plus
	 * 2123 and 2413. Unknown codes, including -99, do nothing.
	 */
	void handleControlCode(int cmd) {
		switch (cmd) {
		case 2167:
			// Toggling smart also resets the shown wind level to 1 before redrawing.
			smartOn = !smartOn;
			currentWind = 1;
			updateWindButtons();
			updateSmartButton();
			break;
		case 2512:
			sleepOn = !sleepOn;
			updateSleepButton();
			break;
		case 2145:
			lockOn = !lockOn;
			updateLockButton();
			break;
		case 2101:
			switchOn = !switchOn;
			updateSwitchState(switchOn);
			break;
		case 2214:
			// The pending level becomes current, and a manual wind change turns smart off.
			currentWind = windLevel;
			updateWindButtons();
			if (smartOn) {
				smartOn = false;
				updateSmartButton();

			}
			break;
		case 2123:
			ionOn = !ionOn;
			break;
		case 2413:
			modeIndex++;
			if (modeIndex == 4) {
				modeIndex = 0;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Reads six two-digit decimal fields from the first 12 characters: power, wind level, sleep,
	 * smart, lock and ion, where any non-zero value means on. For example, "010200000100" means on
	 * at level 2, sleep and smart off, locked, ion off. A FFFFFF prefix is ignored. A short or
	 * non-decimal string throws before any field is assigned, so it is only logged.
	 */
	void syncStateFromCode(String statusCode) {
		try {
			String code = statusCode.substring(0, 12);
			DebugLog.logWithClass(getClass(), " 校对净化器按键=" + code);
			if (!code.startsWith("FFFFFF")) {
				boolean power = (Integer.valueOf(code.substring(0, 2)) == 0) ? false : true;
				int level = Integer.valueOf(code.substring(2, 4));
				boolean sleep = (Integer.valueOf(code.substring(4, 6)) == 0) ? false : true;
				boolean smart = (Integer.valueOf(code.substring(6, 8)) == 0) ? false : true;
				boolean lock = (Integer.valueOf(code.substring(8, 10)) == 0) ? false : true;
				boolean ion = (Integer.valueOf(code.substring(10, 12)) == 0) ? false : true;

				windLevel = currentWind = level;
				smartOn = smart;
				ionOn = ion;
				sleepOn = sleep;
				lockOn = lock;
				switchOn = power;
				// When power is off, updateSwitchState clears the flags just assigned and resets
				// wind to 1. When power is on, sleep (and through it the wind and smart buttons)
				// is redrawn from the new flags.
				updateSwitchState(power);
				if (power) {
					updateSleepButton();

					// Runs after updateSwitchState(true), so a set lock overrides the clickability
					// that call just granted.
					updateLockButton();
				}

			}

		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	private void updateLockButton() {

		// Lock makes every other control unclickable, the switch included; the lock button itself
		// stays clickable.
		ImageView[] buttons = { switchButton, smartButton, sleepButton, wind1Button, wind2Button, wind3Button, wind4Button };
		setViewsClickable(!lockOn, buttons);

		if (lockOn) {
			lockButton.setImageResource(R.drawable.ctrl_lock_2);
		} else {
			lockButton.setImageResource(R.drawable.ctrl_lock_1);
		}
	}
	
	private void refreshData() {
		// Posts handler messages 500 and 503 on every call. The aqi timer (first run after 2 s,
		// then every 5 s) starts only when autoQuery is set, and autoQuery starts false.
		handler.sendMessage(handler.obtainMessage(500));
		handler.sendMessage(handler.obtainMessage(503));
		
		if (autoQuery && aqiTimer == null) {
			aqiTimer = new Timer("aqiQuery");
			aqiTask = new Old2PulseTask(this);
			aqiTimer.schedule(aqiTask, 2000, 5000);
		}

	}

	/**
	 * Registered and unregistered with the "action_ap_control" filter in onResume and onPause.
	 */
	private BroadcastReceiver statusReceiver = new Old2BroadcastReceiver(this);

	private boolean autoQuery = false;

}
