package com.evrafen.damigamemarket.tool;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Tool {

	/**
	 * 判断是否有可用的网络连接
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * 退出程序: the tab screens run inside MainActivity, so their parent is finished to close the
	 * whole app.
	 */
	public static void ExitApp(Activity activity) {
		if (activity.isChild()) {
			activity.getParent().finish();
		} else {
			activity.finish();
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
