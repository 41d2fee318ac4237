package com.evrafen.damigamemarket.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 手机信息
 */
public class PhoneInfo {

	public static String getManufacturerName() {
		return Build.MANUFACTURER;
	}

	public static String getModelName() {
		return Build.MODEL;
	}

	/**
	 * "WIFI", the mobile subtype name (for example "LTE") or else the type name, or "" when
	 * offline.
	 */
	public static String getNetworkName(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return "";
		}
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		String name = networkInfo.getSubtypeName();
		if (StringUtil.isBlank(name)) {
			name = networkInfo.getTypeName();
		}
		return name == null ? "" : name;
	}
}
