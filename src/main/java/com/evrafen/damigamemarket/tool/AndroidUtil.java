/*
 * Wraps Android system services for one-off background threads, network checks, device identifiers
 * and package lookups. getIMEI tries several sources in turn. When they fail, it falls back to
 * generatorApkUserId, which builds a value from the Wi-Fi IP, the current time and a random
 * number. packageInstalled simply delegates to haveInstalledPackage.
 */
package com.evrafen.damigamemarket.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Android功能工具类
 */
public class AndroidUtil {
	private static final String tag = "AndroidUtil";

	private static final String VIRTUAL_IMEI = "virtual";

	/**
	 * 在新线程里面post一个runnable
	 * 
	 * @param threadName
	 * @param runnable
	 */

	public static void postReallyNewThread(String threadName, Runnable runnable) {
		// Each call starts a new HandlerThread; the quit posted after the runnable ends it once the
		// runnable has run.
		final HandlerThread handlerThread = new HandlerThread(threadName);
		handlerThread.start();
		Handler handler = new Handler(handlerThread.getLooper());
		handler.post(runnable);
		handler.post(new Runnable() {
			@Override
			public void run() {
				handlerThread.quit();
			}
		});

	}

	/**
	 * 判断是否链接网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnectInternet(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			// The availability of the active network decides the result; no active network gives
			// false.
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 是否连接wifi
	 * 
	 * @return
	 */
	public static boolean isConnectWifi(Context context) {
		boolean result = false;
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Checks only that the Wi-Fi radio is enabled, not that it is joined to a network.
		if ((mWifi != null && mWifi.isWifiEnabled() && mWifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED)) {
			result = true;
		}
		return result;
	}

	/**
	 * 各种方式得到手机的imei 号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		String imei = "";
		try {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					// Each source is returned only when it is non-blank, so a null or blank device
					// id moves on to the line number. Any exception in this block falls through to
					// the MAC step.
					imei = tm.getDeviceId();
					if (StringUtil.isNotBlank(imei)) {
						return imei;
					}
					imei = tm.getLine1Number();
					if (StringUtil.isNotBlank(imei)) {
						return imei;
					}
				}
			} catch (Exception e) {

			}
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// A null connection info or MAC throws here, and the outer catch then calls
			// generatorApkUserId. Otherwise the result is mac followed by the MAC address with its
			// colons removed.
			imei = "mac" + wifiInfo.getMacAddress().replaceAll(":", "");
		} catch (Exception e) {
			imei = generatorApkUserId(context);
		}
		return imei;
	}

	/**
	 * 自定义生成用户唯一标识
	 * 
	 * @param context
	 * @return
	 */
	public static String generatorApkUserId(Context context) {
		String result = "";
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if ((mWifi != null && mWifi.isWifiEnabled() && mWifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED)) {
			WifiInfo wifiInfo = mWifi.getConnectionInfo();
			// The IP address is written as its raw int value in decimal, not in dotted form.
			result = String.valueOf(wifiInfo.getIpAddress());
		} else {
			result = "virtualIp";
		}
		String formatDateString = "yyyyMMddHHmmss";
		SimpleDateFormat formatter = new SimpleDateFormat(formatDateString);

		String strDate = formatter.format(new Date());
		// Math.random() * 1000 truncated to int gives 0 to 999, so a result looks like
		// virtualIp-<yyyyMMddHHmmss>-42. Each call builds a new value from the current time and a
		// fresh random number.
		int r = (int) (Math.random() * 1000);
		result = result + "-" + strDate + "-" + r;
		return result;
	}

	/**
	 * 是否安装了某个应用
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean haveInstalledPackage(Context context, String packageName) {
		boolean installed = false;
		try {
			PackageInfo p = context.getPackageManager().getPackageInfo(packageName, 0);
			if (p != null) {
				// getPackageInfo throws NameNotFoundException for a package that is not installed,
				// and the empty catch turns that into false.
				installed = true;
			}
		} catch (Exception e) {
		}
		return installed;
	}

	/**
	 * packageInstalled
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean packageInstalled(Context context, String packageName) {
		return haveInstalledPackage(context, packageName);
	}
}
