/*
 * Screen for creating or editing a timed scene: the user picks a device, an action, a time,
 * weekdays, an on/off flag and an optional end date, and saving posts these to the server's save
 * or update action. Devices come from two sources. Furnishings with a remote-code library need a
 * code built from a format file and a key file kept under the external-storage rcCode folder.
 * Terminals without a library turn their command id straight into the code. File checks, downloads
 * and loading are driven by numbered messages to SceneEditHandler: 26/27 report the format file
 * missing or present, and 28/29 do the same for the key file. onResume must build the lists and
 * indexes before an existing scene is filled in.
 */
package com.solsabex.shp.activity.scene;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.util.CodeGenerator;
import com.app.util.DateUtils;
import com.app.util.DebugLog;
import com.app.util.HttpDownloader;
import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.adapter.RcBaseAdapter;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.HomeFurnishing;
import com.solsabex.shp.entity.RcBaseEntity;
import com.solsabex.shp.entity.Scene;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.shp.fragment.HomeFurnishingFragment;
import com.solsabex.ui.data.EntityIndex;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.SupportedModelChecker;
import com.solsabex.ui.data.UrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//编辑设备场景
public class SceneEditActivity extends MyBaseActivity {
    private RcBaseAdapter adapter;//设备列表适配器
    TextView timeoutText;
    private CheckBox week1Check;//星期1
    private CheckBox week2Check;//星期2
    private CheckBox week3Check;//星期3
    private CheckBox week4Check;//星期4
    private CheckBox week5Check;//星期5
    private CheckBox week6Check;//星期6
    private CheckBox week7Check;//星期7
    private CheckBox enabledCheck;//是否有效
    private CheckBox repeatCheck;//是否重复执行
    TextView timeText;
    Spinner hfSpinner;//智能家居列表
    private Spinner action1Spinner;//场景动作1
    private Spinner action2Spinner;//场景动作2
    private List<RcBaseEntity> remoteEntities;//可以操作设备集合列表(场景可以操作 分站本身＋有分站的能使用遥控码的的终端设备)
    private List<RcBaseEntity> action1Entities;//场景第一操作列表
    /**
     * Maps entity ids to spinner positions under the keys "hf", "action1" and "action2", so
     * fillFromScene can turn a stored id back into a selection.
     */
    private EntityIndex dataCache;//数据实体缓存对象
    private String sceneId;
    private LinearLayout timeoutLayout;
    /**
     * Set after the first onResume so that later resumes keep the user's edits instead of
     * rebuilding the lists.
     */
    private boolean initialized;
    private Boolean lastIsTerminal = null;
    private CodeGenerator codeLibrary;
    private String libraryName;
    /**
     * loadedLibraryName and loadedFileName record which files codeLibrary currently holds, letting
     * loadCodeLibrary skip a reload.
     */
    private String loadedLibraryName;
    String rcFileName;
    private String loadedFileName;
    /**
     * Holds the text shown for message 44; resolveLibrary and saveScene set it for the failures
     * that have a specific message.
     */
    String errorMessage = "";
    TaskProgressDialog progressDialog;

    /**
     * Receives the numbered messages that this activity and its download and check methods send.
     */
    Handler handler = new SceneEditHandler(this);

    /**
     * Reloads only when either name differs from the last load. For example, the same libraryName
     * with a new rcFileName still reloads both files. rcFileName must be non-null here because
     * equals is called on it; resolveLibrary sets it before message 25.
     */
    final void loadCodeLibrary() throws Exception {
        if (rcFileName.equals(loadedFileName) && libraryName.equals(loadedLibraryName))//格式码与按键码库均已加载
        {
            return;
        }
        DebugLog.logWithClass(this.getClass(), "加载格式码与按键码库到内存");
        codeLibrary = null;
        codeLibrary = new CodeGenerator();
        // The format file and key file share one rcCode folder and differ only by name, the same
        // paths that the check and download methods use.
        String sdPath = Environment.getExternalStorageDirectory().getPath() + "//";
        String codeLibFile = sdPath + "solsabex//rcCode//" + rcFileName + ".dat";
        String keyLibFile = sdPath + "solsabex//rcCode//" + libraryName + ".dat";
        // The loaded names are recorded only after load returns, so a load that throws is retried
        // on the next call.
        codeLibrary.load(libraryName, codeLibFile, keyLibFile);
        loadedLibraryName = libraryName;
        loadedFileName = rcFileName;
    }

    /**
     * Runs once, from the first onResume, after onCreate has looked up every view these steps
     * write to.
     */
    private void initData() {
        if (progressDialog == null) {
            progressDialog = new TaskProgressDialog(this);
        }
        if (dataCache == null) {
            dataCache = new EntityIndex();
        }
        // New scenes default to today as the end date and 00:01 as the run time; fillFromScene
        // overwrites both for an existing scene.
        timeoutText.setText(DateUtils.getCurrentDate());
        timeText.setText("00:01");//默认为0点1分
        {
            remoteEntities = new ArrayList<RcBaseEntity>();
            // Furnishings with device type "21" carry a library name, so they take the
            // code-library path when saved. Supported terminals get a null library name, which
            // resolveLibrary and fillFromScene read as terminal mode. Terminals without a matching
            // furnishing id are left out.
            HomeFurnishingFragment hfFragment = AppSession.getInstance().getMainActivity().getHomeFurnishingFragment();
            for (HomeFurnishing hf : hfFragment.getFurnishings())
            {
                if ("21".equals(hf.getRcDeviceType()))
                {
                    remoteEntities.add(new RcBaseEntity(hf.getId(), hf.getName(), hf.getLibraryName(), hf.getTerminal().getMac()));
                }
            }
            //加入支持型号且有对应家居的终端设备
            List<Terminal> terminals = AppSession.getInstance().getMainActivity().getDeviceFragment().getTerminals();
            for (Terminal t : terminals)
            {
                if (SupportedModelChecker.isSupportedModel(t.getModel())) {
                    String hfId = hfFragment.getFurnishingId(t.getId());
                    if (hfId != null) {
                        remoteEntities.add(new RcBaseEntity(hfId, t.getName(), null, t.getMac()));
                    }
                }
            }
            // The device spinner and its listener are set before indexing; the listener is what
            // switches the action list between modes.
            adapter = new RcBaseAdapter(remoteEntities, this);
            hfSpinner.setAdapter(adapter);
            hfSpinner.setOnItemSelectedListener(new SceneEditItemSelectedListener(this));
            dataCache.indexEntities("hf", remoteEntities);
        }
        {
            // Starts empty; fillActionList fills this same list and installs a fresh adapter once
            // the mode is known.
            action1Entities = new ArrayList<RcBaseEntity>();
            action1Spinner.setAdapter(new RcBaseAdapter(action1Entities, this));
        }
        List<RcBaseEntity> entities = new ArrayList<RcBaseEntity>();
        String unit = getString(R.string.base_du);
        // Builds 15 temperature entries. Ids run "0" to "14" and labels run 16 to 30 with the
        // unit, so the id equals the temperature minus 16.
        for (int i = 16; i < 31; i++)
        {
            entities.add(new RcBaseEntity("" + (i - 16), i + unit));
        }
        action2Spinner.setAdapter(new RcBaseAdapter(entities, this));
        // Position 10 holds id "10", which is 26 minus 16, hence the 26-degree default.
        action2Spinner.setSelection(10);//默认选中26度
        dataCache.indexEntities("action2", entities);
    }

    /**
     * Returns null when there is no library, when its type is unknown or below 14, when action1 is
     * outside -1 to 4, or when generateCode throws (the error is logged). For type 14 each mode
     * selects a last argument from 1 to 6 and action2 is ignored. For later types the mode goes in
     * the second argument, and action2 is passed only for modes 1 and 4. Example: type 15, action1
     * 1, action2 10 gives generateCode(0, 1, 10, 0, 0, 2).
     */
    private String buildRcCode(int action1, int action2) {
        if (codeLibrary == null) {
            return null;
        }
        Integer type = codeLibrary.getType();
        if (type == null) {
            return null;
        }
        if (type >= 14) {
            try {
                switch (action1) {
                    case -1:
                        // Mode -1 is the one case that sets the first argument for types above 14;
                        // every other mode leaves it zero.
                        return type == 14 ? codeLibrary.generateCode(0, 0, 0, 0, 0, 1) : codeLibrary.generateCode(1, 0, 0, 0, 0, 0);
                    case 0:
                        return type == 14 ? codeLibrary.generateCode(0, 0, 0, 0, 0, 2) : codeLibrary.generateCode(0, 0, 0, 0, 0, 0);
                    case 1:
                        return type == 14 ? codeLibrary.generateCode(0, 0, 0, 0, 0, 3) : codeLibrary.generateCode(0, 1, action2, 0, 0, 2);
                    case 2:
                        return type == 14 ? codeLibrary.generateCode(0, 0, 0, 0, 0, 4) : codeLibrary.generateCode(0, 2, 0, 0, 0, 1);
                    case 3:
                        return type == 14 ? codeLibrary.generateCode(0, 0, 0, 0, 0, 5) : codeLibrary.generateCode(0, 3, 0, 0, 0, 1);
                    case 4:
                        return type == 14 ? codeLibrary.generateCode(0, 0, 0, 0, 0, 6) : codeLibrary.generateCode(0, 4, action2, 0, 0, 2);
                    default:
                        return null;
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
        return null;
    }

    //处理场景动作1改变时 动作二值与组件的变化
    // isTerminal true 终端指令列表 false 空调库模式列表
    void fillActionList(boolean isTerminal) {
        // The list is rebuilt only when the mode actually changes, so repeated calls keep the
        // current action1 selection. A null lastIsTerminal means no list has been built yet.
        if (lastIsTerminal != null && isTerminal == lastIsTerminal) {
            return;
        }
        lastIsTerminal = isTerminal;
        // The same list object is cleared and refilled, and a new adapter is set below so the
        // spinner reflects the change.
        action1Entities.clear();
        if (isTerminal) {
            action1Entities.add(new RcBaseEntity(210 + "", "开机"));
            action1Entities.add(new RcBaseEntity(211 + "", "关机"));
            action1Entities.add(new RcBaseEntity(216 + "", "智能开"));
            action1Entities.add(new RcBaseEntity(217 + "", "智能关"));
            action1Entities.add(new RcBaseEntity(251 + "", "睡眠开"));
            action1Entities.add(new RcBaseEntity(252 + "", "睡眠关"));
            action1Entities.add(new RcBaseEntity(221 + "", "风速1"));
            action1Entities.add(new RcBaseEntity(222 + "", "风速2"));
            action1Entities.add(new RcBaseEntity(223 + "", "风速3"));
            action1Entities.add(new RcBaseEntity(224 + "", "风速4"));
            action1Entities.add(new RcBaseEntity(212 + "", "负离子开"));
            action1Entities.add(new RcBaseEntity(213 + "", "负离子关"));
            action1Entities.add(new RcBaseEntity(214 + "", "童锁开"));
            action1Entities.add(new RcBaseEntity(215 + "", "童锁关"));
            // Terminal commands carry no temperature, and saveScene reads action2 only when a
            // library is present, so the spinner is hidden.
            action2Spinner.setVisibility(View.INVISIBLE);

        } else {
            // Library-mode ids -1 to 4 are exactly the action1 values that buildRcCode's switch
            // handles.
            action1Entities.add(new RcBaseEntity("-1", "关机"));
            action1Entities.add(new RcBaseEntity("0", "自动"));
            action1Entities.add(new RcBaseEntity("1", "制冷"));
            action1Entities.add(new RcBaseEntity("2", "除湿"));
            action1Entities.add(new RcBaseEntity("3", "送风"));
            action1Entities.add(new RcBaseEntity("4", "制热"));
            action2Spinner.setVisibility(View.VISIBLE);
        }
        action1Spinner.setAdapter(new RcBaseAdapter(action1Entities, this));
        // Re-indexed after every rebuild so that fillFromScene looks up positions in the list that
        // is currently shown.
        dataCache.indexEntities("action1", action1Entities);
        DebugLog.log("将对象ID与位置存入缓存<<-----action1");
    }

    //请求服务端获取遥控格式文件
    final void downloadRcFile() throws Exception {
        // The format file is fetched from the "/openSecurity/" path, while downloadKeyFile uses
        // "/openSecurity/codes/".
        String sd = Environment.getExternalStorageDirectory().getPath() + "//";
        String relativePath = "solsabex//rcCode//" + rcFileName + ".dat";
        String rcFile = sd + relativePath;
        String url = UrlBuilder.buildUrl("/openSecurity/") + rcFileName + ".dat";
        DebugLog.logWithClass(getClass(), "--文件不存在--下载文件去=" + url);
        File writeFile = new File(rcFile);
        InputStream content = null;
        FileOutputStream fileOutputStream = null;
        try {
            // The request carries the user map from RequestParamsFactory.
            content = HttpDownloader.openStream(url, RequestParamsFactory.createUserMap());
            writeFile.createNewFile();
            fileOutputStream = new FileOutputStream(writeFile);
            byte buffer[] = new byte[1024 * 4];
            int readbytes = 0;
            // Copies the stream to the file in 4 KB chunks until read returns -1.
            while ((readbytes = content.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, readbytes);
            }
            fileOutputStream.flush();
            DebugLog.logWithClass(getClass(), "--格式文件下载成功=" + rcFile);
            // Sends the same message 27 that checkCodeFile sends when the file already exists, so
            // both paths continue the same way.
            handler.sendMessage(handler.obtainMessage(27));
        } catch (Exception e) {
            // A partly written file is deleted so checkCodeFile will not report it as present
            // later; the error is then rethrown to the caller.
            writeFile.delete();
            throw e;
        } finally {
            // Both streams are closed whether the copy succeeded or failed, and errors while
            // closing are ignored.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (content != null) {
                try {
                    content.close();
                } catch (IOException e) {
                }
            }
        }
    }

    //处理场景数据显示
    void fillFromScene(Scene scene) {
        try {
            DebugLog.log("SceneUpdateActivity---填充数据");
            //处理开启与否
            enabledCheck.setChecked(scene.getEnabledStatus() == 'Y');
            repeatCheck.setChecked(scene.getRepeatStatus() == 'Y');
            timeoutText.setText(DateUtils.formatDate(scene.getTimeout(), "yyyy-MM-dd"));//加载结束日期
            // The end date is shown only for repeating scenes, matching what clicking the repeat
            // box does.
            setTimeoutVisible(repeatCheck.isChecked());//处理显示结束日期
            //处理星期重复选择
            char weeks[] = scene.getWeeks().toCharArray();
            for (char weekChar : weeks) {
                switch (weekChar) {
                    case '1':
                        week1Check.setChecked(true);
                        break;
                    case '2':
                        week2Check.setChecked(true);
                        break;
                    case '3':
                        week3Check.setChecked(true);
                        break;
                    case '4':
                        week4Check.setChecked(true);
                        break;
                    case '5':
                        week5Check.setChecked(true);
                        break;
                    case '6':
                        week6Check.setChecked(true);
                        break;
                    case '7':
                        week7Check.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
            timeText.setText(scene.getTimeString());
            //根据是否有空调库库名 初始化Spinner
            fillActionList(scene.getSmartHome().getLibraryName() == null);
            // setSelection takes an int, so an id missing from the index unboxes null and throws,
            // and the catch below stops filling at that point.
            hfSpinner.setSelection(dataCache.getIndex("hf", scene.getSmartHome().getId()), true);
            action1Spinner.setSelection(dataCache.getIndex("action1", scene.getAction1()), true);
            // Checked for null because action2 may not match any entry; terminal scenes, for
            // example, are saved with action2 -1.
            Integer index = dataCache.getIndex("action2", scene.getAction2());
            if (index != null) {
                action2Spinner.setSelection(index, true);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    private void setTimeoutVisible(boolean v) {
        if (v) {
            timeoutLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the layout keeps its space when the end date is
            // hidden.
            timeoutLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.scene_edit_btn_save://保存场景
                // Saving goes through resolveLibrary, which chooses between the direct terminal
                // save and the code-library chain.
                resolveLibrary();
                break;
            case R.id.scene_edit_repeat:
                setTimeoutVisible(repeatCheck.isChecked());
                break;
            case R.id.scene_edit_time:
                // Expects "HH:mm" text, such as the default "00:01", which opens the picker at
                // hour 0 and minute 1 in 24-hour mode.
                String[] ts = timeText.getText().toString().split(":");
                new TimePickerDialog(this, new SceneEditTimeSetListener(this), Integer.valueOf(ts[0]), Integer.valueOf(ts[1]), true).show();
                break;
            case R.id.scene_edit_timeout:
                try {
                    Calendar cal = Calendar.getInstance();
                    // Calendar months are zero-based, matching what DatePickerDialog expects, so
                    // the month passes through unchanged.
                    cal.setTime(DateUtils.parseDate(timeoutText.getText().toString(), "yyyy-MM-dd"));
                    new DatePickerDialog(this, new SceneEditDateSetListener(this), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                            .get(Calendar.DAY_OF_MONTH)).show();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                break;
            default:
                break;
        }
    }

    //下载对应库的按键码文件
    final void downloadKeyFile() throws Exception {
        String sd = Environment.getExternalStorageDirectory().getPath() + "//";
        String keyFile = sd + "solsabex//rcCode//" + libraryName + ".dat";
        // The key file is fetched from the codes path and saved under the library name.
        String url = UrlBuilder.buildUrl("/openSecurity/codes/") + libraryName + ".dat";
        DebugLog.logWithClass(getClass(), "--按键文件不存在--下载文件去=" + url);
        //下载文件 并保存
        File writeFile = new File(keyFile);
        InputStream content = null;
        FileOutputStream fileOutputStream = null;
        try {
            content = HttpDownloader.openStream(url, RequestParamsFactory.createUserMap());//库文件请求带入用户信息
            writeFile.createNewFile();
            fileOutputStream = new FileOutputStream(writeFile);
            byte buffer[] = new byte[1024 * 4];
            int readbytes = 0;
            while ((readbytes = content.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, readbytes);
            }
            fileOutputStream.flush();
            DebugLog.logWithClass(getClass(), "--按键文件下载成功=" + keyFile);
            // Message 29 is also what checkLibraryFile sends when the key file is already present.
            handler.sendMessage(handler.obtainMessage(29));
        } catch (Exception e) {
            // The partial key file is deleted so that a later check does not treat it as complete.
            writeFile.delete();
            throw e;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (content != null) {
                try {
                    content.close();
                } catch (IOException e) {
                }
            }
        }
    }

    final void checkCodeFile(String fileName) throws Exception {
        // Both check methods need mounted external storage and throw with the SD-card error text
        // otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false) {
            throw new Exception(getString(R.string.base_sd_card_error));
        }
        String sd = Environment.getExternalStorageDirectory().getPath() + "//";
        // Creates the rcCode folder when it is missing, so a later download can create files in
        // it.
        File dir = new File(sd + "solsabex//rcCode//");
        if (dir == null || !dir.isDirectory()) {
            dir.mkdirs();
        }
        String rcFile = sd + "solsabex//rcCode//" + fileName + ".dat";
        File lcrFile = new File(rcFile);
        // 27 means the format file is present and 26 that it is missing; no file is downloaded
        // here.
        if (lcrFile != null && lcrFile.isFile()) {
            handler.sendMessage(handler.obtainMessage(27));
        } else {
            handler.sendMessage(handler.obtainMessage(26));
        }
    }

    final void checkLibraryFile() throws Exception {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false) {
            throw new Exception(getString(R.string.base_sd_card_error));
        }
        String sd = Environment.getExternalStorageDirectory().getPath() + "//";
        File dir = new File(sd + "solsabex//rcCode//");
        if (dir == null || !dir.isDirectory()) {
            dir.mkdirs();
        }
        String keyFile = sd + "solsabex//rcCode//" + libraryName + ".dat";
        File lcKeyFile = new File(keyFile);
        // 29 means the key file is present and 28 that it is missing.
        if (lcKeyFile != null && lcKeyFile.isFile()) {
            handler.sendMessage(handler.obtainMessage(29));
        } else {
            handler.sendMessage(handler.obtainMessage(28));
        }
    }

    //请求场景详情
    final void requestSceneDetail() {
        // The response is handled by SceneEditLoadHandler, not by this method.
        SceneEditLoadHandler loadHandler = new SceneEditLoadHandler(this);
        RequestParams params = RequestParamsFactory.createUserParams();
        // The scene id from the intent selects which scene the server returns.
        params.put("id", sceneId);
        HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/smart-scene!open_getById.action"), params, loadHandler);
    }

    //场景保存
    final void saveScene() {
        try {
            boolean enabled = enabledCheck.isChecked();
            boolean repeat = repeatCheck.isChecked();
            String timeString = timeText.getText().toString();
            // Digits are appended in box order 1 to 7. For example, boxes 2 and 5 give "25", the
            // same format fillFromScene reads.
            String weeks = "";
            if (((CheckBox) findViewById(R.id.scene_edit_week_1)).isChecked()) {
                weeks += "1";
            }
            if (((CheckBox) findViewById(R.id.scene_edit_week_2)).isChecked()) {
                weeks += "2";
            }
            if (((CheckBox) findViewById(R.id.scene_edit_week_3)).isChecked()) {
                weeks += "3";
            }
            if (((CheckBox) findViewById(R.id.scene_edit_week_4)).isChecked()) {
                weeks += "4";
            }
            if (((CheckBox) findViewById(R.id.scene_edit_week_5)).isChecked()) {
                weeks += "5";
            }
            if (((CheckBox) findViewById(R.id.scene_edit_week_6)).isChecked()) {
                weeks += "6";
            }
            if (((CheckBox) findViewById(R.id.scene_edit_week_7)).isChecked()) {
                weeks += "7";
            }
            //执行动作1
            int action1 = Integer.valueOf(((RcBaseEntity) action1Spinner.getSelectedItem()).getId());
            //执行动作2 默认为 -1
            int action2 = -1;
            String rcCode = null;
            // Library path: the code comes from codeLibrary, which must already be loaded for the
            // selected library. An unloaded library, a null type or a null code ends in the catch
            // below.
            if (libraryName != null) //有库 由码库生成遥控码
            {
                Integer currentType = codeLibrary.getType();
                DebugLog.log("总行数=" + currentType);
                // Types below 15 are rejected with the old-library message before any code is
                // built.
                if (currentType < 15)// 码库版本过旧
                {
                    errorMessage = getString(R.string.scenc_rc_old);
                    throw new Exception(errorMessage);
                }
                // Only this path reads action2, so its id (temperature minus 16) is sent; terminal
                // scenes keep -1.
                action2 = Integer.valueOf(((RcBaseEntity) action2Spinner.getSelectedItem()).getId());
                rcCode = buildRcCode(action1, action2);
                if (rcCode == null) {
                    errorMessage = getString(R.string.scenc_rc_err);
                    throw new Exception(errorMessage);
                }
            } else//无库
            {
                // Terminal path: ids 210 and 211 are sent as they are. Any other id is prefixed
                // with "210#", so 216 becomes "210#216".
                if (action1 == 210 || action1== 211) {
                    rcCode = String.valueOf(action1);
                } else
                {
                    rcCode = "210#" + action1;
                }
            }
            RequestParams params = RequestParamsFactory.createUserParams();
            params.put("enabledStatus", enabled ? "Y" : "N");
            params.put("repeatStatus", repeat ? "Y" : "N");
            params.put("weeks", weeks);
            params.put("timeout", timeoutText.getText().toString());
            params.put("timeString", timeString);
            params.put("action1", String.valueOf(action1));
            params.put("action2", String.valueOf(action2));
            params.put("rcCode", rcCode);
            params.put("id", sceneId);
            RcBaseEntity hf = (RcBaseEntity) hfSpinner.getSelectedItem();
            params.put("smartHomeId", hf.getId());
            // Both the furnishing id and the terminal's MAC of the chosen entry are sent.
            params.put("mac", hf.getMac());
            SceneEditSaveHandler saveHandler = new SceneEditSaveHandler(this);
            // A null sceneId means a new scene, so the save action is used; otherwise the update
            // action is used.
            if (sceneId == null) {
                HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/smart-scene!open_save.action"), params, saveHandler);
            } else {
                HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/smart-scene!open_update.action"), params, saveHandler);
            }
        } catch (Exception e) {
            // Any failure above is reported through message 44, using whatever errorMessage holds.
            handler.sendMessage(handler.obtainMessage(44));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_edit);
        // The "id" extra selects edit mode. Without it the screen creates a new scene, and the
        // title reflects which.
        sceneId = getIntent().getStringExtra("id");
        if (sceneId == null) {
            setTopTitleRes(R.string.scenc_add);
        } else {
            setTopTitleRes(R.string.scenc_modify);
        }
        // Views are looked up here because initData and fillFromScene, which run later, write to
        // them.
        timeoutText = (TextView) findViewById(R.id.scene_edit_timeout);
        timeoutLayout = (LinearLayout) findViewById(R.id.scene_edit_timeout_layout);
        timeText = (TextView) findViewById(R.id.scene_edit_time);
        enabledCheck = (CheckBox) findViewById(R.id.scene_edit_enabled);
        repeatCheck = (CheckBox) findViewById(R.id.scene_edit_repeat);
        hfSpinner = (Spinner) findViewById(R.id.scene_hf_list);
        action1Spinner = (Spinner) findViewById(R.id.scene_acticon_mode1);
        action2Spinner = (Spinner) findViewById(R.id.scene_acticon_mode2);
        //星期的CheckBox
        week1Check = (CheckBox) findViewById(R.id.scene_edit_week_1);
        week2Check = (CheckBox) findViewById(R.id.scene_edit_week_2);
        week3Check = (CheckBox) findViewById(R.id.scene_edit_week_3);
        week4Check = (CheckBox) findViewById(R.id.scene_edit_week_4);
        week5Check = (CheckBox) findViewById(R.id.scene_edit_week_5);
        week6Check = (CheckBox) findViewById(R.id.scene_edit_week_6);
        week7Check = (CheckBox) findViewById(R.id.scene_edit_week_7);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The code library is reset and dropped, and the entity index released, when the screen
        // closes.
        if (codeLibrary != null) {
            codeLibrary.reset();
            codeLibrary = null;
        }
        if (dataCache != null) {
            dataCache.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lists are built only on the first resume. An existing scene then triggers message
        // 804, sent after initData so the indexes exist.
        if (!initialized) {
            initData();
            initialized = true;
            if (sceneId != null) {
                handler.sendMessage(handler.obtainMessage(804));
            }
        }
    }

    private void resolveLibrary() {
        RcBaseEntity refEntity = (RcBaseEntity) hfSpinner.getSelectedItem();
        // A null selection means the device list is empty, so the error is reported and nothing is
        // saved.
        if (refEntity == null) {//无可选设备
            errorMessage = getString(R.string.rc_device_unSelect);
            handler.sendMessage(handler.obtainMessage(44));
            return;
        }
        libraryName = refEntity.getLibraryName();
        // Entries without a library are terminals: they save immediately with a loading dialog and
        // skip all file handling.
        if (libraryName == null) // 终端无遥控码库名称
        {
            DebugLog.logWithClass(this.getClass(), "doGetRcSendCode--操作终端的场景");
            progressDialog.showLoading();
            saveScene();
        } else // 有库
        {
            DebugLog.logWithClass(this.getClass(), "doGetRcSendCode--操作家居的场景");
            // The format file is named after the session's format code version, while the key file is named
            // after the library. Message 25 starts the file check, download and load chain before
            // saving.
            rcFileName = AppSession.getInstance().getFormatCodeVersion();
            handler.sendMessage(handler.obtainMessage(25));
        }
    }
}
