/*
 * Lets the user build a timed scene for a remote-controlled appliance and posts it to the server.
 * onResume fills the hour, minute, device and temperature spinners once, taking devices from the
 * main activity's furnishing and device fragments. setPowerMode switches the first action list
 * between on/off-style commands and air-conditioner modes. prepareSave saves a device without a
 * library name at once; a device with one sends message 25 to the handler, and the file checks and
 * downloads report back as messages 26 to 29. saveScene reads the form, builds rcCode (through the
 * CodeGenerator that loadCodeLibrary keeps in codeLibrary when the device has a library name) and
 * posts it; failures become message 44.
 */
package com.solsabex.shp.activity.scene;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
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
import com.solsabex.shp.entity.Terminal;
import com.solsabex.shp.fragment.HomeFurnishingFragment;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.SupportedModelChecker;
import com.solsabex.ui.data.UrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class SceneAddActivity extends MyBaseActivity
{
  /** 定时器响铃时间 */
  TextView timeoutText;

  /** 定时器响铃时间设置 */
  private TextView timeoutSetupText;

  /** 定时器开启还是关闭 */
  private CheckBox enabledCheckBox;

  /** 定时器是否重复 */
  private CheckBox repeatCheckBox;

  /** 时间（时） */
  private Spinner hourSpinner;

  /** 时间（分） */
  private Spinner minuteSpinner;

  /** 智能家电选择框 */
  Spinner homeFurnishingSpinner;

  /** 操作模式1 */
  private Spinner actionModeSpinner1;

  /** 操作模式2 */
  private Spinner actionModeSpinner2;

  /** 智能家电数据 */
  private List<RcBaseEntity> deviceEntries;

  /** 智能家电数据适配器 */
  private RcBaseAdapter deviceAdapter;

  /** 初始界面是否完成 */
  private boolean loaded;

  /** 进度框 */
  TaskProgressDialog progressDialog;

  /** 格式码与按键码库 */
  private CodeGenerator codeLibrary;

  /** APP内存中已加载的格式码文件名 */
  private String loadedLibraryKey;

  /** APP内存中已加载的按键码库名称 */
  private String loadedLibraryName;

  /** 操作模式数据集 */
  private List<RcBaseEntity> actionEntries;

  /** 按键码库名称 */
  private String libraryName;

  /** 格式码文件名 */
  String libraryKey;

  /** 最近设定的通断类操作 */
  private Boolean lastPowerState = null;

  /** 空调中的 "与" 字 */
  private TextView andText;
  /** 空调ERR */
  String errorMessage = "";

  /**
   * Receives every numbered message this class sends: 25 starts the library path, 26 and 27 mean
   * the format file is missing or present, 28 and 29 mean the key file is missing or present, and
   * 44 reports a failure, with errorMessage set first where the cause is known.
   */
  Handler handler = new SceneAddHandler(this);

  /**
   * Turns an air-conditioner mode id from setPowerMode's second list (-1 for off, 0 to 4) and a
   * temperature index into a code from codeLibrary. Returns null if no library is loaded, its type
   * is null or below 14, or the mode is unknown. It also returns null when generateCode throws:
   * the exception is logged and the break falls through to the final return.
   */
  private String buildRemoteCode(int mode, int temperature)
  {
    String code = null;
    if (this.codeLibrary != null)
    {
      // Type 14 passes the action only in the last argument: mode plus 2 for modes 0 to 4 and 1
      // for -1, so mode 3 gives generateCode(0,0,0,0,0,5). Higher types pass the mode second and
      // the temperature third only for modes 1 and 4, so mode 1 with index 10 gives
      // generateCode(0,1,10,0,0,2).
      Integer type = this.codeLibrary.getType();
      if ((type != null) && (type >= 14)){
    	  switch (mode){
	      case 0:
	        try
	        {
	          if (type != 14)
	            return this.codeLibrary.generateCode(0, 0, 0, 0, 0, 0);
	          return this.codeLibrary.generateCode(0, 0, 0, 0, 0, 2);
	        }
	        catch (Exception e)
	        {
	        	DebugLog.logException(e);
	        }
	        break;

      case 1:
        try
        {
          if (type != 14)
            return this.codeLibrary.generateCode(0, 1, temperature, 0, 0, 2);
          return this.codeLibrary.generateCode(0, 0, 0, 0, 0, 3);
        }
        catch (Exception e)
        {
        	DebugLog.logException(e);
        }
        break;

      case 2:
        try
        {
          if (type != 14)
            return this.codeLibrary.generateCode(0, 2, 0, 0, 0, 1);
          return this.codeLibrary.generateCode(0, 0, 0, 0, 0, 4);
        }
        catch (Exception e)
        {
        	DebugLog.logException(e);
        }
        break;

      case 3:
        try
        {
          if (type != 14)
            return this.codeLibrary.generateCode(0, 3, 0, 0, 0, 1);
          return this.codeLibrary.generateCode(0, 0, 0, 0, 0, 5);
        }
        catch (Exception e)
        {
        	DebugLog.logException(e);
        }
        break;

      case 4:
        try
        {
          if (type != 14)
            return this.codeLibrary.generateCode(0, 4, temperature, 0, 0, 2);
          return this.codeLibrary.generateCode(0, 0, 0, 0, 0, 6);
        }
        catch (Exception e)
        {
        	DebugLog.logException(e);
        }
        break;

      // For the off action, types above 14 set the first argument to 1 and leave all the others at
      // zero.
      case -1:
        try
        {
          if (type != 14)
            return this.codeLibrary.generateCode(1, 0, 0, 0, 0, 0);
          return this.codeLibrary.generateCode(0, 0, 0, 0, 0, 1);
        }
        catch (Exception e)
        {
        	DebugLog.logException(e);
        }
        break;

      default:
        return null;
      }
      }
      
    }
    // code is never reassigned, so reaching this line always returns null.
    return code;
  }

  /**
   * Runs once from onResume. The infinite loops run one after another: each inner block starts
   * when the outer counter reaches its limit. The method leaves only through the return after the
   * temperature list is built.
   */
  private void initData()
  {
    if (this.progressDialog == null)
      this.progressDialog = new TaskProgressDialog(this);
    this.timeoutText.setText(DateUtils.getCurrentDate());
    // Hour ids run from "0" to "23" and their names are padded to two digits, so 7 has id "7" and
    // name "07". saveScene joins the hour and minute names, for example "07:05".
    List hourList = new ArrayList();
    for (int i = 0; ; i++)
    {
      String text;
      if (i >= 24)
      {
        this.hourSpinner.setAdapter(new RcBaseAdapter(hourList, this));
        List minuteList = new ArrayList();
        for (int j = 0; ; j++)
        {
          if (j >= 60)
          {
            this.minuteSpinner.setAdapter(new RcBaseAdapter(minuteList, this));
            this.deviceEntries = new ArrayList();
            // The device list starts with furnishings whose rc device type is "21"; each carries
            // its library name and its terminal's MAC.
            HomeFurnishingFragment hf = AppSession.getInstance().getMainActivity().getHomeFurnishingFragment();
            Iterator furnishingIterator = hf.getFurnishings().iterator();
            while (true)
            {
              if (!furnishingIterator.hasNext())
              {
                // Terminals come next. The do-while skips models that SupportedModelChecker
                // rejects, and the continue skips terminals with no furnishing id. Entries added
                // here have a null library name, so prepareSave saves them directly.
                Iterator iter = AppSession.getInstance().getMainActivity().getDeviceFragment().getTerminals().iterator();
                while (true)
                {
                  Terminal terminal ;
                  do
                  { 	
                	if (!iter.hasNext())
                	{
                		this.deviceAdapter = new RcBaseAdapter(this.deviceEntries, this);
                		this.homeFurnishingSpinner.setAdapter(this.deviceAdapter);
                		this.homeFurnishingSpinner.setOnItemSelectedListener(new LibrarySelectListener(this));
                		
                		// actionEntries starts empty; setPowerMode fills it and sets a new
                		// adapter.
                		this.actionEntries = new ArrayList();
                		this.actionModeSpinner1.setAdapter(new RcBaseAdapter(this.actionEntries, this));
                		
                		List temperatureList = new ArrayList();
                		text = getString(R.string.base_du);
                		// Temperatures 16 to 30 get ids "0" to "14" (degrees minus 16). Selection
                		// 10 is therefore 26 degrees, and its id "10" becomes the temperature
                		// argument of buildRemoteCode.
                		for (int degrees = 16; ; degrees++)
                		{
                			if (degrees >= 31)
                			{
                				this.actionModeSpinner2.setAdapter(new RcBaseAdapter(temperatureList, this));
                				this.actionModeSpinner2.setSelection(10);
                				return;
                			}
                			temperatureList.add(new RcBaseEntity(String.valueOf(degrees - 16), degrees + text));
                		}
                	}
                	terminal = (Terminal)iter.next();
                  }
                  while (!SupportedModelChecker.isSupportedModel(terminal.getModel()));
                  String furnishingId = hf.getFurnishingId(terminal.getId());
                  if (furnishingId == null)
                  {
                	  continue;
                  }
                  this.deviceEntries.add(new RcBaseEntity(furnishingId, terminal.getName(), null, terminal.getMac()));
                }
              }
                HomeFurnishing furnishing = (HomeFurnishing)furnishingIterator.next();
                if ("21".equals(furnishing.getRcDeviceType()))
                {
                	this.deviceEntries.add(new RcBaseEntity(furnishing.getId(), furnishing.getName(), furnishing.getLibraryName(), furnishing.getTerminal().getMac()));
                }
              
            }
          }
          if (j < 10)
            text = "0" + j;
          else
        	  text = String.valueOf(j);
            minuteList.add(new RcBaseEntity(String.valueOf(j), text));
          
        }
      }
      if (i < 10)
        text = "0" + i;
      else
        text = String.valueOf(i);
     
      hourList.add(new RcBaseEntity(String.valueOf(i), text));
    }
  }

  /**
   * Rebuilds the first action list for on/off-style devices (true) or air-conditioner modes
   * (false). A repeat call with the same state returns early, but the first call always goes ahead
   * because lastPowerState starts as null.
   */
  void setPowerMode(boolean isPower)
  {
	      if ((this.lastPowerState != null) && (isPower == this.lastPowerState))
	    	  return;

	      this.lastPowerState = isPower;
	      this.actionEntries.clear();
	      // These ids reach saveScene's no-library branch: 210 and 211 become rcCode unchanged,
	      // and any other id is prefixed, so 221 becomes "210#221". The temperature spinner and
	      // its joining label are hidden because action2 stays -1 on that branch.
	      if (isPower)
	      {
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(210), "开机"));
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(211), "关机"));
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(216), "智能开"));
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(217), "智能关"));
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(251), "睡眠开"));
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(252), "睡眠关"));
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(221), "风速1"));
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(222), "风速2"));
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(223), "风速3"));
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(224), "风速4"));
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(212), "负离子开"));
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(213), "负离子关"));
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(214), "童锁开"));
	      this.actionEntries.add(new RcBaseEntity(String.valueOf(215), "童锁关"));
	      this.andText.setVisibility(View.GONE);
	      this.actionModeSpinner2.setVisibility(View.GONE);
	      }
	      else
	      {
		  // These are the mode ids that buildRemoteCode accepts. The temperature spinner is shown
		  // because saveScene reads it for devices with a library.
		  this.actionEntries.add(new RcBaseEntity("-1", "关机"));
	      this.actionEntries.add(new RcBaseEntity("0", "自动"));
	      this.actionEntries.add(new RcBaseEntity("1", "制冷"));
	      this.actionEntries.add(new RcBaseEntity("2", "除湿"));
	      this.actionEntries.add(new RcBaseEntity("3", "送风"));
	      this.actionEntries.add(new RcBaseEntity("4", "制热"));
	      this.andText.setVisibility(View.VISIBLE);
	      this.actionModeSpinner2.setVisibility(View.VISIBLE);
	      }
	
	      // A new adapter is set because the list was cleared and refilled. Index 2 selects 216 in
	      // the power list and 1 (cooling) in the mode list.
	      this.actionModeSpinner1.setAdapter(new RcBaseAdapter(this.actionEntries, this));
	      this.actionModeSpinner1.setSelection(2);
	}
  

  /**
   * Fetches libraryKey plus ".dat" from the /openSecurity/ path, sending the user map with the
   * request. The file is written under examplehome/rcCode on external storage in 4096-byte chunks.
   */
  final void downloadFormatFile() throws Exception
  {
	  String url = UrlBuilder.buildUrl("/openSecurity/") + this.libraryKey + ".dat";
	  DebugLog.logWithClass(getClass(),"--文件不存在--下载文件去=" + url);
	  
      File codeFile = new File(Environment.getExternalStorageDirectory().getPath() + "//" + "examplehome//rcCode//" + this.libraryKey + ".dat");
      InputStream inputStream = null;
      FileOutputStream fos = null;
      try
      {
        inputStream = HttpDownloader.openStream(url, RequestParamsFactory.createUserMap());
        codeFile.createNewFile();
        fos = new FileOutputStream(codeFile);
        byte[] buffer = new byte[4096];
        while (true)
        {
           int count = inputStream.read(buffer);
           if (count == -1)
           {
              fos.flush();
              DebugLog.logWithClass(getClass(),"--格式文件下载成功="  + codeFile.getPath());
              // checkFormatFile sends this same message when the file already exists, so a download
              // and a cache hit both lead to the same next step.
              handler.sendMessage(handler.obtainMessage(27));
              break;
           }
           fos.write(buffer, 0, count);
        }
       
      }
      catch (Exception e)
      {
        // A failure while opening, creating or copying deletes the partial file, so a later
        // checkFormatFile reports it missing again; the exception is then rethrown. The finally
        // block closes both streams and ignores close errors.
        codeFile.delete();
        throw e;
      }
      finally
      {
        if (fos != null)
        {
          try
          {
            fos.close();
          }
          catch (IOException ignored)
          {
          
          }
        }
        if (inputStream != null)
        {
          try
          {
            inputStream.close();
          }
          catch (IOException ignored)
          {
          }
        }
       
      }
  }

  /**
   * Needs mounted external storage; otherwise it throws with the localized SD card message. It
   * creates the rcCode directory if it is absent, then sends 28 if the key file named by
   * libraryName is missing and 29 if it exists.
   */
  final void checkKeyFile() throws Exception
  {
   
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      String rootPath = Environment.getExternalStorageDirectory().getPath();
      String basePath = rootPath + "//";
      File dir = new File(basePath + "examplehome//rcCode//");
      if (dir == null || !dir.isDirectory())
    	  dir.mkdirs();
      File file = new File(basePath + "examplehome//rcCode//" + this.libraryName + ".dat");
      if (file == null || !file.isFile())
      {
    	  handler.sendMessage(handler.obtainMessage(28));
      }
      else
      {
    	  handler.sendMessage(handler.obtainMessage(29));
      }
    }
    else
    {
      throw new Exception(getString(R.string.base_sd_card_error));
    }
   
  }

  /**
   * Works like checkKeyFile but for the format file named by fileName: it sends 26 when the file
   * is missing and 27 when it exists, and throws the same SD card error when storage is not
   * mounted.
   */
  final void checkFormatFile(String fileName)
    throws Exception
  {
   
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      String rootPath = Environment.getExternalStorageDirectory().getPath();
      String basePath = rootPath + "//";
      File dir = new File(basePath + "examplehome//rcCode//");
      if (dir == null || !dir.isDirectory())
    	  dir.mkdirs();
      File file = new File(basePath + "examplehome//rcCode//" + fileName + ".dat");
      if (file == null || !file.isFile())
      {
    	  handler.sendMessage(handler.obtainMessage(26));
      }
      else
      {
    	  handler.sendMessage(handler.obtainMessage(27));
      }
    }
    else
    {
      throw new Exception(getString(R.string.base_sd_card_error));
    }
   
  }

  /**
   * Downloads the key file named by libraryName. Message 29 matches the "present" result of
   * checkKeyFile, so both paths continue the same way.
   */
  final void downloadKeyFile() throws Exception
  {
	  // Key files come from the codes sub-path on the server but are saved in the same local
	  // directory as format files.
	  String url = UrlBuilder.buildUrl("/openSecurity/codes/") + this.libraryName + ".dat";
	  DebugLog.logWithClass(getClass(),"--按键文件不存在--下载文件去=" + url);
	  String rootPath = Environment.getExternalStorageDirectory().getPath();
      File file = new File(rootPath + "//" + "examplehome//rcCode//" + this.libraryName + ".dat");
      InputStream inputStream = null;
      FileOutputStream fos = null;
      try
      {
    	  inputStream = HttpDownloader.openStream(url, RequestParamsFactory.createUserMap());
    	  file.createNewFile();
    	  fos = new FileOutputStream(file);
    	 
      }
      catch (Exception e)
      {
        // Exceptions from this block are rethrown unchanged; the delete and stream closing below
        // apply only to the copy loop.
        throw e;
      }
      try
      {
        byte[] buffer = new byte[4096];
        while (true)
        {
          int count = inputStream.read(buffer);
          if (count == -1)
          {
            fos.flush();
            
            DebugLog.logWithClass(getClass(),"--按键文件下载成功="  + rootPath + "//" + "examplehome//rcCode//" + this.libraryName + ".dat");
            handler.sendMessage(handler.obtainMessage(29));
           
            break;
          }
          fos.write(buffer, 0, count);
        }
      }
      catch (Exception e)
      {
        // A copy failure removes the partial file, so checkKeyFile sends 28 again on the next
        // attempt.
        file.delete();
        throw e;
      }
      finally
      {
        if (fos != null)
        {
          try
          {
            fos.close();
          }
          catch (IOException ignored)
          {
        
          }
        }
        if (inputStream != null)
        {
          try
          {
            inputStream.close();
          }
          catch (IOException ignored)
          {
          }
        }
       
      }
  }

  /**
   * Loads the format file (libraryKey) and the key file (libraryName) into a new CodeGenerator,
   * unless that same pair is already loaded. Both fields must be non-null because equals is called
   * on them. The loaded pair is recorded only after load returns, so a failed load is tried again
   * on the next call.
   */
  final void loadCodeLibrary()
    throws Exception
  {
    if ((this.libraryKey.equals(this.loadedLibraryKey)) && (this.libraryName.equals(this.loadedLibraryName)))
    {
    	// 已加载，无需重复加载
    }
    else
    {
      DebugLog.logWithClass(getClass(), "加载格式码与按键码库到内存");
      
      this.codeLibrary = null;
      this.codeLibrary = new CodeGenerator();
      String basePath = Environment.getExternalStorageDirectory().getPath() + "//";
      String formatPath = basePath + "examplehome//rcCode//" + this.libraryKey + ".dat";
      String keyPath = basePath + "examplehome//rcCode//" + this.libraryName + ".dat";
      this.codeLibrary.load(this.libraryName, formatPath, keyPath);
      this.loadedLibraryName = this.libraryName;
      this.loadedLibraryKey = this.libraryKey;

    }
  }

  /**
   * Handles the save button. With no device selected it sets errorMessage and sends 44. A device
   * with a library name takes libraryKey from the session's format code version and sends 25; any
   * other device goes straight to saveScene.
   */
  private void prepareSave()
  {
    RcBaseEntity entity = (RcBaseEntity)this.homeFurnishingSpinner.getSelectedItem();
    if (entity == null)
    {
      this.errorMessage = getString(R.string.rc_device_unSelect);
      handler.sendMessage(handler.obtainMessage(44));
      return;
    }
    this.libraryName = entity.getLibraryName();
   
	 if (this.libraryName != null){    
	 
	      // The format file key is taken from the session's format code version.
	      this.libraryKey = AppSession.getInstance().getFormatCodeVersion();
	      handler.sendMessage(handler.obtainMessage(25));
	 }else{
	      saveScene();
	 }
  }

  /**
   * Reads the whole form and posts it to smart-scene!open_save.action, with
   * SceneAddResponseHandler handling the reply. Every exception, including the ones thrown here
   * for an old library or a null code, ends in message 44.
   */
  final void saveScene()
  {
    try
    {
      int action1;
      boolean enabled = this.enabledCheckBox.isChecked();
      boolean repeat = this.repeatCheckBox.isChecked();
      RcBaseEntity hour = (RcBaseEntity)this.hourSpinner.getSelectedItem();
      RcBaseEntity minute = (RcBaseEntity)this.minuteSpinner.getSelectedItem();
      String timeString = hour.getName() + ":" + minute.getName();
      // The weeks value joins the digits of the checked day boxes in order, so boxes 1, 3 and 5
      // give "135"; with no box checked it is "".
      String Week = "";
      if (((CheckBox)findViewById(R.id.scene_add_week_1)).isChecked())
        Week = Week + "1";
      if (((CheckBox)findViewById(R.id.scene_add_week_2)).isChecked())
        Week = Week + "2";
      if (((CheckBox)findViewById(R.id.scene_add_week_3)).isChecked())
        Week = Week + "3";
      if (((CheckBox)findViewById(R.id.scene_add_week_4)).isChecked())
        Week = Week + "4";
      if (((CheckBox)findViewById(R.id.scene_add_week_5)).isChecked())
        Week = Week + "5";
      if (((CheckBox)findViewById(R.id.scene_add_week_6)).isChecked())
        Week = Week + "6";
      if (((CheckBox)findViewById(R.id.scene_add_week_7)).isChecked())
        Week = Week + "7";
      action1 = Integer.valueOf(((RcBaseEntity)this.actionModeSpinner1.getSelectedItem()).getId());
      String rcCode ;
      int action2 = -1;
      // Devices with a library need codeLibrary loaded before this point. Libraries of type below
      // 15 are rejected as too old before any code is built. action2 is the temperature index.
      if (this.libraryName != null)
      {
	        DebugLog.log("总行数="  + this.codeLibrary.getType());
	        if (this.codeLibrary.getType() < 15)
	        {
	          this.errorMessage = getString(R.string.scenc_rc_old);
	          throw new Exception(this.errorMessage);
	        }
	        action2 = Integer.valueOf(((RcBaseEntity)this.actionModeSpinner2.getSelectedItem()).getId());
	        rcCode = buildRemoteCode(action1, action2);
	        if (rcCode == null)
	        {
	          this.errorMessage = getString(R.string.scenc_rc_err);
	          throw new Exception(this.errorMessage);
	        }
      }
      else
	      if ((action1 == 210) || (action1 == 211))
	      {
	    	  rcCode = action1 + "";
	          action2 = -1;
	      }
	      else{
	    	  rcCode = "210#" + action1;
	          action2 = -1;
	      }

      RequestParams params = RequestParamsFactory.createUserParams();
      params.put("enabledStatus", enabled ? "Y" : "N");
      params.put("repeatStatus", repeat ? "Y" : "N");
      params.put("weeks", Week);
      params.put("timeString", timeString);
      params.put("action1", action1 + "");
      params.put("action2", action2 + "");
      params.put("rcCode", rcCode);
      // The device is read again from the spinner. Its id is the furnishing id and its MAC is the
      // terminal's.
      RcBaseEntity device = (RcBaseEntity)this.homeFurnishingSpinner.getSelectedItem();
      params.put("smartHomeId", device.getId());
      params.put("mac", device.getMac());

      SceneAddResponseHandler responseHandler = new SceneAddResponseHandler(this);
      HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/smart-scene!open_save.action"), params, responseHandler);
    }
    catch (Exception e)
    {
      this.handler.sendMessage(this.handler.obtainMessage(44));
    }
  }

  @Override
  public void doClick(View view)
  {
    switch (view.getId())
    {
    case R.id.scene_add_btn_save:
      prepareSave();
      break;
    // The date picker opens on today's date, and DateSetListener receives the chosen date.
    case R.id.scene_add_timeout_setup:
      try
      {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
      }
      catch (Exception e)
      {
        DebugLog.logException(e);
      }
    }
  }

  /**
   * This method only binds views; the spinner contents are filled on the first onResume.
   */
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_scene_add);
    setTopTitleRes(R.string.scenc_add);
    this.timeoutText = ((TextView)findViewById(R.id.scene_add_timeout));
    this.timeoutSetupText = ((TextView)findViewById(R.id.scene_add_timeout_setup));
    this.enabledCheckBox = ((CheckBox)findViewById(R.id.scene_add_enabled));
    this.repeatCheckBox = ((CheckBox)findViewById(R.id.scene_add_repeat));
    this.hourSpinner = ((Spinner)findViewById(R.id.scene_add_hour));
    this.minuteSpinner = ((Spinner)findViewById(R.id.scene_add_minute));
    this.homeFurnishingSpinner = ((Spinner)findViewById(R.id.scene_hf_list));
    this.actionModeSpinner1 = ((Spinner)findViewById(R.id.scene_acticon_mode1));
    this.actionModeSpinner2 = ((Spinner)findViewById(R.id.scene_acticon_mode2));
    this.andText = ((TextView)findViewById(R.id.scene_acticon_and));
  }

  @Override
  protected void onDestroy()
  {
    // Dismisses the progress dialog, then resets and drops the code library; the fields that
    // record the loaded pair keep their values.
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
    if (this.codeLibrary != null)
    { 
    	this.codeLibrary.reset();
    	this.codeLibrary = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // The loaded flag limits initData to the first resume, so coming back to the activity keeps
    // the user's choices and does not add device entries twice.
    if (!this.loaded)
    {
      initData();
      this.loaded = true;
    }
  }
}
