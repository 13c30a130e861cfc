/*
 * Shows the user's scenes in a pull-to-refresh list and lets them edit or delete one. A refresh is
 * posted as message 805 to SceneFragmentHandler, which calls loadScenes; that clears the list and
 * sends the request whose SceneListResponseHandler feeds fillListData. Click listeners store the
 * chosen scene, view and longClicked flag in package fields that the handler and the delete
 * listener read later. Views and the progress dialog exist only after the first onResume, and
 * onDestroy releases the dialog.
 */
package com.solsabex.shp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.R;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.Scene;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的情景
 *
 */
public class SceneFragment extends MyBaseFragment implements OnRefreshListener {

	/**
	 * 处理列表操作消息
	 */
	Handler handler = new SceneFragmentHandler(this);
	
	private ListView lv_myScene;
	/**
	 * 标识Fragment是否已初始化
	 */
	private boolean initialized = false;
	/**
	 * 情景列表数据绑定adaper
	 */
	private SimpleAdapter sceneAdapter;  
    /**
     * Backing list of the SimpleAdapter. fillListData only appends to it, so each load must clear
     * it through resetList first.
     */
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    
	/**
	 * 选择的情景
	 */
	Scene selectedScene;
	
	/**
	 * 选择的listView项
	 */
	View selectedView;
	
	/**
	 * 是否长按
	 */
	boolean longClicked;
	
	/**
	 * 情景提示文字
	 */
	private TextView tv_warnning;
	
	/**
	 * 场景列表
	 */
	List<Scene> scenes = new ArrayList<Scene>();
	
	SwipeRefreshLayout swipeRefreshLayout;

	private TextView okButton;
	
	/**
	 * Created in initViews and set to null in onDestroy; the scene delete handler checks for null
	 * before using it.
	 */
	TaskProgressDialog progressDialog;

    /**
     * Maps each digit 1 to 7 in weeks to a weekday label prefixed by two spaces, and skips any
     * other character; trim drops the leading spaces. For "135" the result is 周一  周三  周五. Null or
     * empty input gives an empty string.
     */
    private String formatWeeks(String weeks) {
    	if(weeks != null) {
    		char[] chars = weeks.toCharArray();
    		String ws = "";
    		for (char c : chars) {
        		switch (c) {
    			case '1':
    				ws += "  周一";
    				break;
    			case '2':
    				ws += "  周二";
    				break;
    			case '3':
    				ws += "  周三";
    				break;
    			case '4':
    				ws += "  周四";
    				break;
    			case '5':
    				ws += "  周五";
    				break;
    			case '6':
    				ws += "  周六";
    				break;
    			case '7':
    				ws += "  周日";
    				break;
    			default:
    				break;
    			}
    		}
    		return ws.trim();
    	}
    	return "";
    }
	
	/**
	 * Builds the action line from a device name, an action code and a degree. Codes 0 to 4 and the
	 * 2xx codes share one switch, and an unknown code leaves the action text empty. A degree from
	 * 0 to 14 is shown as degree plus 16, unless the action is -1. For example, action 1 with
	 * degree 10 on device X gives 对 “X”  执行   “制冷 26度”.
	 */
	private String formatAction(String device,  int action, int degree) {
		String act = "";
		String d = "";
		switch(action) {
		case 210:
			act = "开机";
			break;
		case 211:
			act = "关机";
			break;
		case 212:
			act = "负离子开";
			break;
		case 213:
			act = "负离子关";
			break;
		case 214:
			act = "童锁开";
			break;
		case 215:
			act = "童锁关";
			break;
		case 216:
			act = "智能开";
			break;
		case 217:
			act = "智能关";
			break;
		case 221:
			act = "风速1";
			break;
		case 222:
			act = "风速2";
			break;
		case 223:
			act = "风速3";
			break;
		case 224:
			act = "风速4";
			break;
		case 251:
			act = "睡眠开";
			break;
		case 252:
			act = "睡眠关";
			break;
		case 0:
			act = "自动";
			break;
		case 1:
			act = "制冷";
			break;
		case 2:
			act = "除湿";
			break;
		case 3:
			act = "送风";
			break;
		case 4:
			act = "制热";
			break;
		case -1:
			act = "关机";
			break;
		}

		if(degree >= 0 && degree <= 14 && action != -1) {
			d = (degree+16) + "度";
		}
		return "对 “" + device + "”  执行   “" + act + " " + d + "”";
	}
	
	/**
	 * Looks up views through the activity, so the fragment's layout must already be attached. The
	 * initialized flag makes later onResume calls skip the lookup and listener setup, which keeps
	 * a single dialog instance.
	 */
	private void initViews() {
		if(!initialized) {
			progressDialog = new TaskProgressDialog(getActivity());
			okButton = (TextView) progressDialog.findViewById(R.id.task_button_ok);
			tv_warnning = (TextView) getActivity().findViewById(R.id.fragment_scene_warnning);
			swipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_refresh_scene);
			swipeRefreshLayout.setOnRefreshListener(this);
			swipeRefreshLayout.setColorScheme(R.color.my_bg_solsabex_green, R.color.my_bg_solsabex_green, R.color.my_bg_solsabex_green, R.color.my_bg_solsabex_green);
			lv_myScene = (ListView) getActivity().findViewById(R.id.lv_myScene);
			lv_myScene.setOnItemClickListener(new SceneItemClickListener(this));
			lv_myScene.setOnItemLongClickListener(new SceneItemLongClickListener(this));
			initialized = true;
		}
	}
	
    private void setItemImage(Character enabledStatus, Map<String, Object> listItem) {
    	if(enabledStatus == 'Y')
    		listItem.put("lv_scene_item_img", R.drawable.scene2_p);
    	else
    		listItem.put("lv_scene_item_img", R.drawable.scene2_n);
    }
	
	void showWarning(Integer res) {
		if(res == null)
			tv_warnning.setVisibility(View.GONE);
		else {
			tv_warnning.setVisibility(View.VISIBLE);
			tv_warnning.setText(res);
		}
	}
	
	/**
	 * Parses the response rows into scenes and builds one adapter row per scene in the same order,
	 * so a list position indexes scenes directly for the click listeners. A missing or
	 * non-positive total shows the no-data text and leaves the adapter untouched.
	 */
	void fillListData(JSONObject obj) throws JSONException {
		Integer total = JsonUtils.optInteger(obj, "total");
		
		if(total != null && total > 0) {
			String rows = obj.getString("rows");
			// The result replaces the scenes list rather than adding to it.
			scenes = new Gson().fromJson(rows, new SceneListType(this).getType());
			Map<String, Object> listItem = null;
			for(Scene s : scenes) {		
				listItem = new HashMap<String, Object>();
				// 隐形存储oid
				listItem.put("OID", s.getId());
				// 图片
				setItemImage(s.getEnabledStatus(), listItem);
				// 时间
				listItem.put("lv_scene_item_time", s.getTimeString() + "  " + (s.getEnabledStatus() == 'Y' ? getString(R.string.base_enabled) : getString(R.string.base_disable)));
				// 超时
				listItem.put("lv_scene_item_timeout", getString(R.string.scenc_timeout) + " " + s.getTimeout());
				// 周
				listItem.put("lv_scene_item_week", (s.getRepeatStatus() == 'Y' ? getString(R.string.base_repeat) : getString(R.string.base_onetime)) + "  " +formatWeeks(s.getWeeks()));
				// 动作
				listItem.put("lv_scene_item_action", formatAction(s.getSmartHome().getName(), s.getAction1(), s.getAction2()));
				listData.add(listItem);
			}
			
			// Keys and view ids pair by index. OID has no view, so it stays in the row map without
			// being displayed.
			String[] from = new String[]{"lv_scene_item_img","lv_scene_item_time","lv_scene_item_timeout","lv_scene_item_week","lv_scene_item_action"};
			int[] to = {R.id.lv_scene_item_img,R.id.lv_scene_item_time,R.id.lv_scene_item_timeout,R.id.lv_scene_item_week,R.id.lv_scene_item_action};    
			
			sceneAdapter = new SimpleAdapter(getActivity(), listData,R.layout.scene_list_item_layout, 
					from,
					to);
			lv_myScene.setAdapter(sceneAdapter);
			showWarning(null);
		} else {
			showWarning(R.string.base_loading_data_none);
		}
		
		DebugLog.log("SceneFragment-fillListViewData-total="+total);
	}
	
	/**
	 * 确认删除
	 */
	final void confirmDelete() {
		// Attaches a fresh delete listener to the dialog's OK button each time. Pressing OK
		// deletes whatever scene is selected at that moment.
		progressDialog.showMessageRes(R.string.base_remove_desc);
		okButton.setOnClickListener(new SceneDeleteClickListener(this));
	}
	
	/**
	 * 加载情景列表
	 */
	final void loadScenes() {
		// Clearing first prevents rows from a previous load from being repeated.
		resetList();
		SceneListResponseHandler responseHandler = new SceneListResponseHandler(this);
		
		RequestParams params = RequestParamsFactory.createUserParams();
		String url = UrlBuilder.buildUrl("/open/device/smart-scene!open_findAllScene.action");
		HttpHelper.postJsonWithParams(url, params, responseHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.log("SceneFragment-----onCreateView----");
		return inflater.inflate(R.layout.fragment_scene, container, false);
	}

	
	@Override
	public void onDestroy() {
		// Dismissing keeps the dialog window from outliving the fragment. Nulling it makes a late
		// delete response skip its dialog work.
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		DebugLog.log("SceneFragment-----onResume----");
		super.onResume();
		// Because views are found through the activity, they are looked up here; later resumes
		// change nothing.
		initViews();
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void refreshData() {
		DebugLog.log("SceneFragment-----refreshData 刷新场景列表数据----");
		// The load is posted as message 805 rather than called directly, so it runs later on the
		// handler's looper, after the current callback returns.
		handler.sendMessage(handler.obtainMessage(805));
	}

	/**
	 * 重置列表
	 */
	@Override
	public void resetList() {
		
		// Before initViews has run there is no list or warning view, so nothing is reset.
		if(lv_myScene != null) {
			scenes.clear();
			listData.clear();
			if(sceneAdapter != null) {
				sceneAdapter.notifyDataSetChanged();
				lv_myScene.setAdapter(sceneAdapter);
			}
			showWarning(R.string.base_loading_data);
		}
	}
	
	@Override
	public void doClick(View v) {
		// Update posts 806, which opens the editor for selectedScene; delete posts 802, which
		// shows the confirmation prompt. Both need a scene already selected.
		switch(v.getId()) {
		case R.id.base_update:
			handler.sendMessage(handler.obtainMessage(806));
			break;
		case R.id.base_delete:
			handler.sendMessage(handler.obtainMessage(802));
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		refreshData();
	}
}
