/*
 * Shows one reusable centered dialog in several modes: a loading image with animation, a message
 * with OK and Cancel buttons, or a message with a single close button, each with an optional
 * title. Every public show method sets all five sections (title, message, loading, button row,
 * close row) and then shows the dialog, so the previous mode never carries into the next. Private
 * helpers switch a section between VISIBLE and GONE and fill its text, logging any exception
 * through DebugLog instead of throwing. The three buttons are wired in onCreate and each only
 * dismisses the dialog.
 */
package com.solsabex.shp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

public class TaskProgressDialog extends Dialog {

	/**
	 * 上下文对象
	 */
	private Context context = null;
	private TextView closeButton;
	private TextView cancelButton;
	private TextView okButton;
	private ImageView loadingImage;
	private Animation loadingAnimation;

    /**
     * 带主题的构造函数
     * @param context 上下文
     */
	public TaskProgressDialog(Context context) {
		super(context, R.style.TaskProgressDialog);
		this.context = context;
		// Content is set in the constructor so the show methods can find views before the dialog
		// is first shown.
		setContentView(R.layout.dialog_task_progress);
        
        LayoutParams attributes = getWindow().getAttributes(); 
		attributes.gravity = Gravity.CENTER;  
		
	}
	
	/**
	 * Hidden uses GONE so the loading area takes no space; the animation is started or cleared
	 * after the layout change.
	 */
	private void setLoadingVisible(boolean visible) {
		try {
			LinearLayout loadingLayout = (LinearLayout)this.findViewById(R.id.task_loading_layout);
			ImageView loadingImg = (ImageView)this.findViewById(R.id.task_loading_img);
			if (visible) {
				if (loadingLayout.getVisibility() != View.VISIBLE) {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (loadingLayout.getVisibility() != View.GONE) {
					loadingLayout.setVisibility(View.GONE);
				}
			}
			animateLoading(visible);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}
	
	/**
	 * Loads the animation and caches the image view on first use only, so later calls reuse them;
	 * the linear interpolator keeps the animation at an even rate.
	 */
	private void animateLoading(boolean visible) {
		if (loadingAnimation == null) {
			loadingImage = (ImageView)this.findViewById(R.id.task_loading_img);
	        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.task_progress_effect);
	        loadingAnimation.setInterpolator(new LinearInterpolator());  
	        
		}
        if (visible) {
            loadingImage.startAnimation(loadingAnimation);
        } else {
            loadingImage.clearAnimation();
        }
	}

	/**
	 * 更新标题
	 */
	private void updateTitleRes(boolean visible, int resid) {
		try {
			LinearLayout titleLayout = (LinearLayout)this.findViewById(R.id.task_title_layout);
			if (visible) {
				if (titleLayout.getVisibility() != View.VISIBLE) {
					titleLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (titleLayout.getVisibility() != View.GONE) {
					titleLayout.setVisibility(View.GONE);
				}
			}
			setTitleRes(resid);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}
	
	/**
	 * 更新标题
	 */
	private void updateTitleText(boolean visible, String title) {
		try {
			LinearLayout titleLayout = (LinearLayout)this.findViewById(R.id.task_title_layout);
			if (visible) {
				if (titleLayout.getVisibility() != View.VISIBLE) {
					titleLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (titleLayout.getVisibility() != View.GONE) {
					titleLayout.setVisibility(View.GONE);
				}
			}
			setTitleText(title);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}
	
	/**
	 * 更新提示消息
	 */
	private void updateMessageRes(boolean visible, int resid) {
		try {
			TextView msgTv = (TextView)this.findViewById(R.id.task_msg);
			if (visible) {
				if (msgTv.getVisibility() != View.VISIBLE) {
					msgTv.setVisibility(View.VISIBLE);
				}
			} else {
				if (msgTv.getVisibility() != View.GONE) {
					msgTv.setVisibility(View.GONE);
				}
			}
			msgTv.setText(resid);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}
	
	/**
	 * 更新提示消息
	 */
	private void updateMessageText(boolean visible, String msg) {
		try {
			TextView msgTv = (TextView)this.findViewById(R.id.task_msg);
			if (visible) {
				if (msgTv.getVisibility() != View.VISIBLE) {
					msgTv.setVisibility(View.VISIBLE);
				}
			} else {
				if (msgTv.getVisibility() != View.GONE) {
					msgTv.setVisibility(View.GONE);
				}
			}
			msgTv.setText(msg);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

    /**
     * 更新按钮布局
     */
	private void setButtonLayoutVisible(boolean visible) {
		try {
			LinearLayout buttonLayout = (LinearLayout)this.findViewById(R.id.task_button_layout);
			if (visible) {
				if (buttonLayout.getVisibility() != View.VISIBLE) {
					buttonLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (buttonLayout.getVisibility() != View.GONE) {
					buttonLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

    /**
     * 更新关闭按钮布局
     */
	private void setCloseVisible(boolean visible) {
		try {
			LinearLayout closeLayout = (LinearLayout)this.findViewById(R.id.task_close_layout);
			if (visible) {
				if (closeLayout.getVisibility() != View.VISIBLE) {
					closeLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (closeLayout.getVisibility() != View.GONE) {
					closeLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * Runs when the dialog is first created, so the button listeners are attached only from then
	 * on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    closeButton = (TextView)this.findViewById(R.id.task_button_close);
	    cancelButton = (TextView)this.findViewById(R.id.task_button_cancel);
	    okButton = (TextView)this.findViewById(R.id.task_button_ok);
	    okButton.setOnClickListener(new TaskProgressOkClickListener(this));
	    cancelButton.setOnClickListener(new TaskProgressCancelClickListener(this));
	    closeButton.setOnClickListener(new TaskProgressCloseClickListener(this));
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
    * Hides title, message and both button rows before starting the loading animation, leaving no
    * button to close the dialog.
    */
   public void showLoading() {
	   this.updateTitleText(false, null);
	   this.updateMessageText(false, null);
	   this.setButtonLayoutVisible(false);
	   this.setCloseVisible(false);
	   this.setLoadingVisible(true);
	   this.show();
   }

   /**
    * Like showLoading but with a title from a string resource above the loading image.
    */
   public void showLoadingTitle(int loadingMessageResId) {
	   this.updateTitleRes(true, loadingMessageResId);
	   this.setLoadingVisible(true);
	   this.updateMessageText(false, null);
	   this.setButtonLayoutVisible(false);
	   this.setCloseVisible(false);
	   this.show();
   }
   
   /**
    * Stops any loading animation, hides the title and shows the message above the OK and Cancel
    * row.
    */
   public void showMessage(String message) {
	   this.updateTitleText(false, null);
	   this.setLoadingVisible(false);
	   this.setButtonLayoutVisible(true);
	   this.setCloseVisible(false);
	   this.updateMessageText(true, message);
	   this.show();
   }
   
   /**
    * Same as showMessage but with a visible title; a null title is shown as an empty row.
    */
   public void showTitleMessage(String title, String message) {
	   this.updateTitleText(true, title);
	   this.setLoadingVisible(false);
	   this.updateMessageText(true, message);
	   this.setButtonLayoutVisible(true);
	   this.setCloseVisible(false);
	   this.show();
   }
   
   /**
    * Resource variant of showMessage; the message text comes from the string resource id.
    */
   public void showMessageRes(int messageResId) {
	   this.updateTitleText(false, null);
	   this.setLoadingVisible(false);
	   this.setButtonLayoutVisible(true);
	   this.setCloseVisible(false);
	   this.updateMessageRes(true, messageResId);
	   this.show();
   }
   
   /**
    * Shows the message with only the close button, with the OK and Cancel row hidden.
    */
   public void showCloseMessage(String message) {
	   this.updateTitleText(false, null);
	   this.setLoadingVisible(false);
	   this.setButtonLayoutVisible(false);
	   this.updateMessageText(true, message);
	   this.setCloseVisible(true);
	   this.show();
   }
   
   public void showTitleCloseMessage(String title, String message) {
	   this.updateTitleText(true, title);
	   this.setLoadingVisible(false);
	   this.updateMessageText(true, message);
	   this.setButtonLayoutVisible(false);
	   this.setCloseVisible(true);
	   this.show();
   }
   
   public void showCloseMessageRes(int messageResId) {
	   this.updateTitleText(false, null);
	   this.setLoadingVisible(false);
	   this.setButtonLayoutVisible(false);
	   this.setCloseVisible(true);
	   this.updateMessageRes(true, messageResId);
	   this.show();
   }
   
   /**
    * 设置Title
    * @param title 标题名称
    */
   public TextView setTitleText(String title) {
	   if (title == null) {
		   title = "";
	   }
		TextView tv = (TextView)this.findViewById(R.id.task_title);
		tv.setText(title);
		return tv;
   }

   /**
    * 设置Title标题栏
    * @param titleResId 标题资源id
    */
   public TextView setTitleRes(int titleResId) {
		TextView tv = (TextView)this.findViewById(R.id.task_title);
		tv.setText(titleResId);
		return tv;
   }
}
