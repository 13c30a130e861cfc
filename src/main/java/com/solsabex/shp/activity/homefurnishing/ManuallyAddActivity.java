/*
 * Runs a form for adding a remote-controlled appliance by choosing a terminal, a manufacturer and
 * a model, entering a name, and posting the result to the server. On the first onResume,
 * initSpinners fills the terminal spinner from the device fragment's terminals, seeds the
 * manufacturer and model spinners with one placeholder entry each, and starts an asynchronous
 * manufacturer lookup. bindListeners then attaches selection listeners to the manufacturer and
 * model spinners. loadOptions and saveDevice both use the progress dialog that initSpinners
 * creates, so they depend on that first onResume having run. The device type read in onCreate sets
 * the title and is also the filter for the manufacturer lookup.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.adapter.RcBaseAdapter;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.RcBaseEntity;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.shp.fragment.DeviceFragment;
import com.solsabex.ui.data.DeviceModelChecker;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动添加
 */
public class ManuallyAddActivity extends MyBaseActivity{
    // 视图部分
    private Spinner deviceSpinner;
    /**
     * Package-visible like the model spinner, name input, model adapter and list, and progress
     * dialog below, while the other fields are private.
     */
    Spinner manufacturerSpinner;//厂商
    Spinner modelSpinner;
    EditText nameEdit;
    private TextView selectLabel;
    
    // 数据部分
    private String deviceType;
    /**
     * Created once and reused for every option lookup, so keys put by earlier lookups stay in it.
     */
    private RequestParams requestParams;
    private RcBaseAdapter deviceAdapter;
    private RcBaseAdapter manufacturerAdapter;
    RcBaseAdapter modelAdapter;
    
    private List<RcBaseEntity> deviceList;
    private List<RcBaseEntity> manufacturerList;
    List<RcBaseEntity> modelList;
    
    /**
     * Set after the first onResume so the spinners and listeners are built only once, even though
     * onResume runs again each time the activity returns to the foreground.
     */
    private boolean initialized;//是否初始化过
    TaskProgressDialog progressDialog;
    
    /**
     * 初始化下拉列表
     */
    private void initSpinners(){
        // The null check makes the dialog and the shared request params one-time setup, even if
        // this method were called again.
        if(progressDialog == null) {
            progressDialog = new TaskProgressDialog(this);
            requestParams = RequestParamsFactory.createUserParams();
        }
        
        //终端
        DeviceFragment deviceFragment = AppSession.getInstance().getMainActivity().getDeviceFragment();
        deviceList = new ArrayList<RcBaseEntity>();
        List<Terminal> terminalList = deviceFragment.getTerminals();
        
        if(terminalList != null) {
            Terminal terminal;
            for(int i = 0; i < terminalList.size(); i++) {
                terminal = terminalList.get(i);
                // Only terminals whose model the checker recognises are offered, so the device
                // spinner can be empty when none qualify.
                if(DeviceModelChecker.isKnownModel(terminal.getModel())) {//标准终端
                    deviceList.add(new RcBaseEntity(terminal.getId(), terminal.getName()));
                }
            }
        }
        deviceAdapter = new RcBaseAdapter(deviceList, this);
        deviceSpinner.setAdapter(deviceAdapter);
        
        //厂商
        manufacturerList = new ArrayList<RcBaseEntity>();
        // The placeholder has a null id, which saveDevice treats as "nothing chosen".
        manufacturerList.add(new RcBaseEntity(null, getString(R.string.base_select)));
        manufacturerAdapter = new RcBaseAdapter(manufacturerList, this);
        manufacturerSpinner.setAdapter(manufacturerAdapter);
        
        //型号
        modelList = new ArrayList<RcBaseEntity>();
        modelList.add(new RcBaseEntity(null, getString(R.string.base_select)));
        modelAdapter = new RcBaseAdapter(modelList, this);
        modelSpinner.setAdapter(modelAdapter);
        
        // A null supplier id selects the manufacturer-by-device-type lookup in loadOptions.
        this.loadOptions(manufacturerList, manufacturerAdapter, manufacturerSpinner, null);
    }
    
    /**
     * 异步加载下拉列表
     * @param optionsData
     * @param adapter
     * @param spinner
     * @param supplierId
     */
    final void loadOptions(List<RcBaseEntity> optionsData, RcBaseAdapter adapter, Spinner spinner, String supplierId) {
        // The handler receives the target list, spinner and adapter, so this one method can fill
        // either the manufacturer or the model spinner.
        ManualSpinnerHandler jsonHandler = new ManualSpinnerHandler(this, optionsData, spinner, adapter);
        progressDialog.showLoading();
        
        String url;
        if(supplierId == null) {//按设备类别查询
            url = UrlBuilder.buildUrl("/open/rc/rc-manufacturer!open_findAll.action");
            // For a lookup by device type, the value comes from the "dft" extra read in onCreate.
            requestParams.put("rcDeviceType", deviceType);
        }
        else {//按厂商查询
            url = UrlBuilder.buildUrl("/open/rc/rc-model!open_findAll.action");
            // Because requestParams is shared, a model lookup also still carries the rcDeviceType
            // put by the earlier manufacturer lookup.
            requestParams.put("rcManufacturer", supplierId);
        }
        HttpHelper.postJsonWithParams(url, requestParams, jsonHandler);
    }
    
    /**
     * 绑定选中事件
     */
    private void bindListeners() {
        // 厂商
        OnItemSelectedListener listener = new BrandSelectListener(this);
        this.manufacturerSpinner.setOnItemSelectedListener(listener);
        
        // 型号
        this.modelSpinner.setOnItemSelectedListener(new ManualItemSelectListener(this));
    }
    
    // 保存
    private void saveDevice() {
        // Spinner items are the RcBaseEntity objects held by the adapters, so the cast matches
        // what initSpinners and loadOptions put in.
        RcBaseEntity deviceEntity = (RcBaseEntity) this.deviceSpinner.getSelectedItem();
        RcBaseEntity modelEntity = (RcBaseEntity) this.modelSpinner.getSelectedItem();
        String name = this.nameEdit.getText().toString();
        
        try {
            // Each check throws an Exception carrying a localized message, and the catch below
            // shows that message and stops before any request is sent.
            if(deviceEntity == null || deviceEntity.getId() == null) {
                throw new Exception(getText(R.string.homeFurnishing_device_err).toString());
            }
            if(modelEntity == null || modelEntity.getId() == null) {
                throw new Exception(getText(R.string.homeFurnishing_model_err).toString());
            }
            // Accepts names of 1 to 30 characters inclusive. An empty field gives length 0 and
            // fails, and so does a 31-character name.
            if(name.length() < 1 || name.length() > 30) {
                throw new Exception(getText(R.string.homeFurnishing_name_err).toString());
            }
        }
        catch(Exception e) {
            progressDialog.showCloseMessage(e.getMessage());// 错误提示
            return;
        }
        
        // 初始化网络链接
        RequestParams params = RequestParamsFactory.createUserParams();
        String url = UrlBuilder.buildUrl("/open/device/smart-home!open_save.action");
        params.put("terminalId", deviceEntity.getId());
        params.put("rcModelId", modelEntity.getId());
        params.put("name", name);
        
        // 发送请求
        ManualResultHandler handler = new ManualResultHandler(this);
        progressDialog.showLoading();
        HttpHelper.postJsonWithParams(url, params, handler);
    }
    
    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.hf_manually_btn_save://保存
                this.saveDevice();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hf_manually_add);
        
        // Assumes the launching intent always has extras. A "dft" value other than "21" or "22"
        // leaves the default title.
        this.deviceType = this.getIntent().getExtras().getString("dft");
        if ("21".equals(deviceType)) {
            this.setTopTitleRes(R.string.homeFurnishing_add_ac);
        }else if ("22".equals(deviceType)) {
            this.setTopTitleRes(R.string.homeFurnishing_add_ap);
        }
        
        this.selectLabel = (TextView) this.findViewById(R.id.hf_manually_select);
        this.deviceSpinner = (Spinner) this.findViewById(R.id.hf_manually_device);// 设备
        this.manufacturerSpinner = (Spinner) this.findViewById(R.id.hf_manually_manufacturer);// 品牌
        this.modelSpinner = (Spinner) this.findViewById(R.id.hf_manually_model);
        this.nameEdit = (EditText) this.findViewById(R.id.hf_manually_name);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        
        this.deviceList.clear();
        this.deviceList= null;
        this.manufacturerList.clear();
        this.manufacturerList= null;
        this.modelList.clear();
        this.modelList= null;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The spinners are built here rather than in onCreate, and only once thanks to the flag.
        if(!this.initialized){
            this.initSpinners();
            this.bindListeners();
            
            this.initialized = true;
        }
    }
    
}
