/*
 * Base class for the app's fragments. It opens activities by class, with optional extras and
 * request codes, supplies empty refreshData and resetList hooks for subclasses to override, and
 * owns a lazily built popup menu with cancel, delete and update entries. toggleMenu builds the
 * popup on first use and then shows or hides it over the fragment's view, and doClick is a default
 * click hook that only logs the view id.
 */
package com.solsabex.shp.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

public abstract class MyBaseFragment extends Fragment {
	PopupWindow menuPopup;
	/**
	 * Builds an explicit intent for the given class; the fragment must be attached, since
	 * getActivity supplies the context.
	 */
	public void openActivity(Class activity){
		Intent intent = new Intent();
		intent.setClass(getActivity(), activity);
		this.startActivity(intent);
	}
	public void openActivityForResult(Class activity,int requestCode){
		Intent intent = new Intent();
		intent.setClass(getActivity(), activity);
		this.startActivityForResult(intent,requestCode);
	}
	/**
	 * The bundle's entries are copied into the intent as extras before the activity starts.
	 */
	public void openActivityForResultWithBundle(Class activity,int requestCode,Bundle bundle){
		Intent intent = new Intent();
		intent.setClass(getActivity(), activity);
		intent.putExtras(bundle);
		this.startActivityForResult(intent,requestCode);
	}
	public void openActivityWithBundle(Class activity,Bundle bundle){
		Intent intent = new Intent();
		intent.setClass(getActivity(), activity);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	/**
	 * Does nothing here; subclasses override it.
	 */
	public void refreshData(){
		
	}
	public void showToast(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	
	public void resetList(){
		
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The popup is inflated and wired once and then reused, so later calls only toggle its
     * visibility. getView must be non-null, so call this only after the view exists.
     */
    public void toggleMenu(){
		if(menuPopup == null){
			View menu = LayoutInflater.from(this.getActivity()).inflate(R.layout.menu_base_list_item_layout, null);
			menuPopup = new PopupWindow(menu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// A background drawable together with outside touch and focus lets a tap outside the
			// popup or the back key close it.
			menuPopup.setBackgroundDrawable(new BitmapDrawable());
			menuPopup.setOutsideTouchable(true);
			menuPopup.setFocusable(true);
			menuPopup.dismiss();
			TextView cancelView = (TextView)menuPopup.getContentView().findViewById(R.id.base_cancel);
			TextView removeView = (TextView)menuPopup.getContentView().findViewById(R.id.base_delete);
			TextView updateView = (TextView)menuPopup.getContentView().findViewById(R.id.base_update);
			// One listener serves all three menu entries.
			MyBaseFragmentClickListener clickListener = new MyBaseFragmentClickListener(this);
			cancelView.setOnClickListener(clickListener);
			removeView.setOnClickListener(clickListener);
			updateView.setOnClickListener(clickListener);
		}
		if(menuPopup.isShowing()){
			menuPopup.dismiss();
		}else {
			menuPopup.showAtLocation(this.getView(), Gravity.CENTER, 0, 0);
		}
	}
	public void doClick(View v){
		DebugLog.log("MyBaseFrament---onClick---view.id="+v.getId());
	}
}
