/*
 * Edits an existing timed scene for an air-conditioner device: it fetches the scene by the
 * intent's id, fills the time, weekday, device and mode spinners, and on save sends an update
 * carrying a generated remote-control code. onResume builds the spinners and their index map once,
 * before the fetch starts, so stored ids can be turned into spinner positions. The save path runs
 * as messages posted to messageHandler: prepareSave posts 25, the check methods post 26 or 28 when
 * a .dat file is missing and 27 or 29 when it exists, the download methods post 27 or 29 after
 * writing the file, and failures post 44 with errorMessage set. The format and key files sit side
 * by side under solsabex/rcCode on external storage and are loaded together into a CodeGenerator,
 * which saveScene uses through buildRcCode.
 */
package com.solsabex.shp.activity.scene;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.app.util.CodeGenerator;
import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.app.util.HttpDownloader;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.adapter.RcBaseAdapter;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.HomeFurnishing;
import com.solsabex.shp.entity.RcBaseEntity;
import com.solsabex.shp.entity.Scene;
import com.solsabex.shp.fragment.HomeFurnishingFragment;
import com.solsabex.ui.data.EntityIndex;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SceneModifyActivity extends MyBaseActivity {
    /**
     * Library code that codeLibrary was last loaded with; together with loadedRcCodeId it lets
     * loadCodeLibrary skip reloading when neither id has changed.
     */
    private String cachedLibraryCode;
    /**
     * Scene id from the intent extra "id". It is sent both in the getById request and as the id of
     * the update.
     */
    private String sceneId;
    /**
     * Set from the session's format code version in prepareSave; it names the format file
     * rcCode/<rcCodeId>.dat.
     */
    String rcCodeId;
    /**
     * Key file id, taken from the selected device's library name in prepareSave. It names
     * rcCode/<libraryCode>.dat and is passed to CodeGenerator.load.
     */
    private String libraryCode;
    TaskProgressDialog progressDialog;
    private CheckBox enabledCheck;
    private CheckBox repeatCheck;
    private Spinner hourSpinner;
    private Spinner minuteSpinner;
    private CheckBox week1Check;
    private CheckBox week2Check;
    private CheckBox week3Check;
    private CheckBox week4Check;
    private CheckBox week5Check;
    private CheckBox week6Check;
    private CheckBox week7Check;
    private List<RcBaseEntity> deviceEntities;
    private Spinner deviceSpinner;
    private RcBaseAdapter deviceAdapter;
    private Spinner action1Spinner;
    private Spinner action2Spinner;
    /**
     * Holds, under the keys hour, minute, hf, action1 and action2, the entity lists shown by each
     * spinner, so showScene can turn stored ids into positions; it is released in onDestroy.
     */
    private EntityIndex spinnerIndexMap;
    /**
     * Guards onResume so the spinners are built and the scene is fetched once per activity
     * instance, not on every return to the foreground.
     */
    private boolean dataLoaded;
    /**
     * Holds the format and key data loaded by loadCodeLibrary. It is null until the first load,
     * and onDestroy resets and drops it.
     */
    private CodeGenerator codeLibrary;
    private String loadedRcCodeId;
    /**
     * Text shown for message 44; failing steps set it before posting 44 so the message carries
     * their text.
     */
    String errorMessage = "";
    Handler messageHandler = new SceneModifyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scene_modify);
        this.setTopTitleRes(R.string.scenc_modify);

        this.enabledCheck = (CheckBox) findViewById(R.id.scene_modify_enabled);
        this.repeatCheck = (CheckBox) findViewById(R.id.scene_modify_repeat);

        this.hourSpinner = (Spinner) findViewById(R.id.scene_modify_hour);
        this.minuteSpinner = (Spinner) findViewById(R.id.scene_modify_minute);

        this.deviceSpinner = (Spinner) findViewById(R.id.scene_hf_list);
        this.action1Spinner = (Spinner) findViewById(R.id.scene_acticon_mode1);
        this.action2Spinner = (Spinner) findViewById(R.id.scene_acticon_mode2);

        this.week1Check = (CheckBox) findViewById(R.id.scene_modify_week_1);
        this.week2Check = (CheckBox) findViewById(R.id.scene_modify_week_2);
        this.week3Check = (CheckBox) findViewById(R.id.scene_modify_week_3);
        this.week4Check = (CheckBox) findViewById(R.id.scene_modify_week_4);
        this.week5Check = (CheckBox) findViewById(R.id.scene_modify_week_5);
        this.week6Check = (CheckBox) findViewById(R.id.scene_modify_week_6);
        this.week7Check = (CheckBox) findViewById(R.id.scene_modify_week_7);

        this.sceneId = this.getIntent().getStringExtra("id");
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so it is not left attached to
        // a destroyed window.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        // The generator is reset and nulled so the loaded data is not kept past the activity; a
        // new instance loads again on its next save.
        if (this.codeLibrary != null) {
            this.codeLibrary.reset();
            this.codeLibrary = null;
        }

        if (this.spinnerIndexMap != null) {
            this.spinnerIndexMap.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // showScene's index lookups need the map filled, so initSpinners must run before loadScene
        // starts the request.
        if (!this.dataLoaded) {
            this.initSpinners();
            this.dataLoaded = true;
            this.loadScene();
        }
    }

    /**
     * 根据空调线控器生成指令编码
     *
     * @param model（运行模式）
     * @param temperature（温度）
     */
    private String buildRcCode(int model, int temperature) {
        // Stays null, which saveScene treats as an error, when no library is loaded, the library
        // type is missing or below 14, the mode is not one of -1 to 4, or generateCode throws.
        String rcCode = null;
        if (codeLibrary != null) {
            Integer type = codeLibrary.getType();
            if (type != null && type >= 14) {
                // For type 14 only the last argument varies, and it is the mode plus two (off -1
                // gives 1, heat 4 gives 6). For other types the second argument carries mode ids 1
                // to 4, off sets the first argument instead, and only cooling and heating pass a
                // temperature.
                switch (model) {
                    case -1:// 关机
                        try {
                            //关机
                            if (type == 14) {
                                rcCode = codeLibrary.generateCode(0, 0, 0, 0, 0, 1);
                            } else {
                                rcCode = codeLibrary.generateCode(1, 0, 0, 0, 0, 0);
                            }
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                        break;
                    case 0:// 自动
                        try {
                            if (type == 14) {
                                rcCode = codeLibrary.generateCode(0, 0, 0, 0, 0, 2);
                            } else {
                                rcCode = codeLibrary.generateCode(0, 0, 0, 0, 0, 0);
                            }
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                        break;
                    case 1:// 制冷
                        try {
                            if (type == 14) {
                                rcCode = codeLibrary.generateCode(0, 0, 0, 0, 0, 3);
                            } else {
                                // temperature is the action2 id, an offset from 16 degrees, so 26
                                // degrees arrives here as 10.
                                rcCode = codeLibrary.generateCode(0, 1, temperature, 0, 0, 2);
                            }

                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                        break;
                    case 3:// 送风
                        try {
                            if (type == 14) {
                                rcCode = codeLibrary.generateCode(0, 0, 0, 0, 0, 5);
                            } else {
                                rcCode = codeLibrary.generateCode(0, 3, 0, 0, 0, 1);
                            }

                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                        break;
                    case 4:// 制热
                        try {
                            if (type == 14) {
                                rcCode = codeLibrary.generateCode(0, 0, 0, 0, 0, 6);
                            } else {
                                rcCode = codeLibrary.generateCode(0, 4, temperature, 0, 0, 2);
                            }
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                        break;
                    case 2:// 除湿
                        try {
                            if (type == 14) {
                                rcCode = codeLibrary.generateCode(0, 0, 0, 0, 0, 4);
                            } else {
                                rcCode = codeLibrary.generateCode(0, 2, 0, 0, 0, 1);
                            }
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                        break;
                }
            }
        }
        return rcCode;
    }

    /**
     * 初始化下拉菜单选项
     */
    private void initSpinners() {
        // The dialog and the index map are reused if they already exist and are created only on
        // the first call.
        if (this.progressDialog == null) {
            this.progressDialog = new TaskProgressDialog(this);
        }

        if (this.spinnerIndexMap == null) {
            this.spinnerIndexMap = new EntityIndex();
        }


        List<RcBaseEntity> hours = new ArrayList<RcBaseEntity>();
        // Ids are the plain numbers and names are zero-padded, so id "7" shows as "07"; the minute
        // list below follows the same rule.
        for (int i = 0; i < 24; i++) {
            if (i < 10)
                hours.add(new RcBaseEntity(String.valueOf(i), "0" + i));
            else
                hours.add(new RcBaseEntity(String.valueOf(i), String.valueOf(i)));
        }
        this.hourSpinner.setAdapter(new RcBaseAdapter(hours, this));
        this.spinnerIndexMap.indexEntities("hour", hours);

        List<RcBaseEntity> minutes = new ArrayList<RcBaseEntity>();
        for (int i = 0; i < 60; i++) {
            if (i < 10)
                minutes.add(new RcBaseEntity(String.valueOf(i), "0" + i));
            else
                minutes.add(new RcBaseEntity(String.valueOf(i), String.valueOf(i)));
        }
        this.minuteSpinner.setAdapter(new RcBaseAdapter(minutes, this));
        this.spinnerIndexMap.indexEntities("minute", minutes);

        //填充空调设备下拉列表
        HomeFurnishingFragment homeFurnishingFragment = AppSession.getInstance().getMainActivity().getHomeFurnishingFragment();
        // Only furnishings whose device type is "21" are listed. Each entity carries the id, name,
        // library name and terminal MAC, which prepareSave and saveScene read back.
        this.deviceEntities = new ArrayList<RcBaseEntity>();
        RcBaseEntity entity = null;
        for (HomeFurnishing homeFurnishing : homeFurnishingFragment.getFurnishings()) {
            if (homeFurnishing.getRcDeviceType().equals("21")) {
                entity = new RcBaseEntity(homeFurnishing.getId(), homeFurnishing.getName(), homeFurnishing.getLibraryName(), homeFurnishing.getTerminal().getMac());
                this.deviceEntities.add(entity);
            }
        }
        this.deviceAdapter = new RcBaseAdapter(this.deviceEntities, this);
        this.deviceSpinner.setAdapter(this.deviceAdapter);
        this.spinnerIndexMap.indexEntities("hf", this.deviceEntities);

        //空调指令列表
        List<RcBaseEntity> modeList = new ArrayList<RcBaseEntity>();
        String degree = this.getString(R.string.base_du);
        // Ids -1 to 4 are exactly the mode values buildRcCode switches on: off, auto, cool, dry,
        // fan and heat.
        modeList.add(new RcBaseEntity("-1", "关机"));
        modeList.add(new RcBaseEntity("0", "自动"));
        modeList.add(new RcBaseEntity("1", "制冷"));
        modeList.add(new RcBaseEntity("2", "除湿"));
        modeList.add(new RcBaseEntity("3", "送风"));
        modeList.add(new RcBaseEntity("4", "制热"));
        this.action1Spinner.setAdapter(new RcBaseAdapter(modeList, this));
        // Position 2 is id "1", cooling, which stays the default until a loaded scene overrides
        // it.
        this.action1Spinner.setSelection(2);
        this.spinnerIndexMap.indexEntities("action1", modeList);

        //空调温度下拉列表
        List<RcBaseEntity> degreeList = new ArrayList<RcBaseEntity>();
        // Makes fifteen entries for 16 to 30 degrees, each with its offset from 16 as id. Position
        // 10 therefore has id "10" and shows 26 degrees.
        for (int i = 16; i < 31; i++) {
            degreeList.add(new RcBaseEntity(String.valueOf(i - 16), i + degree));
        }
        this.action2Spinner.setAdapter(new RcBaseAdapter(degreeList, this));
        this.action2Spinner.setSelection(10);
        this.spinnerIndexMap.indexEntities("action2", degreeList);
    }

    /**
     * 显示场景
     */
    void showScene(Scene scene) {
        try {
            DebugLog.log("SceneModifyActivity---填充数据" + scene);
            // Statuses are the 'Y'/'N' chars that saveScene sends; any other value leaves the box
            // unchecked.
            this.enabledCheck.setChecked(scene.getEnabledStatus() == 'Y');
            this.repeatCheck.setChecked(scene.getRepeatStatus() == 'Y');
            // weeks lists the checked days as digits, e.g. "135". Boxes are only switched on here,
            // so days missing from the string keep whatever state they had.
            String weeks = scene.getWeeks();
            char[] weekChars = weeks.toCharArray();
            for (char week : weekChars) {
                switch (week) {
                    case '1':
                        this.week1Check.setChecked(true);
                        break;
                    case '2':
                        this.week2Check.setChecked(true);
                        break;
                    case '3':
                        this.week3Check.setChecked(true);
                        break;
                    case '4':
                        this.week4Check.setChecked(true);
                        break;
                    case '5':
                        this.week5Check.setChecked(true);
                        break;
                    case '6':
                        this.week6Check.setChecked(true);
                        break;
                    case '7':
                        this.week7Check.setChecked(true);
                        break;
                }
            }

            // timeString has the HH:mm form that saveScene builds; "07:05" parses to 7 and 5,
            // which are then looked up in the index map to get spinner positions.
            String[] times = scene.getTimeString().split(":");
            int hour = Integer.valueOf(times[0]);
            int minute = Integer.valueOf(times[1]);

            int hourIndex = this.spinnerIndexMap.getIndex("hour", Integer.valueOf(hour));
            this.hourSpinner.setSelection(hourIndex, true);

            int minuteIndex = this.spinnerIndexMap.getIndex("minute", Integer.valueOf(minute));
            this.minuteSpinner.setSelection(minuteIndex, true);


            // The device position is found by the scene's smart-home id among the furnishings
            // listed in initSpinners.
            int hfIndex = this.spinnerIndexMap.getIndex("hf", scene.getSmartHome().getId());
            this.deviceSpinner.setSelection(hfIndex, true);

            int model = this.spinnerIndexMap.getIndex("action1", scene.getAction1());
            this.action1Spinner.setSelection(model, true);

            // action2 holds the stored temperature offset and is matched against the ids of the
            // degree list.
            int degree = this.spinnerIndexMap.getIndex("action2", scene.getAction2());
            this.action2Spinner.setSelection(degree, true);

        } catch (Exception e) {
            // A parse or lookup failure is only logged; the fields after the failing one stay
            // unset.
            DebugLog.logException(e);
        }
    }

    private void loadScene() {
        // The response is handled by SceneModifyLoadHandler, not by this method.
        SceneModifyLoadHandler handler = new SceneModifyLoadHandler(this);
        RequestParams params = RequestParamsFactory.createUserParams();
        params.put("id", this.sceneId);
        String url = UrlBuilder.buildUrl("/open/device/smart-scene!open_getById.action");
        HttpHelper.postJsonWithParams(url, params, handler);
    }

    /**
     * 点击事件
     */
    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.scene_modify_btn_save:
                this.prepareSave();
                break;

            default:
                break;
        }
    }

    /**
     * 下载格式文件
     *
     * @throws Exception
     */
    final void downloadCodeFile() throws Exception {
        try {
            String path1 = Environment.getExternalStorageDirectory().getPath() + "//";
            String path2 = path1 + "solsabex//rcCode//" + rcCodeId + ".dat";
            // Format files are fetched from /openSecurity/<rcCodeId>.dat, while key files come
            // from the codes subpath.
            String url = UrlBuilder.buildUrl("/openSecurity/") + rcCodeId + ".dat";
            DebugLog.logWithClass(this.getClass(), "--文件不存在--下载文件去=" + url);
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            File file = new File(path2);
            try {
                inputStream = HttpDownloader.openStream(url, RequestParamsFactory.createUserMap());
                file.createNewFile();
                outputStream = new FileOutputStream(file);
                // Copies in 4096-byte chunks, writing only the len bytes each read returned until
                // read gives -1.
                byte[] buf = new byte[4096];
                int len = -1;
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.flush();
                DebugLog.logWithClass(this.getClass(), "--格式文件下载成功=" + path2);
                // Posts 27, the same code checkCodeFile sends when the file already exists, so a
                // fresh download continues the same way as a cached file.
                messageHandler.sendMessage(messageHandler.obtainMessage(27));
            } catch (Exception e) {
                // The partial file is deleted so the next check sees it as missing and downloads
                // again, instead of taking truncated data as present.
                file.delete();
                throw e;
            } finally {
                // Close failures are swallowed so they cannot replace the outcome of the copy.
                if (outputStream != null)
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
            }
        } catch (
                Exception e
                )

        {
            throw e;
        }

    }


    /**
     * 检查文件
     *
     * @throws Exception
     */
    final void checkCodeFile(String rcCodeId) throws Exception {
        //判断手机SD卡是否插入
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Fails before touching any path when external storage is not mounted.
            throw new Exception(this.getString(R.string.base_sd_card_error));
        }

        //判断文件夹是否存在,没有就新建一个
        String path1 = Environment.getExternalStorageDirectory().getPath() + "//";
        String path2 = path1 + "solsabex//rcCode//";
        File tempFile = new File(path2);
        if ((tempFile == null) || (!tempFile.isDirectory())) {
            // Creates solsabex/rcCode when it is absent, so that FileOutputStream in the download
            // step has a parent directory to write into.
            tempFile.mkdirs();
        }

        //判断文件是否存在，存在就不下载
        path2 = path1 + "solsabex//rcCode//" + rcCodeId + ".dat";
        tempFile = new File(path2);
        // isFile is false both for a missing path and for a directory with that name, and either
        // case posts 26; a regular file posts 27.
        if ((tempFile == null) || (!tempFile.isFile())) {
            messageHandler.sendMessage(messageHandler.obtainMessage(26));
        } else {
            messageHandler.sendMessage(messageHandler.obtainMessage(27));
        }
    }

    /**
     * 检查文件
     *
     * @throws Exception
     */
    final void checkKeyFile() throws Exception {
        //判断手机SD卡是否插入
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            throw new Exception(this.getString(R.string.base_sd_card_error));
        }

        //判断文件夹是否存在,没有就新建一个
        String path1 = Environment.getExternalStorageDirectory().getPath() + "//";
        String path2 = path1 + "solsabex//rcCode//";
        File tempFile = new File(path2);
        if ((tempFile == null) || (!tempFile.isDirectory())) {
            tempFile.mkdirs();
        }

        //判断文件是否存在，存在就不下载
        path2 = path1 + "solsabex//rcCode//" + this.libraryCode + ".dat";
        tempFile = new File(path2);
        if ((tempFile == null) || (!tempFile.isFile())) {
            messageHandler.sendMessage(messageHandler.obtainMessage(28));
        } else {
            messageHandler.sendMessage(messageHandler.obtainMessage(29));
        }
    }

    final void downloadKeyFile() throws Exception {
        try {
            String path1 = Environment.getExternalStorageDirectory().getPath() + "//";
            String path2 = path1 + "solsabex//rcCode//" + this.libraryCode + ".dat";
            // On success 29 is posted, matching checkKeyFile's present-file code. On failure the
            // partial file is deleted and the exception rethrown, as in downloadCodeFile.
            String url = UrlBuilder.buildUrl("/openSecurity/codes/") + this.libraryCode + ".dat";
            DebugLog.logWithClass(this.getClass(), "--按键文件不存在--下载文件去=" + url);
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            File file = new File(path2);
            try {
                inputStream = HttpDownloader.openStream(url, RequestParamsFactory.createUserMap());
                file.createNewFile();
                outputStream = new FileOutputStream(file);
                byte[] buf = new byte[4096];
                int len = -1;
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.flush();
                DebugLog.logWithClass(this.getClass(), "--按键文件下载成功=" + path2);
                messageHandler.sendMessage(messageHandler.obtainMessage(29));
            } catch (Exception e) {
                file.delete();
                throw e;
            } finally {
                if (outputStream != null)
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
            }
        } catch (
                Exception e
                )

        {
            throw e;
        }

    }

    /**
     * 加载文件到格式码库中
     *
     * @throws Exception
     */
    final void loadCodeLibrary() throws Exception {
        // Reloads only when either id differs from the pair last loaded. On the first call the
        // loaded ids are null, so equals returns false and the load runs.
        if (!this.rcCodeId.equals(this.loadedRcCodeId) || !this.libraryCode.equals(this.cachedLibraryCode)) {
            DebugLog.logWithClass(this.getClass(), "加载格式码与按键码库到内存");
            this.codeLibrary = null;
            // A fresh generator replaces the old one instead of reloading data into it.
            this.codeLibrary = new CodeGenerator();
            String path1 = Environment.getExternalStorageDirectory().getPath() + "//";
            String formatPath = path1 + "solsabex//rcCode//" + this.rcCodeId + ".dat";
            String keyPath = path1 + "solsabex//rcCode//" + this.libraryCode + ".dat";
            this.codeLibrary.load(this.libraryCode, formatPath, keyPath);
            // The cache ids are updated only after load returns, so a load that throws is tried
            // again on the next call.
            this.cachedLibraryCode = this.libraryCode;
            this.loadedRcCodeId = this.rcCodeId;
        }
    }

    private void prepareSave() {
        RcBaseEntity hfEntity = (RcBaseEntity) this.deviceSpinner.getSelectedItem();
        // An empty device list gives a null selection, which ends here with message 44 and the
        // unselected-device text.
        if (hfEntity == null) {
            this.errorMessage = this.getString(R.string.rc_device_unSelect);
            this.messageHandler.sendMessage(this.messageHandler.obtainMessage(44));
            return;
        }
        // Both ids must be set before 25 is posted, because they name the files that the later
        // steps check, download and load.
        this.rcCodeId = AppSession.getInstance().getFormatCodeVersion();
        this.libraryCode = hfEntity.getLibraryName();
        this.messageHandler.sendMessage(this.messageHandler.obtainMessage(25));
    }

    /**
     * 保存时间表
     */
    final void saveScene() {

        RequestParams params;
        DebugLog.log("总行数=" + this.codeLibrary.getType());
        try {
            // Library types below 15 are rejected with the scenc_rc_old text before any form field
            // is read.
            if (this.codeLibrary.getType() < 15) {
                this.errorMessage = this.getString(R.string.scenc_rc_old);
                throw new Exception(this.errorMessage);
            }
            boolean enabled = this.enabledCheck.isChecked();
            boolean repeat = this.repeatCheck.isChecked();
            // Names, not ids, are used, so the time goes out zero-padded, e.g. "07" and "05" give
            // "07:05".
            String hour = ((RcBaseEntity) this.hourSpinner.getSelectedItem()).getName();
            String minute = ((RcBaseEntity) this.minuteSpinner.getSelectedItem()).getName();
            String timeString = hour + ":" + minute;
            // Digits for checked days are appended in order 1 to 7, so the first, third and fifth
            // boxes give "135"; with none checked an empty string is sent.
            String weeks = "";
            if (this.week1Check.isChecked())
                weeks += "1";
            if (this.week2Check.isChecked())
                weeks += "2";
            if (this.week3Check.isChecked())
                weeks += "3";
            if (this.week4Check.isChecked())
                weeks += "4";
            if (this.week5Check.isChecked())
                weeks += "5";
            if (this.week6Check.isChecked())
                weeks += "6";
            if (this.week7Check.isChecked())
                weeks += "7";
            // action1 is the mode id (-1 to 4) and action2 the temperature offset (0 to 14). Both
            // feed buildRcCode and are also sent raw, so showScene can reselect them later.
            int action1 = Integer.valueOf(((RcBaseEntity) this.action1Spinner.getSelectedItem()).getId());
            int action2 = Integer.valueOf(((RcBaseEntity) this.action2Spinner.getSelectedItem()).getId());
            String rcCode = this.buildRcCode(action1, action2);
            // A null code, from an unsupported mode or a generator failure, aborts the save with
            // the scenc_rc_err text.
            if (rcCode == null) {
                this.errorMessage = this.getString(R.string.scenc_rc_err);
                throw new Exception(this.errorMessage);
            }
            params = RequestParamsFactory.createUserParams();
            params.put("enabledStatus", enabled ? "Y" : "N");
            params.put("repeatStatus", repeat ? "Y" : "N");
            params.put("weeks", weeks);
            params.put("timeString", timeString);
            params.put("action1", String.valueOf(action1));
            params.put("action2", String.valueOf(action2));
            params.put("rcCode", rcCode);
            RcBaseEntity hf = (RcBaseEntity) this.deviceSpinner.getSelectedItem();
            params.put("smartHomeId", hf.getId());
            params.put("mac", hf.getMac());
            params.put("id", this.sceneId);

            String url = UrlBuilder.buildUrl("/open/device/smart-scene!open_update.action");
            // The server reply is handled by SceneModifySaveHandler.
            SceneModifySaveHandler handler = new SceneModifySaveHandler(this);
            HttpHelper.postJsonWithParams(url, params, handler);
        } catch (Exception e) {
            // Every failure in this method posts 44. errorMessage holds the text set above, or its
            // earlier value for other exceptions.
            this.messageHandler.sendMessage(this.messageHandler.obtainMessage(44));
        }
    }
}
