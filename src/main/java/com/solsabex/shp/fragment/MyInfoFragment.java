/*
 * Shows the personal-info screen: a login logo and status text plus a menu list built from
 * MyInfoListData. onCreateView registers this fragment with AppSession and clears the setup flag,
 * and onResume then runs initViews, which finds the views through the activity and calls
 * setupMenuList. refreshData does not touch the views itself; it posts message 805 to
 * MyInfoFragmentHandler.
 */
package com.solsabex.shp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.solsabex.shp.R;
import com.solsabex.shp.AppSession;
import com.solsabex.ui.data.MyInfoListData;

public class MyInfoFragment extends MyBaseFragment {
	private Handler handler;
	private TextView loginStatusText;
    private ImageView loginLogo;
	private boolean viewsInited;
	public MyInfoFragment(){
		super();
		viewsInited = false;
		handler = new MyInfoFragmentHandler(this);
	}
	
	/**
	 * Views are found through the activity, so the layout must be attached. The flag prevents a
	 * second setup on later resumes of the same view; onCreateView clears it for a new view.
	 */
	private void initViews(){
		if(viewsInited){
			return;
		}
		loginStatusText = (TextView) getActivity().findViewById(R.id.login_status);
        loginLogo = (ImageView) getActivity().findViewById(R.id.login_logo);
        loginLogo.setOnClickListener(new MyInfoLoginClickListener(this));
        
        //listView加载
        setupMenuList();
        viewsInited = true;
	}
	
	/**
	 * Builds a new adapter from a fresh MyInfoListData on each call and sets the logo and status
	 * text from AppSession. loginLogo and loginStatusText must already be found, which is why
	 * initViews looks them up before calling this.
	 */
	final void setupMenuList(){
		ListView listView = (ListView) getActivity().findViewById(R.id.lv_myInfo);
        MyInfoListData listData = new MyInfoListData(this.getActivity());
     	listView.setAdapter(new SimpleAdapter(this.getActivity(), listData.getItems(),R.layout.base_list_item_layout, listData.getFromKeys(), listData.getToIds())); 
     	// The click listener is given the list view it serves.
     	listView.setOnItemClickListener(new MyInfoItemClickListener(this,listView));
        
        //检查登录状态
        if (AppSession.getInstance().isLoggedIn()) {
            loginLogo.setImageResource(R.drawable.user_logged);
            // When logged in, the status text shows the login name.
            loginStatusText.setText(AppSession.getInstance().getLoginName());
        } else {
            loginLogo.setImageResource(R.drawable.user_default);
            loginStatusText.setText(R.string.login_status_logout);
        }
	}
	
	@Override
	public void refreshData() {
		DebugLog.log("MyInfoFragment-----refreshData 个人中心列表数据----");
		handler.sendMessage(handler.obtainMessage(805));
		
	}
	/**
	 * Clearing viewsInited here makes the next onResume set up the newly inflated view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLog.log("MyInfoFragment-----onCreateView----");
		AppSession.getInstance().setMyInfoFragment(this);
		viewsInited = false;
		return inflater.inflate(R.layout.fragment_myinfo, container,
				false);
	}
	
	@Override
    public void onResume() {
		DebugLog.log("MyInfoFragment-----onResume----");
        super.onResume();
        initViews();
    }
	
}
