/*
 * Shows terminals in a swipe-to-refresh list and routes list actions through a Handler by message
 * code. loadDeviceList clears the list and posts to the find-all endpoint, and fillListViewData
 * turns a list reply into Terminal objects and adapter rows. Views are looked up through the host
 * activity in initViews on the first onResume, so anything that touches them must run after that.
 * Swipe refresh, refreshData and menu clicks do not call the server themselves; they post codes to
 * the DeviceFragmentHandler made in the constructor.
 */
package com.solsabex.shp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.R;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFragment extends MyBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	Handler handler;
	View selectedView;
	
	private boolean viewsInited;
	private TextView warningText;
	private ListView deviceListView;
	private SimpleAdapter listAdapter;
	private List<Map<String, Object>> listData;
	SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * The terminal the row actions act on; requestDeviceInfo reads its id, so it must be set
	 * before that call.
	 */
	Terminal selectedTerminal;
    TaskProgressDialog progressDialog;
    private TextView okButton;
    boolean longClicked;
    
    /**
     * Replaced by a new list on each successful load, so a list obtained earlier from getTerminals
     * does not see later loads; resetList clears whichever list is current.
     */
    List<Terminal>terminals;
    
    /**
     * The lists and the handler are made here, before any view exists, so resetList and the
     * handler can run before onResume; the views stay null until initViews.
     */
    public DeviceFragment(){
    	super();
    	listData = new ArrayList<Map<String, Object>>(); 
    	terminals = new ArrayList<Terminal>();
    	viewsInited = false;
    	handler = new DeviceFragmentHandler(this);
    }
    
	/**
	 * Type ids "1" and "2" get their own icon pairs, and every other id, null included, falls back
	 * to the unknown-device pair; isOnline picks the _p or the _n variant. Example: ("2", false)
	 * gives device_air_purifier_n.
	 */
	private int deviceIconRes(String deviceType,boolean isOnline){
		//根据 [设备类型ID] 获取设备对应的图标
		if("1".equals(deviceType)){
			if(isOnline){
				return R.drawable.device_air_stone_p;
			}else{
				return R.drawable.device_air_stone_n;
			}
		}else if("2".equals(deviceType)){
			if(isOnline){
				return R.drawable.device_air_purifier_p;
			}else{
				return R.drawable.device_air_purifier_n;
			}
		}else{
			if(isOnline){
				return R.drawable.device_unknow_p;
			}else{
				return R.drawable.device_unknow_n;
			}
		}
	}
	
	/**
	 * Null hides the warning text; any other value is used as a string resource id and shown.
	 */
	void setWarning(Integer message){
		if(message == null){
			warningText.setVisibility(View.GONE);
		}else{
			warningText.setVisibility(View.VISIBLE);
			warningText.setText(message);
		}
	}
	/**
	 * Sets the icon and the online/offline labels directly on an existing row view by the same
	 * rules as fillItemMap, so exactly one of the two labels is non-empty.
	 */
	void bindItemView(String deviceType,boolean isOnline,View view){
		//根据设备类型填充Item内容
		//[图标]
		ImageView imgView = (ImageView)view.findViewById(R.id.lv_device_item_img);
		int res = deviceIconRes(deviceType, isOnline);
		imgView.setImageResource(res);
		//[在线]、[离线]
		if(isOnline){
			((TextView)view.findViewById(R.id.lv_device_item_online)).setText(R.string.base_online_desc);
			((TextView)view.findViewById(R.id.lv_device_item_offline)).setText("");
		}else{
			((TextView)view.findViewById(R.id.lv_device_item_online)).setText("");
			((TextView)view.findViewById(R.id.lv_device_item_offline)).setText(R.string.base_offline_desc);
		}
	}
	/**
	 * Puts the icon and label values into a row map under the keys SimpleAdapter binds by name;
	 * getText needs the fragment to be attached to an activity.
	 */
	private void fillItemMap(String deviceType,boolean isOnline,Map<String, Object> map){
		//填充ListView每行的图表项内容
		//[图标]
		int res = deviceIconRes(deviceType, isOnline);
		map.put("lv_device_item_img", res);
		//[在线]、[离线]
		if(isOnline){
			map.put("lv_device_item_online",getText(R.string.base_online_desc));
			map.put("lv_device_item_offline","");
		}else{
			map.put("lv_device_item_online","");
			map.put("lv_device_item_offline",getText(R.string.base_offline_desc));
		}
		
	}
	
	/**
	 * Only a positive total is read; a missing or zero total shows the no-data warning and leaves
	 * listData and the adapter untouched.
	 */
	void fillListViewData(JSONObject json) throws JSONException{
		//刷新设备列表
		Integer total = JsonUtils.optInteger(json, "total");
		if(total!=null && total>0){
			// rows is read as a JSON string and handed to Gson, which parses it with the element
			// type from TerminalListType.
			String rows = json.getString("rows");
			terminals = new Gson().fromJson(rows, new TerminalListType(this).getType());
			// Rows are appended, not replaced, so listData must be cleared first; loadDeviceList
			// does that through resetList. Example: a reply with total 2 and two rows adds two
			// maps.
			for(Terminal t :terminals){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("lv_device_item_type", t.getDeviceTypeId());
				map.put("lv_device_item_name", t.getName());
				map.put("lv_device_item_sn", t.getSn());
				map.put("lv_device_item_mac", t.getMac());
				map.put("lv_device_item_swVer", t.getSwVer());
				// type, sn, mac, swVer and OID are not bound to any view; they stay in each row
				// map for code that reads the rows later.
				map.put("OID", t.getId());
				fillItemMap(t.getDeviceTypeId(), t.getOnline(), map);
				listData.add(map);
			}
			// from and to pair up by index: the first key fills lv_device_item_img, and so on
			// across four views.
			String from[] = {"lv_device_item_img", "lv_device_item_name", "lv_device_item_online","lv_device_item_offline"};
		    int to[] = new int[]{R.id.lv_device_item_img,R.id.lv_device_item_name,R.id.lv_device_item_online,R.id.lv_device_item_offline};
		    // A new adapter is built on every successful load rather than reused.
		    listAdapter =  new SimpleAdapter(this.getActivity(), listData, R.layout.device_list_item_layout, from, to);
		    deviceListView.setAdapter(listAdapter);
			setWarning(null);
		}else{
			setWarning(R.string.base_loading_data_none);
		}
		DebugLog.log("DeviceFragment-fillListViewData-total="+total);
		// Runs on both branches, so the add menu closes even when no data arrives. It is null
		// until the menu was first opened.
		PopupWindow menu = AppSession.getInstance().getMainActivity().getDeviceMenu();
		if(menu != null){
			menu.dismiss();
		}
	}
	/**
	 * The flag is set once and never cleared in this class, so setup runs once per fragment
	 * instance. Views come from the activity, so the fragment layout must be attached, which holds
	 * by onResume.
	 */
	private void initViews(){
		if(viewsInited){
			return;
		}
		progressDialog = new TaskProgressDialog(getActivity());
		// okButton belongs to the progress dialog, which is created here once and reused for the
		// remove prompt.
		okButton = (TextView)progressDialog.findViewById(R.id.task_button_ok);
		warningText = (TextView)getActivity().findViewById(R.id.fragment_device_warnning);
		swipeRefreshLayout = (SwipeRefreshLayout)getActivity().findViewById(R.id.swipe_refresh_device);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(R.color.my_bg_solsabex_green, R.color.my_bg_solsabex_green, R.color.my_bg_solsabex_green, R.color.my_bg_solsabex_green);
        
		deviceListView = (ListView)getActivity().findViewById(R.id.lv_myDevice);
        deviceListView.setOnItemClickListener(new TerminalItemClickListener(this));
        deviceListView.setOnItemLongClickListener(new TerminalItemLongClickListener(this));
		viewsInited = true;
	}
	
	/**
	 * Each call replaces the OK button's click listener, so only the latest
	 * TerminalDeleteClickListener is active; initViews must have run.
	 */
	final void showRemoveDialog(){
		progressDialog.showMessageRes(R.string.base_remove_desc);
		okButton.setOnClickListener(new TerminalDeleteClickListener(this));
		
	}
	
	/**
	 * Sends the selected terminal's id to the info endpoint; selectedTerminal must not be null.
	 */
	final void requestDeviceInfo(){
		TerminalInfoResponseHandler responseHandler = new TerminalInfoResponseHandler(this);
		RequestParams params = RequestParamsFactory.createUserParams();
    	params.put("id", selectedTerminal.getId());
		HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/terminal!open_getInfoById.action"), params, responseHandler);
	}
	
	/**
	 * The list is cleared before the request goes out, so the loading warning shows while the
	 * reply is pending and the rows later appended start from an empty list.
	 */
	final void loadDeviceList(){
		resetList();
		TerminalListResponseHandler responseHandler = new TerminalListResponseHandler(this);
		RequestParams params = RequestParamsFactory.createUserParams();
		HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/terminal!open_findAll.action"), params, responseHandler);
	}
	public List<Terminal> getTerminals(){
		return terminals;
	}
	/**
	 * Posts message 805, the same code swipe refresh sends, and also closes the main activity's
	 * device menu if that menu exists.
	 */
	@Override
	public void refreshData() {
		DebugLog.log("DeviceFragment-----refreshData 刷新设备列表数据----");
		handler.sendMessage(handler.obtainMessage(805));
		
		PopupWindow menu = AppSession.getInstance().getMainActivity().getDeviceMenu();
		if(menu != null){
			menu.dismiss();
		}
	}
	
	@Override
	public void resetList(){
		// Before initViews the views are null, and the clearing and the warning are skipped.
		if(deviceListView != null){
			terminals.clear();
			listData.clear();
			if(listAdapter != null){
				// The old adapter is told that its backing list is now empty, then set on the list
				// view again.
				listAdapter.notifyDataSetChanged();
				deviceListView.setAdapter(listAdapter);
			}
			setWarning(R.string.base_loading_data);
		}
	}
	

	@Override
	public void onRefresh() {
		handler.sendMessage(handler.obtainMessage(805));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		DebugLog.log("DeviceFragment-----onCreateView----");
		return inflater.inflate(R.layout.fragment_device, container, false);
	}
	@Override
    public void onResume() {
    	DebugLog.log("DeviceFragment-----onResume----");
        super.onResume();
        initViews();
    }
	/**
	 * progressDialog is null if the fragment is destroyed before its first onResume.
	 */
	@Override
	public void onDestroy() {
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void doClick(View v) {
		// Menu item ids map to handler messages: delete posts 802 and update posts 806; other ids
		// are ignored.
		switch (v.getId()) {
		case R.id.base_delete:
			//删除
			handler.sendMessage(handler.obtainMessage(802));
			break;
		case R.id.base_update:
			//修改
			handler.sendMessage(handler.obtainMessage(806));
			break;
		default:
			break;
		}
	}
}
