/*
 * Shows a modal two-button confirmation that the back key and outside touches cannot close, so
 * only a button press ends it; each press dismisses the dialog and then reports the choice to the
 * listener passed to the constructor.
 */
package com.evrafen.damigamemarket.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.R;

public class DelDialog extends Dialog implements View.OnClickListener{
	private Button ok;
	private Button cancel;
	private TextView content;
	private LeaveMeetingDialogListener listener;
	
	public DelDialog(Context context,LeaveMeetingDialogListener listener) {
		super(context,R.style.Dialog);
		setContentView(R.layout.deldialog);
		setCanceledOnTouchOutside(false);
		setOnKeyListener(keylistener);
		initView();
		this.listener = listener;
	}
	
	/**
	 * Returning true for a back event with repeat count 0 consumes the ordinary down and up of one
	 * press, so the dialog is not cancelled; every other key gets default handling.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
            } else {
                    return false;
            }
		}
	};
	

	/**
	 * 设置加载文字
	 * @param contentText 要设置显示的文字
	 */
	public void setLoadText(String contentText){
		content.setText(contentText);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		ok = (Button) findViewById(R.id.deldialog_ok);
		ok.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.deldialog_cancel);
		cancel.setOnClickListener(this);
		content = (TextView) findViewById(R.id.deldialog_content);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs; a view id other than the two buttons
		// only dismisses.
		this.dismiss();
		switch (v.getId()) {
		case R.id.deldialog_cancel:
			listener.cancelClick();
			break;
		case R.id.deldialog_ok:
			listener.okClick();
			break;

		default:
			break;
		}
	}
	public interface LeaveMeetingDialogListener{
		void cancelClick();
		void okClick();
	}
}
