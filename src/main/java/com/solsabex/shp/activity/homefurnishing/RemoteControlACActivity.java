/*
 * Runs the remote-control screen for one air conditioner. On resume it registers a broadcast
 * receiver, starts a timer that polls indoor air quality, posts the first of a chain of handler
 * messages that make sure the format-code and key-code files exist on external storage, and
 * connects the shared socket client. Each check or download step posts the message constant for
 * the next step, and the chain ends in LOAD_KEY_CODE_FILE. A button press goes from doClick to
 * sendControlCode, which records the view id in lastButtonId, builds a code string from the
 * current state with buildControlCode and sends it as JSON over the socket. The displayed state
 * moves forward only when onControlReply is later called for that same lastButtonId.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.util.CodeGenerator;
import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.app.util.HttpDownloader;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.dialog.EditDialog;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.AirQuality;
import com.solsabex.shp.entity.HomeFurnishing;
import com.solsabex.socket.client.AppSocketClient;
import com.solsabex.socket.common.AppMessage;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 空调的遥控器Activity
 * 
 */
public class RemoteControlACActivity extends MyBaseActivity {

	/**
	 * 当前设备的对象
	 */
	HomeFurnishing homeFurnishing;

	/**
	 * APP与设备间传输的对象
	 */
	private AppMessage appMessage;

	/**
	 * Taken from homeFurnishing in onCreate; names the key-code file both on disk and in its
	 * download path.
	 */
	private String libraryName;
	/**
	 * Built once in onResume with the terminal MAC as "id" and reused by every air-quality poll.
	 */
	private RequestParams httpParams;
	/**
	 * From the intent extra; names the format-code file on disk and in its download path.
	 */
	String formatCodeVersion;

	private Vibrator vibrator = null;
	/**
	 * Created on the first onResume, which is also the only time that block calls
	 * refreshControlState; later reused as the delete confirmation.
	 */
	TaskProgressDialog progressDialog;
	EditDialog inputDialog;
	private PopupWindow menuPopup;

	private TextView progressOkButton;
	private TextView dialogOkButton;
	private TextView pmValueView;
	private TextView tempView, humidityView;

	/**
	 * Registered in onResume and unregistered in onPause, so it is registered only while the
	 * activity is resumed.
	 */
	private BroadcastReceiver responseReceiver = new ACResponseReceiver(this);

	/**
	 * Message codes posted to handler; each check or download method posts the code for the step
	 * that follows it.
	 */
	static final int DOWNLOAD_FORMAT_CODE_FILE = 26;
	static final int CHECK_KEY_CODE_FILE = 27;
	static final int DOWNLOAD_KEY_CODE_FILE = 28;
	static final int LOAD_KEY_CODE_FILE = 29;
	static final int CHECK_FORMAT_CODE_FILE = 25;

	String errorMessage = "";
	Handler handler = new ACHandler(this);

	/**
	 * Created once by startAqiQuery and cancelled together with aqiTimerTask in onDestroy.
	 */
	private Timer aqiTimer;

	private TimerTask aqiTimerTask;

	private Animation swingAnimation;
	private Animation workingAnimation;
	/**
	 * Last PM2.5 background resource applied; starting at 0 means the first update always sets a
	 * background.
	 */
	private int pmLevelIcon = 0;

	// 按钮图标和摇控运行状态的显示
	private ImageView fanSpeedIcon;
	private TextView fanSpeedLabel;
	private ImageView swingIcon;
	private TextView swingLabel;
	private TextView acTempView;
	private ImageView btnOn;
	private ImageView btnAuto;
	private ImageView btnCool;
	private ImageView btnWarm;
	private ImageView btnDehumidify;
	private ImageView btnBlowing;
	private ImageView btnFanSpeed;
	private ImageView btnSwing;
	private ImageView btnTempDown;
	private ImageView btnTempUp;

	/**
	 * Null until loadCodeLibrary runs; buildControlCode returns null while it is null.
	 */
	private CodeGenerator codeLibrary;

	/**
	 * Starts false, so the first refreshControlState leaves every control except power disabled;
	 * only onControlReply changes it.
	 */
	private boolean powerOn;
	private int modeCount = 0;
	private int humidityLevel = 0;
	private int modeIndex = 0; // 0=自动, 1=制冷, 2=除湿, 3=送风, 4=制热
	/**
	 * Shown as index + 16, so the default 10 displays 26℃.
	 */
	private int tempSetting = 10; // 0-14(16-30度)
	private int fanSpeedIndex = 0; // 0-3: 0=自动, 1=1阶 , 2=2阶, 3=3阶
	private int swingIndex = 0; // 0-4: 0=自动, 1-4=风向一至四档
	/**
	 * Written by sendControlCode before the code is built; buildControlCode and onControlReply
	 * both branch on it.
	 */
	private int lastButtonId = -1; // 前一个用户点击的按钮R.id
	AirQuality airQuality;

	AppSocketClient socketConnection;
	boolean ready = true;
	/**
	 * Set after each successful send and cleared by a later dropped press; see sendControlCode.
	 */
	boolean sendThrottled;
	/**
	 * Overwritten with 300 on every send and copied into appMessage as its message type.
	 */
	int msgType = -99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The "homeFurnishing" extra must be present, because its library name, name and terminal
		// MAC are read right away. appMessage is addressed to that MAC once here and reused for
		// every send.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_control_ac);
		homeFurnishing = (HomeFurnishing) getIntent().getSerializableExtra(
				"homeFurnishing");
		formatCodeVersion = getIntent().getStringExtra("formatCodeVersion");
		libraryName = homeFurnishing.getLibraryName();
		DebugLog.logWithClass(this.getClass(), "家居=" + homeFurnishing);
		setTopTitle(homeFurnishing.getName());

		appMessage = new AppMessage();
		appMessage.setReceiverId(homeFurnishing.getTerminal().getMac());
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// Pattern {50, 50} with repeat -1 plays once: a 50 ms wait, then a 50 ms vibration.
		vibrator.vibrate(new long[] { 50, 50 }, -1);

		pmValueView = (TextView) findViewById(R.id.ac_in_pmValue);
		tempView = (TextView) findViewById(R.id.ac_in_temp);
		humidityView = (TextView) findViewById(R.id.ac_in_humidity);
		acTempView = (TextView) findViewById(R.id.rc_ac_temp);
		fanSpeedIcon = (ImageView) findViewById(R.id.rc_ac_fengSu);
		fanSpeedLabel = (TextView) findViewById(R.id.rc_ac_fengSu_label);
		swingIcon = (ImageView) findViewById(R.id.rc_ac_fengXiang);
		swingLabel = (TextView) findViewById(R.id.rc_ac_fengXiang_label);
		btnOn = (ImageView) findViewById(R.id.rc_ac_btn_ctrl_on);
		btnOn = (ImageView) findViewById(R.id.rc_ac_btn_ctrl_off);
		btnAuto = (ImageView) findViewById(R.id.rc_ac_btn_ctrl_auto);
		btnCool = (ImageView) findViewById(R.id.rc_ac_btn_ctrl_leng);
		btnWarm = (ImageView) findViewById(R.id.rc_ac_btn_ctrl_nuan);
		btnDehumidify = (ImageView) findViewById(R.id.rc_ac_btn_ctrl_chuShi);
		btnBlowing = (ImageView) findViewById(R.id.rc_ac_btn_ctrl_songFeng);
		btnFanSpeed = (ImageView) findViewById(R.id.rc_ac_btn_ctrl_fengSu);
		btnSwing = (ImageView) findViewById(R.id.rc_ac_btn_ctrl_fengXiang);
		btnTempDown = (ImageView) findViewById(R.id.rc_ac_btn_ctrl_jiangWen);
		btnTempUp = (ImageView) findViewById(R.id.rc_ac_btn_ctrl_shengWen);
	}

	@Override
	protected void onDestroy() {
		// Teardown order: dialogs, then the code library, then the polling timer, then the socket
		// client.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (inputDialog != null) {
			inputDialog.dismiss();
			inputDialog = null;
		}
		if (codeLibrary != null) {
			codeLibrary.reset();
			codeLibrary = null;
		}
		aqiTimerTask.cancel();
		aqiTimer.cancel();
		// purge removes the cancelled task from the timer's queue after cancel.
		aqiTimer.purge();
		if (socketConnection != null) {
			socketConnection.stop();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pairs with the registerReceiver call in onResume.
		unregisterReceiver(responseReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check limits this block to the first resume, so later resumes keep the current
		// power and mode display.
		if (progressDialog == null) {
			progressDialog = new TaskProgressDialog(this);
			progressOkButton = (TextView) progressDialog
					.findViewById(R.id.task_button_ok);
			refreshControlState();
		}

		// 注册广播接收器
		IntentFilter filter = new IntentFilter("action_rc_control");
		registerReceiver(responseReceiver, filter);

		if (menuPopup == null) {
			View popupView = LayoutInflater.from(this).inflate(
					R.layout.menu_homefurnishing_layout, null);
			menuPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// A background drawable and outside-touchable allow touches outside the popup to
			// dismiss it.
			menuPopup.setBackgroundDrawable(new BitmapDrawable());
			menuPopup.setOutsideTouchable(true);
			menuPopup.setFocusable(true);
		}
		// Created once; the MAC put here identifies the terminal for the air-quality query.
		if (httpParams == null) {
			httpParams = RequestParamsFactory.createUserParams();
			httpParams.put("id", homeFurnishing.getTerminal().getMac());
		}

		// Guarded inside, so the timer is started only on the first resume.
		startAqiQuery();
		// Each resume starts the code file check again, which ends in loading the code library.
		handler.sendMessage(handler.obtainMessage(CHECK_FORMAT_CODE_FILE));

		// Also guarded, so the socket thread is started once per activity instance.
		connectSocket();

	}

	/**
	 * 开启异步任务查询空气质量与温湿度
	 */
	private void startAqiQuery() {
		// First run after 2 s, then every 5 s with fixed delay, on the timer's own background
		// thread.
		if (aqiTimer == null) {
			aqiTimer = new Timer("aqiQuery");
			aqiTimerTask = new ACPollTask(this);
			aqiTimer.schedule(aqiTimerTask, 2 * 1000, 5 * 1000);
		}
	}

	/**
	 * 查询温湿度和PM2.5
	 */
	final void queryAirQuality() {
		// airQuality is cleared before the request, so updateAirQualityView does nothing until a
		// new value is assigned.
		ACAirQualityHandler handler = new ACAirQualityHandler(this);
		airQuality = null;
		// 调用HttpHelper查询气象信息
		HttpHelper.postJsonWithParams(
				UrlBuilder.buildUrl("/open/aq/air-quality!open_this.action"),
				httpParams, handler);

	}

	/**
	 * 更新空气质量和温湿度状态
	 */
	final void updateAirQualityView() {
		// The three values arrive as strings; a non-numeric quality or humidity makes
		// Integer.valueOf throw NumberFormatException.
		if (airQuality != null) {
			// 更新PM2.5
			int pmValueInt = Integer.valueOf(airQuality.getQuality());// PM2.5值
			float tempValueFloat = new Float(airQuality.getTemperature());// 温度
			int humidityInt = Integer.valueOf(airQuality.getHumidity());// 湿度
			int pmLevelIconTemp = R.drawable.pm25_level_1;
			// Example: a PM2.5 of 80 fails < 35 and < 75 but passes < 150, so level 3 is chosen.
			// The -999 marker falls in the first band and gets level 1 with "-" as its text.
			if (pmValueInt < 35) {
				pmLevelIconTemp = R.drawable.pm25_level_1;
			} else if (pmValueInt < 75) {
				pmLevelIconTemp = R.drawable.pm25_level_2;
			} else if (pmValueInt < 150) {
				pmLevelIconTemp = R.drawable.pm25_level_3;
			} else {
				pmLevelIconTemp = R.drawable.pm25_level_4;
			}
			// The background is replaced only when the level changes, not on every poll.
			if (pmLevelIcon != pmLevelIconTemp) {
				pmLevelIcon = pmLevelIconTemp;
				pmValueView.setBackgroundResource(pmLevelIconTemp);
			}
			if (pmValueInt == -999) {
				pmValueView.setText("-");
			} else {
				pmValueView.setText(airQuality.getQuality());
			}

			// 更新湿度和温度
			if (humidityInt == -999) {
				humidityView.setText(" %");
			} else {
				humidityView.setText(" " + airQuality.getHumidity() + "%");
			}

			if (tempValueFloat == -999) {
				tempView.setText(" " + "℃" + "  ");
			} else {
				tempView.setText(" " + airQuality.getTemperature() + "℃" + "  ");
			}
		}
	}

	/**
	 * 首次进入时获取Socket连接并启动后台线程
	 */
	private void connectSocket() {
		// The singleton is fetched once, and the connect thread is only started on the first call.
		if (socketConnection == null) {
			// Shared client instance; the connect runnable runs on its own thread.
			socketConnection = AppSocketClient.getInstance();
			new Thread(new ACSocketConnectRunnable(this)).start();
		}
	}

	private void reconnectSocket() {
		// Each call starts a new thread; sendRawMessage calls this whenever the connection is not
		// in state 2.
		new Thread(new ACSocketReconnectRunnable(this)).start();
	}

	/**
	 * 加载格式码库与按键码库到内存
	 */
	final void loadCodeLibrary() throws Exception {
		DebugLog.logWithClass(this.getClass(), "加载格式码与按键码库到内存");
		// The library is only rebuilt when none exists or it is not ready. Both files sit under
		// solsabex//rcCode// on external storage, named after formatCodeVersion and libraryName.
		if (codeLibrary == null || !codeLibrary.isReady()) {
			codeLibrary = new CodeGenerator();

			// 加载格式码库和按键码库
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "//";

			String formatCodePath = path
					+ "solsabex//rcCode//" + formatCodeVersion
					+ ".dat";
			String keyCodePath = path + "solsabex//rcCode//"
					+ libraryName + ".dat";

			// If load throws, the exception goes to the caller and the new, unloaded instance
			// stays in codeLibrary.
			codeLibrary.load(libraryName, formatCodePath, keyCodePath);
		}
	}

	/**
	 * 检查本地格式码文件是否存在,并通知下载或加载
	 * 
	 * @throws Exception
	 */
	void checkFormatCodeFile(String formatCodeVersion) throws Exception {
		// The parameter shadows the field with the same name and alone decides the file path.
		String sdcardState = Environment.getExternalStorageState();
		// Storage must be mounted; otherwise an Exception carrying the localized storage error is
		// thrown and no message is posted.
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			String SDCardPath = Environment.getExternalStorageDirectory()
					.getPath() + "//";
			File rcCodePath = new File(SDCardPath
					+ "solsabex//rcCode//");
			if (rcCodePath == null || !rcCodePath.isDirectory()) {
				// mkdirs creates the whole directory chain, so the later download can create its
				// file there.
				rcCodePath.mkdirs();
			}

			String formatCodePath = SDCardPath
					+ "solsabex//rcCode//" + formatCodeVersion
					+ ".dat";

			File formatCodeFile = new File(formatCodePath);
			// A missing file posts DOWNLOAD_FORMAT_CODE_FILE; an existing one skips straight to
			// the key-code check.
			if (formatCodeFile == null || !formatCodeFile.isFile()) {
				// 显示用户界面，让用户去下载
				handler.sendMessage(handler
						.obtainMessage(DOWNLOAD_FORMAT_CODE_FILE));
			} else {
				handler.sendMessage(handler.obtainMessage(CHECK_KEY_CODE_FILE));
			}
		} else {
			throw new Exception(
					getString(R.string.base_sd_card_error));
		}
	}

	/**
	 * 下载格式码文件
	 * 
	 * @throws Exception
	 */
	void downloadFormatCodeFile() throws Exception {
		// Saves to the same path that checkFormatCodeFile tests, so a finished download passes
		// that check next time.
		String sdcardPathDir = Environment.getExternalStorageDirectory()
				.getPath() + "//";
		String saveFilePath = sdcardPathDir
				+ "solsabex//rcCode//" + formatCodeVersion
				+ ".dat";
		String downLoadPath = UrlBuilder.buildUrl("/openSecurity/")
				+ formatCodeVersion + ".dat";
		DebugLog.logWithClass(this.getClass(), "--文件不存在--下载文件去="
				+ downLoadPath);
		File file = new File(saveFilePath);
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			// The stream is opened before the file is created, so a failed connection leaves no
			// file behind.
			inputStream = HttpDownloader.openStream(downLoadPath,
					RequestParamsFactory.createUserMap());
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);

			// 读取InputStream中的字节,写入FileOutputStream
			byte[] buffer = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read returns -1 at end of stream.
			while ((n = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, n);
			}

			fileOutputStream.flush();
			DebugLog.logWithClass(this.getClass(), "--格式文件下载成功="
					+ saveFilePath);
			// CHECK_KEY_CODE_FILE is posted only after the whole stream is copied and flushed. On
			// any exception it is not posted and the error goes to the caller.
			handler.sendMessage(handler.obtainMessage(CHECK_KEY_CODE_FILE));
		} catch (Exception e) {
			// Deleting the partial file stops the next check from taking it as complete and
			// skipping the download.
			file.delete();
			throw e;
		} finally {
			// Close failures are ignored so they cannot hide the result or the exception from the
			// copy.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					// Ignore
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// Ignore
				}
			}
		}
	}

	/**
	 * 检查本地按键码文件是否存在,并通知下载或加载
	 * 
	 * @throws Exception
	 */
	final void checkKeyCodeFile() throws Exception {
		// Same shape as checkFormatCodeFile but keyed by libraryName; it posts
		// DOWNLOAD_KEY_CODE_FILE when the file is missing and LOAD_KEY_CODE_FILE when it exists.
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			String sdcardPathDir = Environment.getExternalStorageDirectory()
					.getPath() + "//";

			File rcCodePath = new File(sdcardPathDir
					+ "solsabex//rcCode//");
			if (rcCodePath == null || !rcCodePath.isDirectory()) {
				rcCodePath.mkdirs();
			}

			String keyCodePath = sdcardPathDir
					+ "solsabex//rcCode//" + libraryName + ".dat";

			File keyCodeFile = new File(keyCodePath);
			if (keyCodeFile == null || !keyCodeFile.isFile()) {
				// 本地没有按键码文件,通知去下载
				handler.sendMessage(handler.obtainMessage(DOWNLOAD_KEY_CODE_FILE));
			} else {
				handler.sendMessage(handler
						.obtainMessage(LOAD_KEY_CODE_FILE));
			}
		} else {
			throw new Exception(
					getString(R.string.base_sd_card_error));
		}
	}

	/**
	 * 下载按键码文件
	 * 
	 * @throws Exception
	 */

	final void downloadKeyCodeFile() throws Exception {
		// Mirrors downloadFormatCodeFile with the codes download path, and posts
		// LOAD_KEY_CODE_FILE on success; on failure the partial file is deleted and the exception
		// is rethrown.
		String sdcardPathDir = Environment.getExternalStorageDirectory()
				.getPath() + "//";
		String saveFilePath = sdcardPathDir
				+ "solsabex//rcCode//" + libraryName + ".dat";
		String downLoadPath = UrlBuilder.buildUrl("/openSecurity/codes/")
				+ libraryName + ".dat";
		DebugLog.logWithClass(this.getClass(), "--按键文件不存在--下载文件去="
				+ downLoadPath);
		File file = new File(saveFilePath);
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			inputStream = HttpDownloader.openStream(downLoadPath,
					RequestParamsFactory.createUserMap());
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);

			// 读取InputStream中的字节,写入FileOutputStream
			byte[] buffer = new byte[4096];
			int n;
			while ((n = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, n);
			}

			fileOutputStream.flush();
			DebugLog.logWithClass(this.getClass(), "--按键文件下载成功="
					+ saveFilePath);
			handler.sendMessage(handler.obtainMessage(LOAD_KEY_CODE_FILE));
		} catch (Exception e) {
			file.delete();
			throw e;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					// Ignore
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// Ignore
				}
			}
		}
	}

	/**
	 * 开启或停止风向图标的转动动画
	 * 
	 * @param animate
	 */
	private void setSwingAnimation(boolean animate) {
		// Uses swingAnimation as loaded by updateSwingView, which refreshControlState calls on
		// every refresh.
		if (animate) {
			swingIcon.startAnimation(swingAnimation);
		} else {
			swingIcon.clearAnimation();
		}
	}

	/**
	 * 初始化风速图标的动画
	 * 
	 * @param show
	 *            true=显示并启动动画,false=停止动画并隐藏
	 */
	private void updateFanSpeedView(boolean show) {
		// Loaded once. startSpinAnimation sets a 1.5 s duration and starts it at once; the show
		// branch then starts it again or the hide branch clears it.
		if (workingAnimation == null) {
			workingAnimation = AnimationUtils.loadAnimation(this,
					R.anim.ac_working_effect);
			startSpinAnimation(1500);
			workingAnimation.setInterpolator(new LinearInterpolator());
		}

		if (show) {
			fanSpeedIcon.setVisibility(View.VISIBLE);
			fanSpeedLabel.setVisibility(View.VISIBLE);
			fanSpeedIcon.startAnimation(workingAnimation);
		} else {
			fanSpeedIcon.clearAnimation();
			fanSpeedIcon.setVisibility(View.INVISIBLE);
			fanSpeedLabel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 向风向图标设置动画
	 * 
	 * @param show
	 *            true=显示并启动动画,false=停止动画并隐藏
	 */
	private void updateSwingView(boolean show) {
		// Loaded once and reused; the linear interpolator keeps the speed steady.
		if (swingAnimation == null) {
			swingAnimation = AnimationUtils.loadAnimation(this,
					R.anim.ac_fengxiang_effect);
			swingAnimation.setInterpolator(new LinearInterpolator());
		}

		if (show) {
			swingIcon.setVisibility(View.VISIBLE);
			swingLabel.setVisibility(View.VISIBLE);
			swingIcon.startAnimation(swingAnimation);
		} else {
			swingIcon.clearAnimation();
			swingIcon.setVisibility(View.INVISIBLE);
			swingLabel.setVisibility(View.INVISIBLE);
		}
	}

	private void startSpinAnimation(long duration) {
		// The duration is set on the shared animation object, so every later start of
		// workingAnimation uses it.
		workingAnimation.setDuration(duration);
		fanSpeedIcon.startAnimation(workingAnimation);
	}

	/**
	 * Varargs, so one call can enable or disable any number of buttons.
	 */
	private void setButtonsClickable(boolean isClickable, ImageView... settings) {
		for (ImageView button : settings) {
			button.setClickable(isClickable);
		}
	}

	/**
	 * 刷新UI为启动状态
	 */
	private void refreshControlState() {
		// Power on highlights the auto button, since modeIndex is reset to 0 below, and shows the
		// auto labels and temperature text. Power off dims the buttons and shows "-℃".
		if (powerOn) {
			btnAuto.setImageResource(R.drawable.rc_ac_auto2);
			btnFanSpeed.setImageResource(R.drawable.rc_ac_fengsu2);
			btnSwing.setImageResource(R.drawable.rc_ac_fengxiang2);
			btnTempDown.setImageResource(R.drawable.rc_ac_jiangwen2);
			btnTempUp.setImageResource(R.drawable.rc_ac_shengwen2);
			fanSpeedLabel.setText("风速自动");
			swingLabel.setText("风向自动");

			updateFanSpeedView(true);
			updateSwingView(true);
			updateTempText();
		} else {
			btnAuto.setImageResource(R.drawable.rc_ac_auto1);
			btnFanSpeed.setImageResource(R.drawable.rc_ac_fengsu1);
			btnSwing.setImageResource(R.drawable.rc_ac_fengxiang1);
			btnTempDown.setImageResource(R.drawable.rc_ac_jiangwen1);
			btnTempUp.setImageResource(R.drawable.rc_ac_shengwen1);

			// Clearing lastButtonId makes a later reply match no case in onControlReply until a
			// new press is sent.
			lastButtonId = -1; // 关闭之后, 要设置这个重置
			acTempView.setText("-℃");

			updateFanSpeedView(false);
			updateSwingView(false);
		}

		// Both branches reset the state to its defaults: auto mode, index 10 (26℃), automatic fan
		// speed and automatic swing.
		modeIndex = 0;
		tempSetting = 10;
		fanSpeedIndex = 0;
		swingIndex = 0;

		btnCool.setImageResource(R.drawable.rc_ac_leng1);
		btnDehumidify.setImageResource(R.drawable.rc_ac_chushi1);
		btnBlowing.setImageResource(R.drawable.rc_ac_songfeng1);
		btnWarm.setImageResource(R.drawable.rc_ac_nuan1);

		// btnOn is not in this list, so the power button keeps its clickable state while the
		// others follow powerOn.
		setButtonsClickable(powerOn, btnAuto, btnCool, btnWarm, btnDehumidify,
				btnBlowing, btnFanSpeed, btnSwing, btnTempDown, btnTempUp);
	}

	private void selectMode(int newMode) {
		// Change the image of the previously selected mode's button
		switch (modeIndex) {
		case 0: // Auto
			btnAuto.setImageResource(R.drawable.rc_ac_auto1);
			break;
		case 1:
			btnCool.setImageResource(R.drawable.rc_ac_leng1);
			break;
		case 2:
			btnDehumidify.setImageResource(R.drawable.rc_ac_chushi1);
			break;
		case 3:
			btnBlowing.setImageResource(R.drawable.rc_ac_songfeng1);
			break;
		case 4: // Warm mode
			btnWarm.setImageResource(R.drawable.rc_ac_nuan1);
		}

		// Change image of the new mode's button
		switch (newMode) {
		case 0: // Auto
			btnAuto.setImageResource(R.drawable.rc_ac_auto2);
			break;
		case 1:
			btnCool.setImageResource(R.drawable.rc_ac_leng2);
			break;
		case 2:
			btnDehumidify.setImageResource(R.drawable.rc_ac_chushi2);
			break;
		case 3:
			btnBlowing.setImageResource(R.drawable.rc_ac_songfeng2);
			break;
		case 4: // Warm mode
			btnWarm.setImageResource(R.drawable.rc_ac_nuan2);
		}

		modeIndex = newMode;
		// buildControlCode has already set tempSetting to 10, or 12 for warm, so after the reply
		// cool shows 26℃ and warm shows 28℃.
		updateTempText();
	}

	/**
	 * 改变用户当前的选择等
	 * 
	 * @param replyType
	 */
	void onControlReply(int replyType) {
		// replyType is not read; the step applied depends only on lastButtonId, the button of the
		// last sent press.
		switch (lastButtonId) {
		case R.id.rc_ac_btn_ctrl_auto:
			powerOn = true;
			refreshControlState();
			break;

		case R.id.rc_ac_btn_ctrl_on:
			powerOn = true;
			refreshControlState();
			break;

		case R.id.rc_ac_btn_ctrl_off:
			powerOn = false;
			refreshControlState();
			break;

		case R.id.rc_ac_btn_ctrl_shengWen:
			tempSetting++;
			// Clamped to 0-14, so pressing up at 30℃ stays at 30℃.
			if (tempSetting > 14) {
				tempSetting = 14;
			}
			updateTempText();
			break;

		case R.id.rc_ac_btn_ctrl_jiangWen:
			tempSetting--;
			if (tempSetting < 0) {
				tempSetting = 0;
			}
			updateTempText();
			break;

		case R.id.rc_ac_btn_ctrl_fengSu:// 改变风速
			fanSpeedIndex++;
			// Cycles 0, 1, 2, 3 and back to 0.
			if (fanSpeedIndex == 4) {
				fanSpeedIndex = 0;
			}
			switch (fanSpeedIndex) {
			case 0:
				fanSpeedLabel.setText("风速自动");
				break;

			case 1:
				fanSpeedLabel.setText("风速一档");
				break;

			case 2:
				fanSpeedLabel.setText("风速二档");
				break;

			case 3:
				fanSpeedLabel.setText("风速三档");
				break;
			}
			break;

		case R.id.rc_ac_btn_ctrl_fengXiang:// 改变风向和风向转动
			swingIndex++;
			// Cycles 0-4; only index 0, automatic swing, keeps the swing icon animated.
			if (swingIndex == 5) {
				swingIndex = 0;
			}
			switch (swingIndex) {
			case 0:
				swingLabel.setText("风向自动");
				setSwingAnimation(true);
				break;

			case 1:
				swingLabel.setText("风向一档");
				setSwingAnimation(false);
				break;

			case 2:
				swingLabel.setText("风向二档");
				setSwingAnimation(false);
				break;

			case 3:
				swingLabel.setText("风向三档");
				setSwingAnimation(false);
				break;

			case 4:
				swingLabel.setText("风向四档");
				setSwingAnimation(false);
				break;
			}
			break;

		case R.id.rc_ac_btn_ctrl_leng:// 制冷
			selectMode(1);
			break;

		case R.id.rc_ac_btn_ctrl_chuShi:// 除湿
			selectMode(2);
			break;

		case R.id.rc_ac_btn_ctrl_songFeng:// 送风
			selectMode(3);
			break;

		case R.id.rc_ac_btn_ctrl_nuan:// 制热
			selectMode(4);
			break;

		}
	}

	private void updateTempText() {
		// Maps index to degrees: 0 shows 16℃ and 14 shows 30℃.
		acTempView.setText((tempSetting + 16) + "℃");
	}

	private void sendControlCode(int msgType) {
		// The parameter is the clicked view id from doClick and becomes lastButtonId; the field
		// msgType is what goes into the message.
		this.msgType = 300;
		sendCount++;

		// 如果发送过于频繁,则提示用户并放弃发送
		if (sendThrottled) {
			showToast(getString(R.string.rc_send_too_fast));
			if (sendCount % 2 == 0) {
				// 只有偶数次发送时才重置发送权限,令奇数次一定不能发送
				sendThrottled = false;
			}
			return;
		}

		// Set only after the throttle check, so a dropped press leaves lastButtonId and the
		// pending reply unchanged.
		this.lastButtonId = msgType;
		// 振动反馈按键操作
		vibrator.vibrate(30L);

		appMessage.setMsgType(this.msgType);
		String dataString = buildControlCode();

		if (dataString == null) {
			showToast(getString(R.string.rc_send_no_data));
		} else {
			appMessage.setData(dataString);
			// 使用Socket发送
			try {
				// 组装要发送的对象
				Gson gson = new Gson();
				String objectToSend = gson.toJson(appMessage);
				sendRawMessage(objectToSend);
				// Set only after sendRawMessage returns, so a failed send does not throttle the
				// next press.
				sendThrottled = true;
			} catch (Exception e) {
				DebugLog.log("发送错误=" + msgType);
				showToast(getString(R.string.rc_send_err_socket));
			}
		}
	}

	/**
	 * Counts every call, dropped or not; its parity decides when the throttle clears.
	 */
	private int sendCount = 0;
	
	private void sendRawMessage(String rawMessage) throws Exception{
		// 状态2表示连接可用
		if (socketConnection.getState() != 2) {
			this.reconnectSocket();
			throw new Exception("与服务失去连接");
		}
		socketConnection.send(rawMessage);
		DebugLog.log("--成功发送---" + rawMessage);
	}

	/**
	 * 将用户的状态(温度, 风速, 风向, 模式, lastButtonId)
	 * 组装成发送码
	 * 
	 * @return 发送码, 或null
	 */
	private String buildControlCode() {
		// Returns null when there is no library, the type is null or below 14, the button id
		// matches no case, or generateCode throws (the exception is logged).
		String codeString = null;
		if (codeLibrary != null) {
			Integer libraryType = codeLibrary.getType();
			// Type 14 varies only the last argument; other types get the full state, with
			// modeIndex, the temperature index, fanSpeedIndex and swingIndex as the second to
			// fifth arguments.
			if (libraryType != null && libraryType >= 14) {
				try {
					switch (lastButtonId) {
					case R.id.rc_ac_btn_ctrl_off:
						// Power and mode buttons reset tempSetting here, before any reply, so the
						// reset stays even if the send fails.
						tempSetting = 10;
						if (libraryType == 14) {
							codeString = codeLibrary.generateCode(0, 0, 0, 0,
									0, 1);// 类型14特殊编码
						} else {
							codeString = codeLibrary.generateCode(1, 0, 0, 0,
									0, 0);// 通用
						}
						break;

					case R.id.rc_ac_btn_ctrl_on:
						tempSetting = 10;
						if (libraryType == 14) {
							codeString = codeLibrary.generateCode(0, 0, 0, 0,
									0, 1);// 类型14特殊编码
						} else {
							codeString = codeLibrary.generateCode(0, 0, 0, 0,
									0, 0);// 通用
						}
						break;

					case R.id.rc_ac_btn_ctrl_shengWen:
						if (libraryType == 14) {
							codeString = codeLibrary.generateCode(0, 0, 0, 0,
									0, 7);// 类型14特殊编码
						} else {
							// The next temperature index is clamped the same way as in
							// onControlReply, without changing tempSetting. At index 14 the
							// code still carries 14 (30℃).
							int tempSettingTemp = tempSetting + 1;
							if (tempSettingTemp > 14) {
								tempSettingTemp = 14;
							}
							codeString = codeLibrary.generateCode(0, modeIndex,
									tempSettingTemp, fanSpeedIndex, swingIndex, 2);
						}
						break;

					case R.id.rc_ac_btn_ctrl_jiangWen:
						if (libraryType == 14) {
							codeString = codeLibrary.generateCode(0, 0, 0, 0,
									0, 8);// 类型14特殊编码
						} else {
							// Mirrors the up case: index 0 stays 0 (16℃) in the code.
							int tempSettingTemp = tempSetting - 1;
							if (tempSettingTemp < 0) {
								tempSettingTemp = 0;
							}
							codeString = codeLibrary.generateCode(0, modeIndex,
									tempSettingTemp, fanSpeedIndex, swingIndex, 2);
						}
						break;

					case R.id.rc_ac_btn_ctrl_fengSu:
						// Looks one step ahead with the same wrap as onControlReply; from index 3
						// the next is 0, so type 14 gets 9 + 0 = 9.
						int fanSpeedTemp = fanSpeedIndex + 1;
						if (fanSpeedTemp == 4) {
							fanSpeedTemp = 0;
						}
						if (libraryType == 14) {
							codeString = codeLibrary.generateCode(0, 0, 0, 0,
									0, 9 + fanSpeedTemp);// 类型14特殊编码
						} else {
							codeString = codeLibrary.generateCode(0, modeIndex,
									tempSetting, fanSpeedTemp, swingIndex, 3);// 通用
						}
						break;

					case R.id.rc_ac_btn_ctrl_auto:
						tempSetting = 10;
						if (libraryType == 14) {
							codeString = codeLibrary.generateCode(0, 0, 0, 0,
									0, 2);// 类型14特殊编码
						} else {
							codeString = codeLibrary.generateCode(0, 0, 0, 0,
									0, 1);// 通用
						}
						break;

					case R.id.rc_ac_btn_ctrl_leng:
						tempSetting = 10;
						if (libraryType == 14) {
							codeString = codeLibrary.generateCode(0, 0, 0, 0,
									0, 3);// 类型14特殊编码
						} else {
							codeString = codeLibrary.generateCode(0, 1,
									tempSetting, fanSpeedIndex, swingIndex, 1);// 通用
						}
						break;

					case R.id.rc_ac_btn_ctrl_chuShi:
						tempSetting = 10;
						if (libraryType == 14) {
							codeString = codeLibrary.generateCode(0, 0, 0, 0,
									0, 4);// 类型14特殊编码
						} else {
							codeString = codeLibrary.generateCode(0, 2,
									tempSetting, fanSpeedIndex, swingIndex, 1);// 通用
						}
						break;

					case R.id.rc_ac_btn_ctrl_songFeng:
						tempSetting = 10;
						if (libraryType == 14) {
							codeString = codeLibrary.generateCode(0, 0, 0, 0,
									0, 5);// 类型14特殊编码
						} else {
							codeString = codeLibrary.generateCode(0, 3,
									tempSetting, fanSpeedIndex, swingIndex, 1);// 通用
						}
						break;

					case R.id.rc_ac_btn_ctrl_nuan:
						tempSetting = 12;
						if (libraryType == 14) {
							codeString = codeLibrary.generateCode(0, 0, 0, 0,
									0, 6);// 类型14特殊编码
						} else {
							codeString = codeLibrary.generateCode(0, 4,
									tempSetting, fanSpeedIndex, swingIndex, 1);// 通用
						}
						break;

					case R.id.rc_ac_btn_ctrl_fengXiang:
						// This looks one step ahead with the same wrap as onControlReply,
						// without changing swingIndex. Type 14 only separates even from odd, so a
						// next index of 0, 2 or 4 sends 13 and 1 or 3 sends 14.
						int swingIndexTemp = swingIndex + 1;
						if (swingIndexTemp == 5) {
							swingIndexTemp = 0;
						}
						if (libraryType == 14) {
							codeString = codeLibrary.generateCode(0, 0, 0, 0,
									0, (13 + swingIndexTemp % 2));// 类型14特殊编码
						} else {
							codeString = codeLibrary.generateCode(0, modeIndex,
									tempSetting, fanSpeedIndex, swingIndexTemp,
									4);// 通用
						}
						break;
					}
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}
		return codeString;
	}

	@Override
	public void doClick(View view) {
		// The menu is dismissed on every click; any view id other than update or delete is treated
		// as a remote button.
		menuPopup.dismiss();
		switch (view.getId()) {
		case R.id.homeFurnishing_update:
			this.showUpdateDialog();
			break;
		case R.id.homeFurnishing_delete:
			this.showDeleteDialog();
			break;
		default:
			// 发送控制码
			this.sendControlCode(view.getId());
			break;
		}
	}
	
	/**
	 * 显示重命名对话框
	 */
	private void showUpdateDialog() {
		// The dialog is created once; a new click listener replaces the old one on each show.
		if (inputDialog == null) {
			inputDialog = EditDialog.create(this);
			dialogOkButton = (TextView) inputDialog
					.findViewById(R.id.dialog_edit_button_ok);
		}
		inputDialog.show();
		inputDialog.updateMessageText(false, "");
		inputDialog.getNameInput().setText(homeFurnishing.getName());
		dialogOkButton.setOnClickListener(new ACRenameClickListener(this));
	}
	
	/**
	 * 显示删除对话框
	 */
	private void showDeleteDialog() {
		// Relies on progressDialog and progressOkButton being set in onResume.
		progressDialog.showMessageRes(R.string.base_remove_desc);
		progressOkButton.setOnClickListener(new ACDeleteClickListener(this));
	}

	@Override
	public void popMenu(View view) {
		// Toggles the menu; the negative y offset moves it up by the height of the anchor's parent
		// layout.
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else {
			RelativeLayout layout = (RelativeLayout) view.getParent();
			int height = layout.getHeight();
			menuPopup.showAsDropDown(view, 0, -height);
		}
	}

}
