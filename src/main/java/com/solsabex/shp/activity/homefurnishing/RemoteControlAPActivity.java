/*
 * Runs the remote-control screen for one appliance, which sends infrared key codes through a
 * long-lived socket connection and shows the room's air quality. onCreate reads the appliance and
 * the format-code version from the intent. onResume registers the control receiver, builds the
 * popup menu, starts the air-quality timer, posts message 25 to the handler, and opens the socket.
 * The check and download methods post message codes 26 to 29 to messageHandler, which reports
 * whether the format file and key file are on external storage under smarthome/rcCode.
 * loadCodeLibrary loads both files into a CodeGenerator, and a key press then goes through
 * sendKey, buildCode and sendToServer. powerOnFlag, which onControlReply changes, drives the
 * on/off look and which buttons can be clicked.
 */
package com.solsabex.shp.activity.homefurnishing;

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
import com.app.util.HttpDownloader;
import com.app.util.HttpHelper;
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

public class RemoteControlAPActivity extends MyBaseActivity {
    // 视图
    private PopupWindow menuPopup;
    private TextView pmValueText;
    private TextView tempText;
    private TextView humidityText;
    private TextView acTempText;
    private ImageView workingImage;
    private ImageView fengSuButton;//风速按键
    private ImageView autoButton;//自动风向
    private ImageView switchButton;//开关按键
    
    private TextView editOkButton;//编辑对话框的确定按钮
    private TextView deleteOkButton;//删除对话框的确定按钮
    EditDialog editDialog;
    TaskProgressDialog progressDialog;// 进度对话框
    
    // 普通变量
    private Vibrator vibrator = null;
    /**
     * Built once in onResume with the terminal's MAC as "id", then reused for every poll.
     */
    private RequestParams airQueryParams;
    HomeFurnishing homeFurnishing;
    String errorMessage = "";//错误提示
    /**
     * Receives the numbered messages posted by the storage checks, the downloads and onResume.
     */
    Handler messageHandler = new APHandler(this);// 线程消息
    
    // 业务相关  
    private boolean powerOnFlag;
    /**
     * Package-visible like several fields here, while the rest are private.
     */
    boolean enabled = true;// 是否已启用控制电器状态
    private AppMessage appMessage;
    /**
     * Comes from the "formatCodeVersion" intent extra and names the format file as <version>.dat.
     */
    String formatCodeVersion;//格式栈版本号
    /**
     * Taken from the appliance in onCreate and names the key-code file as <name>.dat.
     */
    private String libraryName;//码库名称
    private CodeGenerator remoteCodeLibrary;//红外码库
    /**
     * Remembers the drawable now used as the PM background, so each poll redraws it only when the
     * level changes.
     */
    private int pmLevelIcon = 0;
    private int retryCount = 0;// 当前重试次数
    private int errorCount = 0;
    /**
     * Starts at -1, which matches no case in buildCode or onControlReply until a key is sent.
     */
    private int lastKeyId = -1;// 上一次点击的按键id
    AppSocketClient socketClient;// 长连接
    /**
     * Starts at -99 and is set to 300 by sendKey before being copied into appMessage.
     */
    int msgType = -99;
    /**
     * Counts every sendKey call, including blocked ones. Its parity decides when the tooFast block
     * ends.
     */
    private int sendCount = 0;// 发送次数
    /**
     * Set after each successful send, so the next key press shows a warning instead of sending.
     */
    boolean tooFast;//发送控制指令太快了
    /**
     * 空气质量查询定时器
     */
    private Timer aqiTimer;
    /**
     * 空气质量查询定时任务
     */
    private TimerTask aqiTimerTask;
    
    //发送数据的广播接收器
    private BroadcastReceiver controlReceiver = new APResponseReceiver(this); 
    
    /**
     * 下载格式栈
     */
    void downloadFormatFile() throws Exception{
        // Uses the same path as checkFormatFile and loadCodeLibrary, so a completed download is
        // found by both. java.io.File collapses the doubled separators.
        String sdCardDir = Environment.getExternalStorageDirectory().getPath() + "//";
        String localDest = sdCardDir + "smarthome//rcCode//" + formatCodeVersion + ".dat";
        String url = UrlBuilder.buildUrl("/openSecurity/") + formatCodeVersion + ".dat";
        DebugLog.logWithClass(getClass(), "--文件不存在--下载文件去=" + url);
        
        File file = new File(localDest);
        FileOutputStream outputStream = null;
        InputStream in = null;
        try {
            in = HttpDownloader.openStream(url, RequestParamsFactory.createUserMap());
            // createNewFile needs the rcCode directory to exist. checkFormatFile makes it before
            // it posts the message that reports a missing file.
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            
            // Copies the stream in 4 KiB chunks until read returns -1 at end of stream.
            byte buffer[] = new byte[1024*4];
            while (true) {
                int readBytes = in.read(buffer);
                if (readBytes == -1) {
                    break;
                }
                outputStream.write(buffer, 0, readBytes);
            }
            outputStream.flush();
            DebugLog.logWithClass(getClass(), "--格式文件下载成功=" + localDest);
            // 发送消息
            this.messageHandler.sendMessage(this.messageHandler.obtainMessage(27));
        } catch (Exception e) {
            // Deletes the partial file on any failure, so a later check does not treat it as
            // complete, and rethrows to the caller.
            file.delete();
            throw e;
        }finally {
            // Close errors are ignored so that one failing stream does not stop the other from
            // being closed.
            if(outputStream != null) {
                try {
                    outputStream.close();
                }
                catch(IOException e) {
                }
            }
            if(in != null) {
                try {
                    in.close();
                }
                catch(IOException e) {
                }
            }
        }
    }
    
    /**
     * 更新PM2.5的图标、文本
     */
    void updatePmDisplay(AirQuality airQuality) {
        // Integer.valueOf and the Float constructor parse the strings and throw
        // NumberFormatException if the server sends a value that is not numeric.
        int airQualityValue = Integer.valueOf(airQuality.getQuality());// PM2.5值
        float temperatureValue = new Float(airQuality.getTemperature());// 温度值
        int humidityValue = Integer.valueOf(airQuality.getHumidity());// 湿度值
        
        // 更新数值
        int iconId;
        // The thresholds give four levels: 20 is level 1, 60 is level 2, 120 is level 3, and 150
        // or more is level 4. The -999 sentinel is below 35, so it also shows level 1.
        if (airQualityValue < 35) {// 四级：从优到重
            iconId = R.drawable.pm25_level_1;
        }
        else if(airQualityValue < 75) {
            iconId = R.drawable.pm25_level_2;
        }
        else if(airQualityValue < 150) {
            iconId = R.drawable.pm25_level_3;
        }
        else {
            iconId = R.drawable.pm25_level_4;
        }
        if (this.pmLevelIcon != iconId) {
            this.pmLevelIcon = iconId;
            this.pmValueText.setBackgroundResource(iconId);
        }
        
        // -999 marks a missing reading. In that case the number is replaced by "-" while the units
        // stay, and this is checked separately for humidity and temperature.
        if(airQualityValue == -999) {
            this.pmValueText.setText("-");
        }
        else {
            this.pmValueText.setText(airQuality.getQuality());
        }
        
        if(humidityValue == -999) {
            this.humidityText.setText(" %");
        }
        else {
            this.humidityText.setText(" "+airQuality.getHumidity()+"%");
        }
        
        if(temperatureValue == -999) {
            this.tempText.setText(" ℃  ");
        }
        else {
            this.tempText.setText(" "+airQuality.getTemperature()+"℃  ");
        }

    }
    
    private Animation workingAnimation;
    /**
     * 开始、结束动画
     * @param isStart
     */
    private void setWorking(boolean isStart){
        // The animation is loaded once and kept. The linear interpolator keeps its speed even for
        // the whole cycle.
        if (this.workingAnimation == null) {
            this.workingAnimation = AnimationUtils.loadAnimation(this, R.anim.ac_working_effect);
            this.workingAnimation.setInterpolator(new LinearInterpolator());
        }
        
        if (isStart) {
            this.workingImage.setVisibility(View.VISIBLE);
            this.workingImage.startAnimation(workingAnimation);
        }else {
            this.workingImage.clearAnimation();
            this.workingImage.setVisibility(View.GONE);
        }
    }
    
    /**
     *按键可用、不可用
     * @param enabled
     * @param views
     */
    private void setButtonsClickable(boolean enabled, ImageView...views){
        // Only clickability changes here. The pictures are set separately by refreshPowerUi.
        for (int i = 0; i < views.length; i++) {
            views[i].setClickable(enabled);
        }
    }
    
    
    /**
     * 检查按键库是否存在
     * @throws Exception
     */
    final void checkKeyFile() throws Exception {
        String sdCardState = Environment.getExternalStorageState();
        // Fails early with a localized message when external storage is not mounted, since both
        // code files live there.
        if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {// 是否挂载过外部存储
            throw new Exception(this.getString(R.string.base_sd_card_error));
        }
        // 是否已经下载过对应的资源文件
        String sdCardDir = Environment.getExternalStorageDirectory().getPath() + "//";
        File dir = new File(sdCardDir + "smarthome//rcCode//");
        // Creates the rcCode directory if it is missing, so a later download can create its file
        // there.
        if (dir == null || !dir.isDirectory()) {
            dir.mkdirs();
        }
        
        String localDest = sdCardDir + "smarthome//rcCode//" + this.libraryName+ ".dat";
        File localFile = new File(localDest);
        // Posts 29 when the key file is already present and 28 when it still has to be fetched.
        // downloadKeyFile posts 29 once its download succeeds.
        if (localFile != null && localFile.isFile()) {
            this.messageHandler.sendMessage(this.messageHandler.obtainMessage(29));
        }
        else {
            this.messageHandler.sendMessage(this.messageHandler.obtainMessage(28));
        }
    }
    
    /**
     * 下载按键库
     * @throws Exception
     */
    final void downloadKeyFile() throws Exception {
        String sdCardDir = Environment.getExternalStorageDirectory().getPath() + "//";
        String localDest = sdCardDir + "smarthome//rcCode//" + this.libraryName + ".dat";
        String url = UrlBuilder.buildUrl("/openSecurity/codes/") + this.libraryName + ".dat";
        DebugLog.logWithClass(getClass(), "--按键文件不存在--下载文件去=" + url);
        
        File file = new File(localDest);
        FileOutputStream outputStream = null;
        InputStream in = null;
        try {
            in = HttpDownloader.openStream(url, RequestParamsFactory.createUserMap());
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            
            byte buffer[] = new byte[1024*4];
            while (true) {
                int readBytes = in.read(buffer);
                if (readBytes == -1) {
                    break;
                }
                outputStream.write(buffer, 0, readBytes);
            }
            outputStream.flush();
            DebugLog.logWithClass(getClass(), "--按键文件下载成功=" + localDest);
            // 发送消息
            this.messageHandler.sendMessage(this.messageHandler.obtainMessage(29));
        } catch (Exception e) {
            file.delete();
            throw e;
        }finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                }
                catch(IOException e) {
                }
            }
            if(in != null) {
                try {
                    in.close();
                }
                catch(IOException e) {
                }
            }
        }
    }
    
    /***
     * 点击控制按键
     * @param replyType
     */
    void onControlReply(int replyType) {
        // Only the power key changes local state. The other keys leave the display as it is.
        switch (this.lastKeyId) {
            case R.id.rc_ap_btn_ctrl_switch:// 开关
                // The flag is flipped instead of set, so each reply to a power key press switches
                // between on and off.
                this.powerOnFlag = !this.powerOnFlag;
                this.refreshPowerUi();
                break;
            default:
                break;
        }
    }
    
    /**
     * Same storage checks as checkKeyFile, for the format file: it posts 27 when the file is
     * present and 26 when it is not.
     */
    void checkFormatFile(String formatName) throws Exception {
        String sdCardState = Environment.getExternalStorageState();
        if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {// 是否挂载过外部存储
            throw new Exception(this.getString(R.string.base_sd_card_error));
        }
        // 是否已经下载过对应的资源文件
        String sdCardDir = Environment.getExternalStorageDirectory().getPath() + "//";
        File dir = new File(sdCardDir + "smarthome//rcCode//");
        if (dir == null || !dir.isDirectory()) {
            dir.mkdirs();
        }
        
        String localDest = sdCardDir + "smarthome//rcCode//" + formatName + ".dat";
        File localFile = new File(localDest);
        if (localFile != null && localFile.isFile()) {// 文件存在
            this.messageHandler.sendMessage(this.messageHandler.obtainMessage(27));
        }
        else {// 文件不存在
            this.messageHandler.sendMessage(this.messageHandler.obtainMessage(26));
        }
    }
    
    /**
     * 加载格式码、码库
     */
    final void loadCodeLibrary() throws Exception{
        DebugLog.logWithClass(getClass(), "加载格式码与按键码库到内存");
        // An existing generator is kept while it reports ready. Otherwise a new one is loaded from
        // both files at the paths the check and download methods use.
        if (this.remoteCodeLibrary == null || !this.remoteCodeLibrary.isReady()) {
            this.remoteCodeLibrary = new CodeGenerator();
            
            // 加载远程控制库
            String sdCardDir = Environment.getExternalStorageDirectory().getPath() + "//";
            String formatFile = sdCardDir + "smarthome//rcCode//" + formatCodeVersion + ".dat";
            String codeFile = sdCardDir + "smarthome//rcCode//" + this.libraryName + ".dat";
            this.remoteCodeLibrary.load(this.libraryName, formatFile, codeFile);
        }
    }
    
    /**
     * 控制指令
     * @param keyId
     */
    private void sendKey(int keyId) {
        this.msgType = 300;
        
        //发送数据太快，错误
        this.sendCount++;
        if(tooFast) {
            this.showToast(this.getString(R.string.rc_send_too_fast));
            // Blocking depends on parity. After a send on call 1, call 2 is blocked and, being
            // even, clears the flag, so call 3 sends. After a send on call 2, calls 3 and 4 are
            // both blocked.
            if(this.sendCount%2 == 0) {
                tooFast = false;
            }
        }
        else {
        
            // The key id is stored before buildCode, which reads lastKeyId to pick the code.
            this.lastKeyId = keyId;
            this.vibrator.vibrate(30L);
            this.appMessage.setMsgType(this.msgType);
            // Returns null when no library is loaded, when the library type is not 13, or when the
            // key is not mapped, and a toast is shown instead.
            String data = this.buildCode();// 生成码
            if (data == null) {// 码为空
                this.showToast(this.getString(R.string.rc_send_no_data));
            }
            else {
                this.appMessage.setData(data);
                // 发送至服务器
                try {
                    Gson converter = new Gson();
                    this.sendToServer(converter.toJson(this.appMessage));
                    // tooFast is only set after sendToServer returns, so a failed send does not
                    // block the next press.
                    tooFast = true;
                }
                catch(Exception e) {
                    DebugLog.log("发送错误=" + keyId);
                    this.showToast(this.getString(R.string.rc_send_err_socket));
                }
            }
        }
    }
    
    /**
     * 发送至服务器
     * @param msg
     * @throws Exception
     */
    private void sendToServer(String msg) throws Exception {
        // Any state other than 2 starts a background reconnect and throws, so this press is lost
        // and sendKey shows the socket error.
        if (this.socketClient.getState() != 2) {// 和服务器的链接
            this.reconnect();//无连接则先重连
            throw new Exception("与服务失去连接");
        }
        else {
            this.socketClient.send(msg);
            DebugLog.log("--成功发送---" + msg);
        }
    }
    
    /**
     * 启动空气质量查询
     */
    private void startAqiQuery(){
        // Started only once per activity instance. The first run comes 2 s after scheduling and
        // then repeats every 5 s on the timer's own thread.
        if(this.aqiTimer == null) {
            this.aqiTimer = new Timer("aqiQuery");
            this.aqiTimerTask = new APPollTask(this);
        
            this.aqiTimer.schedule(this.aqiTimerTask, 2000, 5000);
        }
    }
    
    /**
     * 查询空气质量
     */
    final void queryAirQuality() {
        String url = UrlBuilder.buildUrl("/open/aq/air-quality!open_this.action");
        APAirQualityHandler jsonHandler = new APAirQualityHandler(this);
        // The response goes to APAirQualityHandler, and updatePmDisplay takes an AirQuality for it
        // to show.
        HttpHelper.postJsonWithParams(url, this.airQueryParams, jsonHandler);
    }
    
    /**
     * 连接socket服务器
     */
    private void connectSocket() {
        // The singleton client is fetched once, and the connection runs on a new thread so
        // onResume does not block.
        if (this.socketClient == null) {
            this.socketClient = AppSocketClient.getInstance();
            Thread thread = new Thread(new APSocketConnectRunnable(this));
            thread.start();
        }
    }
    
    /**
     * 重连
     */
    private void reconnect(){
        // Each call starts a new thread, so repeated failed sends can start several reconnects at
        // once.
        Thread t = new Thread(new APSocketReconnectRunnable(this));
        t.start();
    }

    /**
     * 生成按键码
     * @return
     */
    private String buildCode() {
        String code = null;
        if (this.remoteCodeLibrary != null) {
            Integer type = this.remoteCodeLibrary.getType();
            // Only a library of type 13 is used. The three keys differ only in the last argument:
            // 1 for power, 2 for auto direction, 3 for fan speed.
            if(type != null && type == 13) {
                try {
                    switch (this.lastKeyId) {
                        case R.id.rc_ap_btn_ctrl_switch:// 开关
                            code = this.remoteCodeLibrary.generateCode(0, 0, 0, 0, 0, 1);
                            break;
            
                        case R.id.rc_ap_btn_ctrl_auto:// 自动风向
                            code = this.remoteCodeLibrary.generateCode(0, 0, 0, 0, 0, 2);
                            break;
            
                        case R.id.rc_ap_btn_ctrl_fengSu:// 风速
                            code = this.remoteCodeLibrary.generateCode(0, 0, 0, 0, 0, 3);
                            break;
            
                        default:
                            break;
                    }
                }
                catch(Exception e) {
                    // Any failure to generate a code is logged and turned into null, which sendKey
                    // reports as "no data".
                    DebugLog.logException(e);
                    code = null;
                }
            }
            else {
                code = null;
            }
        }
        return code;
    }

    private void refreshPowerUi(){
        if (this.powerOnFlag) {
            this.switchButton.setBackgroundResource(R.drawable.button_rc_switch_on);
            this.fengSuButton.setImageResource(R.drawable.rc_ac_fengsu2);
            this.autoButton.setImageResource(R.drawable.rc_ac_fengxiang2);
            this.setWorking(true);
        }else {
            this.switchButton.setBackgroundResource(R.drawable.button_rc_switch_off);
            this.fengSuButton.setImageResource(R.drawable.rc_ac_fengsu1);
            this.autoButton.setImageResource(R.drawable.rc_ac_fengxiang1);
            this.setWorking(false);
        }
        // The fan-speed and auto buttons can only be clicked while powered on. The power button
        // keeps its own click state.
        this.setButtonsClickable(this.powerOnFlag, this.fengSuButton,
                this.autoButton);
    }
    
    /**
     * 显示编辑对话框
     */
    private void showEditDialog(){
        // The dialog and its OK button are looked up once, and later calls reuse them.
        if(this.editDialog == null){
            this.editDialog = EditDialog.create(this);
            this.editOkButton = (TextView)this.editDialog.findViewById(R.id.dialog_edit_button_ok);
        }
        this.editDialog.show();
        // Each time it opens, the message text is cleared, the name is filled in again, and a new
        // listener replaces the old one on the OK button.
        this.editDialog.updateMessageText(false, "");
        this.editDialog.getNameInput().setText(this.homeFurnishing.getName());
        this.editOkButton.setOnClickListener(new SaveNameClickListener(this));
    }
    
    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        // Reuses the progress dialog as a confirmation prompt. Its OK button was looked up in
        // onResume, so this needs onResume to have run.
        this.progressDialog.showMessageRes(R.string.base_remove_desc);
        this.deleteOkButton.setOnClickListener(new DeleteClickListener(this));
    }

    @Override
    public void doClick(View v) {
        // The menu is closed for every click, whether it came from a menu item or a remote key.
        this.menuPopup.dismiss();// 关闭
        
        switch (v.getId()) {
            case R.id.homeFurnishing_update://修改家居名称
                this.showEditDialog();
                break;
            
            case R.id.homeFurnishing_delete://删除遥控器
                this.showDeleteDialog();
                break;
                
            default:
                // Every other view id is treated as a remote key. An id that buildCode does not
                // map ends in the "no data" toast.
                this.sendKey(v.getId());
                break;
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_remote_control_ap);
        
        this.homeFurnishing = (HomeFurnishing) this.getIntent().getSerializableExtra("homeFurnishing");
        this.formatCodeVersion = this.getIntent().getStringExtra("formatCodeVersion");
        this.libraryName = this.homeFurnishing.getLibraryName();
        DebugLog.logWithClass(getClass(), "家居=" + this.homeFurnishing);
        this.setTopTitle(this.homeFurnishing.getName());
        
        // 应用消息
        this.appMessage = new AppMessage();
        // Messages are addressed to the terminal by its MAC address.
        this.appMessage.setReceiverId(this.homeFurnishing.getTerminal().getMac());
        
        // 振动、长振动
        this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A pattern of {50, 50} waits 50 ms and then vibrates for 50 ms. A repeat index of -1
        // plays it once.
        this.vibrator.vibrate(new long[]{50L, 50L}, -1); 
        
        // 视图
        this.pmValueText = (TextView) this.findViewById(R.id.ap_in_pmValue);
        this.tempText = (TextView) this.findViewById(R.id.ap_in_temp);
        this.humidityText = (TextView) this.findViewById(R.id.ap_in_humidity);
        this.acTempText = (TextView) this.findViewById(R.id.rc_ac_temp);
        this.workingImage = (ImageView) this.findViewById(R.id.rc_ap_working);
        //操作按键
        this.fengSuButton = (ImageView) this.findViewById(R.id.rc_ap_btn_ctrl_fengSu);
        this.autoButton = (ImageView) this.findViewById(R.id.rc_ap_btn_ctrl_auto);
        this.switchButton = (ImageView) this.findViewById(R.id.rc_ap_btn_ctrl_switch);
    }
    
    @Override
    protected void onDestroy() {
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        if(this.editDialog != null) {
            this.editDialog.dismiss();
            this.editDialog = null;
        }
        
        // Cancels the poll task and the timer, then purges cancelled tasks, so no more air-quality
        // queries are scheduled.
        this.aqiTimerTask.cancel();
        this.aqiTimer.cancel();
        this.aqiTimer.purge();
        
        // Resets the code library and drops the reference, so a new instance loads it fresh.
        if(this.remoteCodeLibrary != null) {
            this.remoteCodeLibrary.reset();
            this.remoteCodeLibrary = null;
        }
        if(this.socketClient != null) {
            this.socketClient.stop();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
       // Balances the registerReceiver call made in every onResume.
       this.unregisterReceiver(this.controlReceiver);
        
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs once. On first resume it builds the dialog, finds its OK button, and draws the off
        // state, since powerOnFlag starts false.
        if(this.progressDialog == null) {
            this.progressDialog = new TaskProgressDialog(this);
            this.deleteOkButton = (TextView)this.progressDialog.findViewById(R.id.task_button_ok);
            this.refreshPowerUi();
        }
        
        // 接收控制指令的广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_rc_control");
        super.registerReceiver(this.controlReceiver, intentFilter);
        
        if(this.menuPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(RemoteControlAPActivity.this);
            View layout = inflater.inflate(R.layout.menu_homefurnishing_layout, null);
            this.menuPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // A background drawable is set alongside outside-touch and focus, the usual setup for
            // letting a touch outside dismiss the popup.
            this.menuPopup.setBackgroundDrawable(new BitmapDrawable());// 使其聚集
            this.menuPopup.setOutsideTouchable(true);
            this.menuPopup.setFocusable(true);
        }
        
        if(this.airQueryParams == null) {
            this.airQueryParams = RequestParamsFactory.createUserParams();
            this.airQueryParams.put("id", this.homeFurnishing.getTerminal().getMac());
        }
        
        // Safe to repeat on each resume, since startAqiQuery and connectSocket only do their work
        // the first time.
        this.startAqiQuery();//开启查询空气质量的定时任务
        this.messageHandler.sendMessage(this.messageHandler.obtainMessage(25));
        this.connectSocket();// 连接智能终端
    }

    @Override
    public void popMenu(View view) {
        if (this.menuPopup.isShowing()) {
            this.menuPopup.dismiss();
        }
        else {
            RelativeLayout layout = (RelativeLayout) view.getParent();
            // The negative offset equal to the parent's height moves the popup up over the bar
            // that holds the anchor, instead of below it.
            this.menuPopup.showAsDropDown(view, 0, -layout.getHeight());// 不显示在顶部
        }
    }

}
