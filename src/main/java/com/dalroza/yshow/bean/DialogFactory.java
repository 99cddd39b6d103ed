/*
 * Builds a non-cancelable loading dialog sized to 60% of the screen width, with a caller-supplied
 * message or a default one.
 */
package com.dalroza.yshow.bean;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ysdqbfq.taaz.R;

/**
 * @Description: Dialog工厂类
 */
public class DialogFactory {


	/**
	 * 创建一个自定义的圆环旋转Dialog
	 * 
	 * @param msg
	 */
	public static Dialog creatRequestDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_layout);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is taken from the raw display width, so a 1080 px screen gives 648 px.
		lp.width = (int) (0.6 * getScreenWidth(context));
		
		dialog.setCancelable(false);
		TextView titleTxtv = (TextView) dialog.findViewById(R.id.tvLoad);
		// A null or empty msg falls back to the default text.
		if (msg != null && msg.length() != 0) {
			titleTxtv.setText(msg);
		} else {
			titleTxtv.setText("正在更新...");
		}
		return dialog;
	}
	
	/**
	 * 获得屏幕宽度
	 * 
	 * @return 宽度
	 */
	public static int getScreenWidth(Context mContext) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Returns the default display's width in pixels.
		return display.getWidth();
	}

	
}
