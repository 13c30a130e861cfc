/*
 * Shows a device's details from the Terminal passed in the intent extra "terminal", and lets the
 * user rename it when the boolean extra "oouk" is true. onResume refills the views on every
 * resume, choosing either the editable or the read-only name row, and sets the type icon and label
 * for type ids "1" and "2". Saving checks the name length and posts the name with the terminal id
 * to the server; DeviceRenameResponseHandler handles the reply.
 */
package com.solsabex.shp.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

public class DeviceInfoActivity extends MyBaseActivity {

	private Terminal terminal;
	TaskProgressDialog progressDialog;
	
	private boolean editable=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info);
		setTopTitleRes(R.string.base_device_info);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog!=null){
			progressDialog.dismiss();
		}		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent=getIntent();
		// Read again on every resume; if the extra is missing, terminal is null and the calls
		// below throw.
		terminal=(Terminal)intent.getSerializableExtra("terminal");
		// A missing oouk flag reads as false, which gives the read-only view.
		editable=intent.getExtras().getBoolean("oouk");
		TableRow rowRead=(TableRow)findViewById(R.id.device_info_row_name_read);
		TableRow rowEdit=(TableRow)findViewById(R.id.device_info_row_name);
		if(editable){
			EditText nameText=(EditText)findViewById(R.id.device_info_name);
			nameText.setText(terminal.getName());
			TextView btn=(TextView)findViewById(R.id.device_info_btn_save);
			btn.setVisibility(TextView.VISIBLE);
			rowEdit.setVisibility(TableRow.VISIBLE);
			rowRead.setVisibility(TableRow.GONE);
		}
		else{
			rowEdit.setVisibility(TableRow.GONE);
			rowRead.setVisibility(TableRow.VISIBLE);
		}

		ImageView deviceIcon=(ImageView)findViewById(R.id.device_info_icon);
		// Type ids other than 1 and 2 leave the icon and type text as the layout defines them.
		if("1".equals(terminal.getDeviceTypeId())){
			deviceIcon.setImageResource(R.drawable.device_air_stone_p);
			setInfoText(R.id.device_info_type,getText(R.string.device_air_stone).toString());
		}
		else if("2".equals(terminal.getDeviceTypeId())){
			deviceIcon.setImageResource(R.drawable.device_air_purifier_p);
			setInfoText(R.id.device_info_type,getText(R.string.device_air_purifier).toString());
		}
		setInfoText(R.id.device_info_name_read, terminal.getName());
		setInfoText(R.id.device_info_model, terminal.getModel());
		setInfoText(R.id.device_info_hwVer, terminal.getHwVer());
		setInfoText(R.id.device_info_swVer, terminal.getSwVer());
		setInfoText(R.id.device_info_loginname, terminal.getLoginname());		
		setInfoText(R.id.device_info_mac, terminal.getMac());
		setInfoText(R.id.device_info_sn, terminal.getSn());
	}

	@Override
	public void doClick(View view) {
		switch(view.getId()){			
		case R.id.device_info_btn_save:
			saveName();			
			break;
		}
	}
	
	private void saveName(){
		// The dialog is created on the first save; onDestroy dismisses it only if it exists.
		if(progressDialog==null){
			progressDialog=new TaskProgressDialog(this);
		}
		EditText nameText=(EditText)findViewById(R.id.device_info_name);
		String name=nameText.getText().toString();
		// Accepts 1 to 20 characters; an empty name or a 21-character name shows the error dialog
		// and sends no request.
		if((name==null)||(name.length()<1)||(name.length()>20)){
			progressDialog.showCloseMessageRes(R.string.device_name_err_desc);
		}
		else{
			DeviceRenameResponseHandler restHandler=new DeviceRenameResponseHandler(this,name);
			RequestParams params=RequestParamsFactory.createUserParams();
			params.put("name", name);
			params.put("id", terminal.getId());
			progressDialog.showLoading();
			HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/terminal!open_update.action"), params, restHandler);
		}
	}
	
	private void setInfoText(int id,String text){
		TextView tv=(TextView)findViewById(id);
		// Prefixes a full-width colon; a null value appears as "：null" because string
		// concatenation turns null into that text.
		tv.setText("："+text);
	}
		
}
