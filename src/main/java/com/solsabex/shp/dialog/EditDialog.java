/*
 * Builds a centered dialog with a name text field, a message line and OK and Cancel buttons.
 * create makes a new dialog, loads its layout and records it in a static slot; callers read the
 * field through getNameInput and change the message with updateMessageRes or updateMessageText.
 * The buttons are wired in onCreate, and both only dismiss the dialog, which clears the static
 * slot when the dismissed dialog is still the one it holds.
 */
package com.solsabex.shp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.solsabex.shp.R;

public class EditDialog extends Dialog {

	/**
	 * 上下文对象
	 */
	private Context context = null;
	private TextView cancelButton;
	private TextView okButton;
	/**
	 * Holds the dialog most recently built by create, until that dialog is dismissed.
	 */
	private static EditDialog currentInstance = null;

    /**
     * 带主题的构造函数
     * @param context 上下文
     * @param theme 主题id
     */
	private EditDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Each call replaces the stored instance, so after two calls only the second dialog is held;
	 * the layout is set here, before showing, so its views can be found at once.
	 */
	public static EditDialog create(Context context) {
		currentInstance = new EditDialog(context, R.style.TaskProgressDialog);
		currentInstance.setContentView(R.layout.dialog_edit);
		LayoutParams attributes = currentInstance.getWindow().getAttributes();
		attributes.gravity =  Gravity.CENTER; 
		return currentInstance;
	}
	
	public EditText getNameInput() {
		return (EditText)findViewById(R.id.dialog_edit_name);
	}

	/**
	 * 更新提示消息
	 */
	public void updateMessageRes(boolean visible, int resid) {
		try {
			TextView msgTv = (TextView)findViewById(R.id.dialog_edit_msg);
			// A hidden message uses INVISIBLE, so it keeps its space in the layout instead of
			// collapsing; any exception, such as a missing view, is caught and the call then has
			// no effect.
			if (visible) {
				if (msgTv.getVisibility() != View.VISIBLE) {
					msgTv.setVisibility(View.VISIBLE);
				}
			} else {
				if (msgTv.getVisibility() != View.INVISIBLE) {
					msgTv.setVisibility(View.INVISIBLE);
				}
			}
			msgTv.setText(resid);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 更新提示消息
	 */
	public void updateMessageText(boolean visible, String message) {
		try {
			TextView msgTv = (TextView)findViewById(R.id.dialog_edit_msg);
			if (visible) {
				if (msgTv.getVisibility() != View.VISIBLE) {
					msgTv.setVisibility(View.VISIBLE);
				}
			} else {
				if (msgTv.getVisibility() != View.INVISIBLE) {
					msgTv.setVisibility(View.INVISIBLE);
				}
			}
			msgTv.setText(message);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    cancelButton = (TextView)findViewById(R.id.dialog_edit_button_cancel);
	    okButton = (TextView)findViewById(R.id.dialog_edit_button_ok);
	    okButton.setOnClickListener(new EditDialogOkClickListener(this));
	    cancelButton.setOnClickListener(new EditDialogCancelClickListener(this));
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void show() {
       super.show();
   }
   
   @Override
   public void dismiss() {
	   super.dismiss();
	   // Only clears the slot when it still holds this dialog, so dismissing an older dialog
	   // leaves a newer one recorded.
	   if (currentInstance == this) {
		   currentInstance = null;
	   }
   }
}
