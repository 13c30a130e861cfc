/*
 * Lists smart-home furnishings, each tied to a terminal, in a swipe-to-refresh list and routes
 * list actions through HomeFurnishingFragmentHandler by message code. loadFurnishingList clears
 * the list and posts to the find-all endpoint, and fillListViewData turns a reply into
 * HomeFurnishing objects, adapter rows, and a terminal-to-furnishing id map for the entries it
 * hides. selectedFurnishing is the shared target of showEditDialog and requestOnlineStatus, so it
 * must be set before either runs. Views are found through the activity in initViews on the first
 * onResume, and methods that touch them need that to have run.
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
import com.solsabex.shp.dialog.EditDialog;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.HomeFurnishing;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFurnishingFragment  extends MyBaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	Handler handler;
	private boolean viewsInited;
	
	private TextView okButton;
	private TextView editOkButton;
	private TextView warningText;
	private ListView furnishingListView;
	private SimpleAdapter listAdapter;
	private List<Map<String, Object>> listData;
	TaskProgressDialog progressDialog;
	
	View selectedView;
	boolean longClicked;
	
	SwipeRefreshLayout swipeRefreshLayout;
	
	EditDialog editDialog;
	
	HomeFurnishing selectedFurnishing;
	String currentMac = null;
	/**
	 * Replaced on each successful load; it holds every parsed entry, including the ones hidden
	 * from the list.
	 */
	List<HomeFurnishing>furnishings;
	// 码库格式版本，列表加载时由服务端返回的ver
	String formatCodeVersion;
	
	/**
	 * Maps terminal id to furnishing id for entries without a library name. resetList does not
	 * clear it, so entries from earlier loads remain, and a later entry for the same terminal
	 * overwrites the earlier one.
	 */
	private Map<String,String> furnishingIdByTerminalId;
    
    
    /**
     * Lists, the id map and the handler exist from construction, so resetList and the handler can
     * run before the views are found.
     */
    public HomeFurnishingFragment(){
    	super();
		listData = new ArrayList<Map<String, Object>>(); 
		furnishings = new ArrayList<HomeFurnishing>();
		viewsInited = false;
		furnishingIdByTerminalId = new HashMap<String,String>();
    	handler = new HomeFurnishingFragmentHandler(this);
    }
    
   
	/**
	 * Types "21", "22" and "23" each map to an icon pair, with online picking the _p variant; any
	 * other type, null included, returns -1 rather than a drawable id. Example: ("23", true) gives
	 * tv_p.
	 */
	private int deviceIconRes(String deviceType,boolean isOnline){
		//根据 [设备类型ID] 获取设备对应的图标
		if("21".equals(deviceType)){
			if(isOnline){
				return R.drawable.ac_p;
			}else{
				return R.drawable.ac_n;
			}
		}else if("22".equals(deviceType)){
			if(isOnline){
				return R.drawable.ap_p;
			}else{
				return R.drawable.ap_n;
			}
		}else if("23".equals(deviceType)){
			if(isOnline){
				return R.drawable.tv_p;
			}else{
				return R.drawable.tv_n;
			}
		}else {
			return -1;
		}
	}
	
	/**
	 * Null hides the warning text; any other value is shown as a string resource.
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
	 * Applies the deviceIconRes icon and the online/offline labels directly to an existing row
	 * view, with exactly one label non-empty.
	 */
	void bindItemView(String deviceType,boolean isOnline,View view){
		//根据设备类型填充Item内容
		//[图标]
		ImageView imgView = (ImageView)view.findViewById(R.id.lv_homefurnishing_item_img);
		int res = deviceIconRes(deviceType, isOnline);
		imgView.setImageResource(res);
		//[在线]、[离线]
		if(isOnline){
			((TextView)view.findViewById(R.id.lv_homefurnishing_item_device_online)).setText(R.string.base_online_desc);
			((TextView)view.findViewById(R.id.lv_homefurnishing_item_device_offline)).setText("");
		}else{
			((TextView)view.findViewById(R.id.lv_homefurnishing_item_device_online)).setText("");
			((TextView)view.findViewById(R.id.lv_homefurnishing_item_device_offline)).setText(R.string.base_offline_desc);
		}
	}
	/**
	 * Same icon and label rules as bindItemView, written into a row map under the keys the adapter
	 * binds.
	 */
	private void fillItemMap(String deviceType,boolean isOnline,Map<String, Object> map){
		//填充ListView每行的图表项内容
		//[图标]
		int res = deviceIconRes(deviceType, isOnline);
		map.put("lv_homefurnishing_item_img", res);
		//[在线]、[离线]
		if(isOnline){
			map.put("lv_homefurnishing_item_device_online",getText(R.string.base_online_desc));
			map.put("lv_homefurnishing_item_device_offline","");
		}else{
			map.put("lv_homefurnishing_item_device_online","");
			map.put("lv_homefurnishing_item_device_offline",getText(R.string.base_offline_desc));
		}
			
	}
	
	/**
	 * Hidden entries stay in furnishings but not in listData, so list positions can differ from
	 * furnishings indexes. Example: furnishings [A (no library name), B] gives listData [B];
	 * position 0 is B, but furnishings.get(0) is A. Each row therefore carries its own furnishing.
	 */
	void fillListViewData(JSONObject json) throws JSONException{
		//刷新列表
		Integer total = JsonUtils.optInteger(json, "total");
		// A missing or non-positive total only shows the no-data warning and leaves the rows
		// untouched.
		if(total!=null && total>0){
			String rows = json.getString("rows");
			furnishings = new Gson().fromJson(rows, new HomeFurnishingListTypeToken(this).getType());
			for(HomeFurnishing f :furnishings){
				Map<String, Object> map = new HashMap<String, Object>();
				// A hidden entry is recorded before any row is built, so it never reaches
				// listData; every entry, hidden or not, needs a non-null terminal here.
				if(f.getLibraryName()==null){
					//无库名称的条目不显示，仅按终端ID记录
					furnishingIdByTerminalId.put(f.getTerminal().getId(), f.getId());
					continue;
				}
				fillItemMap(f.getRcDeviceType(), f.getTerminal().getOnline(), map);
				map.put("lv_homefurnishing_item_name", f.getName());
				// The device label wraps the base_device text and the terminal name in full-width
				// brackets; for a terminal named Hall it reads （<base_device text>：Hall）.
				map.put("lv_homefurnishing_item_device_name","（"+getString(R.string.base_device)+"："+f.getTerminal().getName()+"）");
				map.put("OID", f.getId());
				map.put("furnishing", f);
				// type and mac stay in the row map but are not bound to any view.
				map.put("lv_homefurnishing_item_type", f.getRcDeviceType());
				map.put("lv_homefurnishing_item_mac", f.getTerminal().getMac());
				listData.add(map);
			}
			// Keys and view ids pair by index; five views are bound, with the device-name label
			// last.
			String from[] = {"lv_homefurnishing_item_img", "lv_homefurnishing_item_name","lv_homefurnishing_item_device_online","lv_homefurnishing_item_device_offline","lv_homefurnishing_item_device_name"};
		    int to[] = new int[]{R.id.lv_homefurnishing_item_img,R.id.lv_homefurnishing_item_name,R.id.lv_homefurnishing_item_device_online,R.id.lv_homefurnishing_item_device_offline,R.id.lv_homefurnishing_item_device_name};
		    // A new adapter over listData is built on each successful load.
		    listAdapter =  new SimpleAdapter(this.getActivity(), listData, R.layout.homefurnishing_list_item_layout, from, to);
		    furnishingListView.setAdapter(listAdapter);
			setWarning(null);
		}else{
			setWarning(R.string.base_loading_data_none);
		}
		DebugLog.log("HomeFurnishingFragment-fillListViewData-total="+total);
	}
	
	/**
	 * Runs once per fragment instance because the flag is never cleared here; it needs the
	 * fragment layout attached to the activity.
	 */
	private void initViews(){
		if(viewsInited){
			return;
		}
		progressDialog = new TaskProgressDialog(getActivity());
		okButton = (TextView)progressDialog.findViewById(R.id.task_button_ok);
		warningText = (TextView)getActivity().findViewById(R.id.fragment_homefurnishing_warnning);
		swipeRefreshLayout = (SwipeRefreshLayout)getActivity().findViewById(R.id.swipe_refresh_homefurnishing);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(R.color.my_bg_solsabex_green, R.color.my_bg_solsabex_green, R.color.my_bg_solsabex_green, R.color.my_bg_solsabex_green);
        
		furnishingListView = (ListView)getActivity().findViewById(R.id.lv_myHomeFurnishing);
		furnishingListView.setOnItemClickListener(new HomeFurnishingItemClickListener(this));
		furnishingListView.setOnItemLongClickListener(new HomeFurnishingLongClickListener(this));
		viewsInited = true;
	}
	
	/**
	 * Each call replaces the OK button's listener with a new HomeFurnishingDeleteListener;
	 * initViews must have run.
	 */
	final void showRemoveDialog(){
		progressDialog.showMessageRes(R.string.base_remove_desc);
		okButton.setOnClickListener(new HomeFurnishingDeleteListener(this));
		
	}
	/**
	 * The edit dialog and its OK button are created once and reused. Each call shows the dialog,
	 * clears its message, prefills the name from selectedFurnishing and replaces the OK listener,
	 * so selectedFurnishing must be non-null.
	 */
	final void showEditDialog(){
		if(editDialog == null){
			editDialog = EditDialog.create(getActivity());
			editOkButton = (TextView)editDialog.findViewById(R.id.dialog_edit_button_ok);
		}
		editDialog.show();
		editDialog.updateMessageText(false, "");
		editDialog.getNameInput().setText(selectedFurnishing.getName());
		editOkButton.setOnClickListener(new HomeFurnishingRenameListener(this));
	}
	/**
	 * Posts the MAC of the selected furnishing's terminal to the online-by-mac endpoint; the reply
	 * goes to HomeFurnishingOpenHandler.
	 */
	final void requestOnlineStatus(){
		HomeFurnishingOpenHandler responseHandler = new HomeFurnishingOpenHandler(this);
		RequestParams params = RequestParamsFactory.createUserParams();
    	params.put("mac", selectedFurnishing.getTerminal().getMac());
		HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/terminal!open_getOnlineByMac.action"), params, responseHandler);
	}
	
	
	/**
	 * resetList runs first, so the rows appended later start from an empty listData and the
	 * loading warning shows in the meantime.
	 */
	final void loadFurnishingList() {
		resetList();
		RequestParams params = RequestParamsFactory.createUserParams();
		HomeFurnishingLoadHandler responseHandler = new HomeFurnishingLoadHandler(this);
		HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/smart-home!open_findAllHomeFurnishing.action"), params,responseHandler);
	}
	
	/**
	 * Returns null for a terminal with no hidden entry recorded.
	 */
	public String getFurnishingId(String terminalId){
		return furnishingIdByTerminalId.get(terminalId);
	}
	public List<HomeFurnishing> getFurnishings(){
		return furnishings;
	}
	/**
	 * Posts 805, as swipe refresh does, and closes the main activity's home-furnishing menu if it
	 * was created.
	 */
	@Override
	public void refreshData() {
		DebugLog.log("HomeFurnishingFragment-----refreshData 刷新智能家居列表数据----");
		handler.sendMessage(handler.obtainMessage(805));
		PopupWindow menu = AppSession.getInstance().getMainActivity().getHomeFurnishingMenu();
		if(menu != null){
			menu.dismiss();
		}
	}
	/**
	 * Skipped until initViews has set the list view. Clears furnishings and the rows but not
	 * furnishingIdByTerminalId.
	 */
	@Override
	public void resetList(){
		if(furnishingListView != null){
			furnishings.clear();
			listData.clear();
			if(listAdapter!=null){
				listAdapter.notifyDataSetChanged();
				furnishingListView.setAdapter(listAdapter);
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
		DebugLog.log("HomeFurnishingFragment-----onCreateView----");
		return inflater.inflate(R.layout.fragment_homefurnishing, container,
				false);
	}
	@Override
    public void onResume() {
        super.onResume();
        
        initViews();
        
        
    }
	@Override
	public void onDestroy() {
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void doClick(View v) {
		// Here delete posts 802 and update posts 803; other ids do nothing.
		switch (v.getId()) {
		case R.id.base_delete:
			//删除
			handler.sendMessage(handler.obtainMessage(802));
			break;
		case R.id.base_update:
			//修改
			handler.sendMessage(handler.obtainMessage(803));
			break;
		default:
			break;
		}

	}
}
