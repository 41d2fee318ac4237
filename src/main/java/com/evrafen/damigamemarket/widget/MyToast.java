/*
 * Shows a short toast built from the my_toast layout, with msg in its tv_msg text.
 */
package com.evrafen.damigamemarket.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrafen.damigamemarket.activity.R;

/**
 * 自定义样式的Toast
 */
public class MyToast {

	public static void show(Context context, String msg) {
		// Inflated without a parent, so the view is handed to a bare Toast through setView.
		View view = LayoutInflater.from(context).inflate(R.layout.my_toast, null);
		TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		tv_msg.setText(msg);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
