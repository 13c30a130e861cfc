/*
 * Lets the user choose normal or fast pairing for an air stone and plays the animation for that
 * mode. It then opens DeviceAdd2Activity with request code 11, type "1" under ddp and the mode
 * under ddam. The no button opens the reset instructions screen instead. Normal mode is refused on
 * Android 5 and later, and result 400 from pairing is passed back before this screen closes.
 */
package com.solsabex.shp.activity.device;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.app.util.DebugLog;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;

public class DeviceAirStoneAdd1Activity extends MyBaseActivity  {

	/**
	 * Stays -1 until a mode is tapped; continuing while it is -1 only shows a toast.
	 */
	private int mode=-1;//1=普通模式,2=快速模式

	private ImageView iconView;
	private RadioButton normalButton;
	private RadioButton fastButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_as_add1);
		setTopTitleRes(R.string.device_air_stone_add);
		iconView=(ImageView)findViewById(R.id.device_add1_img);
		normalButton=(RadioButton)findViewById(R.id.device_add_mode_normal);
		fastButton=(RadioButton)findViewById(R.id.device_add_mode_fast);
	}
	
	

	/**
	 * 选择配对模式
	 */
	private void selectMode(boolean selectFast){
		// The other radio button is unchecked by hand so only one mode appears selected.
		if(selectFast){
			normalButton.setChecked(false);
			iconView.setImageResource(R.anim.device_add_as_fast);
			mode=2;
		}
		else{
			fastButton.setChecked(false);
			iconView.setImageResource(R.anim.device_add_as_normal);
			mode=1;
		}				
		// The cast relies on the chosen anim resource being a frame animation.
		AnimationDrawable anim=(AnimationDrawable)iconView.getDrawable();
		anim.start();
	}
	
	@Override
	public void doClick(View view) {	
		DebugLog.log("DeviceAirStoneAdd1Activity---doClick--"+view.getId());
		switch(view.getId()){			
		case R.id.device_add_mode_normal:
			selectMode(false);
			break;
		case R.id.device_add_mode_fast:
			selectMode(true);
			break;
		case R.id.device_add1_no:	
			openActivity(DeviceAirStoneAdd2Activity.class);
			break;
		case R.id.device_add1_yes:
			if(mode==-1){
				showToast(R.string.device_add_mode_unSelect);
			}
			else{
				try{
					String version=Build.VERSION.RELEASE.replace("\"", "");
					// 取主版本号(小数点之前的部分)
					int major=Integer.valueOf(version.split("\\.")[0]);
					if((major>=5)&&(mode==1)){
						throw new Exception(this.getString(R.string.device_add_pairing_err2)+version);
					}
					else{
						Bundle bundle=new Bundle();
						bundle.putString("ddp", "1");
						bundle.putInt("ddam", mode);
						openActivityForResultWithBundle(DeviceAdd2Activity.class,
								11,bundle);
					}
				}
				catch(Exception e){
					DebugLog.logException(e);
					showToast(e.getMessage());
				}		
			}
			break;
		}
	}


	@Override
	public void finish(){
		super.finish();
	}


	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		// 配对过设备以后，需要通知上一个页面刷新一下
		if(resultCode==400){
			DebugLog.log("DeviceAirStoneAdd1Activity-主要是通知上一页记得刷新设备列表--");
			setResult(400, this.getIntent());
			finish();
		}
	}
	
}
