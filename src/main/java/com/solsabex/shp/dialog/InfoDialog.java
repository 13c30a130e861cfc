/*
 * Shows a centered dialog with a title row, a message and a close button; showMessage fills both
 * title and message, then displays the dialog. The layout is set in the constructor, so text can
 * be set before the first show, and the close button, wired in onCreate, only dismisses it. The
 * helpers log any exception through DebugLog instead of throwing.
 */
package com.solsabex.shp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

public class InfoDialog extends Dialog {

	/**
	 * 上下文对象
	 */
	private Context context = null;
	private TextView closeButton;

	public InfoDialog(Context context) {
		super(context, R.style.TaskProgressDialog);
		this.context = context;
		setContentView(R.layout.dialog_info);
		LayoutParams attributes = getWindow().getAttributes();
		attributes.gravity =  Gravity.CENTER; 
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    closeButton = (TextView) this.findViewById(R.id.info_dialog_button_close);
	    closeButton.setOnClickListener(new InfoDialogCloseClickListener(this));
	}

   @Override
   public void show() {
	   super.show();
   }
   
   @Override
   public void dismiss() {
	   super.dismiss();
   }
	
	/**
	 * 更新标题
	 */
	private void updateTitle(boolean visible, String title) {
		try {
			LinearLayout titleLayout = (LinearLayout)this.findViewById(R.id.info_dialog_title_layout);
			if (visible) {
				if (titleLayout.getVisibility() != View.VISIBLE) {
					titleLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (titleLayout.getVisibility() != View.GONE) {
					titleLayout.setVisibility(View.GONE);
				}
			}
			renderTitle(title);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}
	
	/**
	 * 更新提示消息
	 */
	private void updateMessage(boolean visible, String message) {
		try {
			TextView tv = (TextView)this.findViewById(R.id.info_dialog_msg);
			if (visible) {
				if (tv.getVisibility() != View.VISIBLE) {
					tv.setVisibility(View.VISIBLE);
				}
			} else {
				if (tv.getVisibility() != View.GONE) {
					tv.setVisibility(View.GONE);
				}
			}
			tv.setText(message);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * Title and message are made visible here even when their text is empty.
	 */
	public void showMessage(String title, String message) {
		updateTitle(true, title);
		updateMessage(true, message);
		show();
	}

	/**
	 * Public so callers can set or style the title view directly; a null title becomes an empty
	 * string.
	 */
	public TextView renderTitle(String title) {
		if (title == null) {
			title = "";
		}
		TextView tv = (TextView)this.findViewById(R.id.info_dialog_title);
		tv.setText(title);
		return tv;
	}
}
