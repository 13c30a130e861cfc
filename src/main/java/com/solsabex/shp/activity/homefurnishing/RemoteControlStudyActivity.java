/*
 * Lets the user teach a remote-control code. The user picks a terminal and presses start, and a
 * study message goes out over the socket. A code broadcast that arrives within the countdown
 * window is matched against a local code file, and the resulting ids are used to query models.
 * StudyHandler runs each step on the UI thread, while StudyCodeReceiver, the timer task and
 * background runnables post messages to it. They share state through package-private fields such
 * as response, errorMessage, countdown and waitingForCode. The code file lives under external
 * storage and is downloaded when absent, and save posts terminal, model and name to the server.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.app.util.HttpDownloader;
import com.app.util.HttpHelper;
import com.app.util.RecordParser;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.adapter.RcBaseAdapter;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.RcBaseEntity;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.shp.fragment.DeviceFragment;
import com.solsabex.socket.client.AppSocketClient;
import com.solsabex.socket.common.ResponseData;
import com.solsabex.ui.data.DeviceModelChecker;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 学习遥控码
 *
 */
public class RemoteControlStudyActivity extends MyBaseActivity {
	private Spinner deviceSpinner;
	private RcBaseAdapter deviceAdapter;
	private List<RcBaseEntity> deviceList;
	private RequestParams requestParams;

	Spinner modelSpinner;
	RcBaseAdapter modelAdapter;
	List<RcBaseEntity> modelList;

	/**
	 * Created once in populateSpinners and shared with StudyHandler for loading titles, error
	 * messages and the close tips shown after failures.
	 */
	TaskProgressDialog progressDialog;

	/** 判断是否需要编码，默认否 */
	private boolean needEncode = false;
	/** 学习码前缀 */
	private String studyPrefix = "null";
	/** 学习接收者 */
	private BroadcastReceiver studyReceiver = new StudyCodeReceiver(this);
	/** Socket请求对象 */
	 AppSocketClient socketClient;
	/** 设备类型 */
	private String deviceType;
	/** 选中的设备 */
	 RcBaseEntity selectedDevice;
	/** App与终端的sockt信息 */
	 ResponseData response;
	/** 错误信息提示 */
	 String errorMessage="";
	/** 定时任务 */
	 private Timer timer;
	/**
	 * The timer and task are created on the first start and kept for the life of the activity.
	 * Later starts reuse the running task, and onDestroy cancels the timer.
	 */
	private TimerTask timerTask;
	/** 消息处理 */
	 Handler handler=new StudyHandler(this);
	/** 出条码计时 */
	TextView timeText;
	/** 开始按钮 */
	private TextView startButton;
	/** 保存按钮 */
	TextView saveButton;
	/** 名称框 */
	EditText nameEdit;
	/**
	 * Length of the code window in seconds. MSG_SEND_STUDY resets countdown to a literal 15, so
	 * both values must change together.
	 */
	private final int totalSeconds = 15;
	/** 计数 */
	int countdown = totalSeconds;
	/** 是否启动计数 */
	boolean waitingForCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载页面
		setContentView(R.layout.activity_hf_study);
		// 获取数据
		deviceType = getIntent().getExtras().getString("dft");
		// Types 21, 22 and 23 each pick a study prefix. Only 21 also turns on needEncode, which
		// matchStudyCode passes to RecordParser.selectIndexes. Any other type keeps the defaults.
		if("21".equals(deviceType)){
			studyPrefix = "32315F";
			needEncode = true;
		}else if("22".equals(deviceType)){
			studyPrefix = "32325F";
		}else if("23".equals(deviceType)){
			studyPrefix = "32335F";
		}
		// 设置标题
		if("21".equals(deviceType)){
			setTopTitleRes(R.string.homeFurnishing_add_ac);
		}else if("22".equals(deviceType)){
			setTopTitleRes(R.string.homeFurnishing_add_ap);
		}
		// 获取控件
		deviceSpinner = (Spinner) findViewById(R.id.hf_study_device);
		modelSpinner = (Spinner) findViewById(R.id.hf_study_model);
		nameEdit=(EditText) findViewById(R.id.hf_study_name);
		timeText=(TextView) findViewById(R.id.hf_study_time);
		startButton = (TextView) findViewById(R.id.hf_study_btn_start);
		saveButton = (TextView) findViewById(R.id.hf_study_btn_save);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭遮罩层
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// 清空数集合
		deviceList.clear();
		deviceList = null;
		// 清空数集合
		modelList.clear();
		modelList = null;
		// 断开Socket监听
		socketClient.stop();
		// 停止计时任务
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}

	@Override
	protected void onPause() {
		// Pairs with registerReceiver in onResume, so study broadcasts are received only while the
		// activity is in the foreground.
		unregisterReceiver(studyReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 初始化页面数据
		populateSpinners();
		// 绑定型号选择事件
		bindSpinnerListener();
		// 注册广播接收监听
		IntentFilter filter = new IntentFilter("action_study_code");
		registerReceiver(studyReceiver, filter);
		// 获取设备后尝试连接Socket
		initSocket();
	}

	/**
	 * 获取Spinner数据并填充到对象
	 *  
	 */
	private void populateSpinners() {
		// 初始化创建
		if (progressDialog == null) {
			progressDialog = new TaskProgressDialog(this);
			requestParams = RequestParamsFactory.createUserParams();
		}
		// 获取设备数据
		DeviceFragment deviceFragment = AppSession.getInstance().getMainActivity().getDeviceFragment();
		// 创建集合
		deviceList = new ArrayList<RcBaseEntity>();
		// 填充首行对象
		deviceList.add(new RcBaseEntity(null, getString(R.string.base_select)));
		// 遍历填充
		List<Terminal> terminalList = deviceFragment.getTerminals();
		if (terminalList != null) {
			for (Terminal terminal : terminalList) {
				// 只加载型号符合的设备
				if (DeviceModelChecker.isKnownModel(terminal.getModel())) {
					RcBaseEntity entity = new RcBaseEntity(terminal.getId(),
							terminal.getName(), null, terminal.getMac());
					deviceList.add(entity);
				}
			}
		}
		// 设置适配器
		deviceAdapter = new RcBaseAdapter(deviceList, this);
		deviceSpinner.setAdapter(deviceAdapter);

		// 创建集合
		modelList = new ArrayList<RcBaseEntity>();
		// 填充首行对象
		modelList.add(new RcBaseEntity(null, ""));
		// 设置适配器
		modelAdapter = new RcBaseAdapter(modelList, this);
		modelSpinner.setAdapter(modelAdapter);
	}
	
	/**
	 * 本地比对返回的接收码文件是否存在；不存在会到服务器拉取
	 * @param fileName
	 * @param encryptCode
	 * @throws Exception
	 */
	void checkCodeFile(String fileName,String encryptCode)throws Exception{
		DebugLog.log("RemoteControlStudyActivity--读取文件="+fileName);
		// 将版本号存入会话
		AppSession.getInstance().setFormatCodeVersion(fileName);
		// 判断sdcard状态
		String status = Environment.getExternalStorageState();
		// Without mounted external storage this throws the sd-card message. StudyHandler's
		// MSG_CHECK_CODE_FILE case then shows that message through MSG_SHOW_CLOSE_TIP.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// 根目录
			String sdCardRoot = Environment.getExternalStorageDirectory()
					.getPath() + "//";
			// 存放目录
			File filePath = new File(sdCardRoot
					+ "solsabex//rcCode//");
			// 目录不存在创建
			if (filePath == null || !filePath.isDirectory()) {
				filePath.mkdirs();
			}
			// 文件路径
			File file = resolveCodeFile(filePath, fileName);
			// 取得文件，不存在则下载
			if (file == null || !file.isFile()) {
				handler.sendMessage(handler.obtainMessage(StudyHandler.MSG_CODE_DOWNLOAD));
			}else{
				handler.sendMessage(handler.obtainMessage(StudyHandler.MSG_MATCH_CODE));
			}
		} else {
			throw new Exception(getString(R.string.base_sd_card_error));
		}
	}
	
	/**
	 * 取得码文件，文件须位于存放目录内
	 * @param baseDir
	 * @param name
	 * @throws IOException
	 */
	private File resolveCodeFile(File baseDir, String name) throws IOException {
		// For example, name "abc" gives <base>/abc.dat, while a name like "../x" canonicalises
		// outside the base directory and is rejected with the no-data message. A null name becomes
		// the text "null.dat" here and is then rejected by the null check.
		File file = new File(baseDir, name + ".dat");
		// The trailing separator keeps a sibling directory whose name merely starts with the base
		// name from passing the prefix test.
		String basePath = baseDir.getCanonicalPath() + File.separator;
		if (name == null || !file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException(getString(R.string.rc_study_err_nodata));
		}
		return file;
	}

	/**
	 * 按钮是否可点击
	 * @param state
	 */
	void setStartButtonState(boolean state){
		// Enabling also clears the countdown text. Disabling leaves the text for the running
		// count.
		if(state){
			timeText.setText("");
			startButton.setClickable(true);
			startButton.setBackgroundResource(R.drawable.button_textview);
		}else{
			startButton.setClickable(false);
			startButton.setBackgroundResource(R.drawable.button_textview_disabled);
		}
	}

	/**
	 * 绑定型号选择事件
	 */
	private void bindSpinnerListener() {
		OnItemSelectedListener listener = new ModelSelectListener(this);
		modelSpinner.setOnItemSelectedListener(listener);
	}

	/**
	 * 初始化连接Socket
	 */
	private void initSocket() {
		// 初始化单例Socket
		if (socketClient == null) {
			socketClient = AppSocketClient.getInstance();
			// 此方法禁止在UI线程执行
			new Thread(new SocketConnectRunnable(this)).start();
		}
	}

	/**
	 * 发送消息到终端
	 * 
	 * @param msg
	 */
	final void sendToSocket(String msg) {
		// Socket连接状态
		if (socketClient.getState() == 2) {
			socketClient.send(msg);
			DebugLog.log("--成功发送---" + msg);
		} else {
			reconnectSocket();
		}
	}

	/**
	 * Socket重新连接
	 */
	private void reconnectSocket() {
		new Thread(new SocketReconnectRunnable(this)).start();
	}

	/**
	 * 根据型号ID查询型号
	 */
	final void queryModelByIds(String indexes) {
		DebugLog.log("RemoteControlStudyActivity---查询型号,IDS=" + indexes);
		RequestParams params = RequestParamsFactory.createUserParams();
		// indexes is the string RecordParser.selectIndexes returned in matchStudyCode, carried
		// here through MSG_QUERY_TYPE's bundle.
		params.put("ids", indexes);
		// 处理请求结果
		StudyListHandler studyListHandler = new StudyListHandler(this);
		progressDialog.showLoadingTitle(R.string.rc_model_query);
		HttpHelper.postJsonWithParams(UrlBuilder
				.buildUrl("/open/rc/rc-model!open_findByLibraryName.action"),
				params, studyListHandler);
	}

	/**
	 * 开始进行学习码
	 */
	private void startStudy() {
		// 重置数据
		response = null;
		// Clears the previous code and error so MSG_STUDY_END cannot reuse a result from an
		// earlier run.
		errorMessage="";
		// 启动计时任务
		if (timer == null) {
			timer = new Timer("studyTimer");
			timerTask = new StudyPollTask(this);
			timer.schedule(timerTask, 500, 1000);
		}
		// When nothing was chosen, selectedDevice is the placeholder row. Its null id ends the run
		// with a close tip instead of sending the study request.
		if (selectedDevice.getId() == null) {
			errorMessage=getString(R.string.rc_device_unSelect);
			handler.sendMessage(handler.obtainMessage(StudyHandler.MSG_SHOW_CLOSE_TIP));
		} else {
			handler.sendMessage(handler.obtainMessage(StudyHandler.MSG_SEND_STUDY));
		}
	}

	/**
	 * 服务器下载接收码
	 * @throws Exception
	 */
	final void downloadCodeFile()throws Exception {
		// 根目录
		String sdCardRoot = Environment.getExternalStorageDirectory()
				.getPath()
				+ "//";
		// 存放目录
		String filePath = sdCardRoot
				+ "solsabex//rcCode//";
		// 获取版本号
		String toFileName=response.getObj()
				.getVer();
		// 文件路径
		File file = resolveCodeFile(new File(filePath), toFileName);
		String filename = file.getPath();
		// 获取服务器文件路径
		String url = UrlBuilder.buildUrl("/openSecurity/")+toFileName+".dat";
		DebugLog.log("RemoteControlStudyActivity--文件不存在--下载文件去="+url);
		InputStream is=null;
		FileOutputStream fos = null;
		try {
			// 获取远程文件流
			is = HttpDownloader.openStream(url,RequestParamsFactory.createUserMap());
			// 创建文件
			file.createNewFile();
			// 转流写入文件
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			// 每次读取4KB写入
			while (true) {
				int len = is.read(buffer);
				if (len == -1) {
					break;
				}
				fos.write(buffer, 0, len);
			}
			fos.flush();
			DebugLog.log("RemoteControlStudyActivity--文件下载成功="+filename);
			// 保存完毕通知进行匹配
			handler.sendMessage(handler.obtainMessage(StudyHandler.MSG_MATCH_CODE));
		} catch (Exception ex) {
			// 抛错外层处理
			file.delete();
			throw ex;
		}finally{
			// Close failures are ignored so they cannot hide the result or exception of the copy.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
		}
	}
	
	/**
	 * 匹配学习码
	 * @throws Exception
	 */
	final void matchStudyCode()throws Exception{
		DebugLog.log("RemoteControlStudyActivity---匹配学习码-----");
		// 获取sdcard路径
		String sdCardRoot = Environment.getExternalStorageDirectory()
				.getPath()
				+ "//";
		// 文件路径
		String filename = resolveCodeFile(new File(sdCardRoot + "solsabex//rcCode//"),
				response.getObj().getVer()).getPath();
		// 读文件对比
		String libIds = RecordParser.selectIndexes(response.getObj()
				.getValue(), filename, needEncode);
		// 给处理放发送消息
		Message msg = new Message();
		msg.what = StudyHandler.MSG_QUERY_TYPE;
		Bundle bd = new Bundle();
		bd.putString("libIds", libIds);
		msg.setData(bd);
		handler.sendMessage(msg);
	}

	/**
	 * 保存添加的家电信息
	 */
	private void saveDevice() {
		// 提前检查数据
		RcBaseEntity tempDevice = (RcBaseEntity) deviceSpinner.getSelectedItem();
		RcBaseEntity tempModel = (RcBaseEntity) modelSpinner.getSelectedItem();
		String nameText = nameEdit.getText().toString();
		try {
			// Device, model and name are checked in that order, and only the first failure's
			// message is shown before returning without a request.
			if (tempDevice == null || tempDevice.getId() == null) {
				throw new Exception(getText(R.string.homeFurnishing_device_err)
						.toString());
			}
			if (tempModel == null || tempModel.getId() == null) {
				throw new Exception(getText(R.string.homeFurnishing_model_err)
						.toString());
			}
			// The length must be 1 to 30 inclusive. Unlike SaveNameClickListener, the text is not
			// trimmed, so spaces count toward the limit.
			if (nameText.length() < 1||nameText.length() > 30) {
				throw new Exception(getText(R.string.homeFurnishing_name_err)
						.toString());
			}
		} catch (Exception ex) {
			progressDialog.showCloseMessage(ex.getMessage());
			return;
		}
		// 执行保存
		RequestParams params = RequestParamsFactory.createUserParams();
		// smartHome的终端ID
		params.put("terminalId", tempDevice.getId());
		// 型号的ID
		params.put("rcModelId", tempModel.getId());
		params.put("name", nameText);
		StudyResultHandler studyResultHandler = new StudyResultHandler(this);
		// 发送请求
		progressDialog.showLoading();
		HttpHelper.postJsonWithParams(
				UrlBuilder.buildUrl("/open/device/smart-home!open_save.action"), params,
				studyResultHandler);
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.hf_study_btn_start:
			// 设备选择记录
			selectedDevice = (RcBaseEntity) deviceSpinner.getSelectedItem();
			saveButton.setVisibility(View.INVISIBLE);
			// 开始学习
			startStudy();
			break;
		case R.id.hf_study_btn_save:
			saveDevice();
			break;
		}
	}
}
