/*
 * Reads values from the app's own package info and manifest meta-data, caching the English app
 * name, version code and version name in static fields. Each version getter fills both version
 * fields from one PackageInfo lookup. The meta-data getters return the caller's default on any
 * failure.
 */
package com.evrafen.damigamemarket.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Manifest配置读取工具类
 * 
 */
public class AndroidManifestUtil {
	@SuppressWarnings("unused")
	private static final String tag = "AndroidManifestUtil";

	protected static String appNameEn = null;
	protected static int localVersionCode = -1;
	protected static String localVersionName = null;

	/**
	 * 名字的配置
	 */
	public static String getAppNameEn(Context context) {
		if (StringUtil.isBlank(appNameEn)) {
			String[] arrs = context.getPackageName().split("\\.");
			if (arrs != null && arrs.length > 2) {
				// The second-to-last package segment is used: com.evrafen.damigamemarket gives
				// evrafen. A package with two or fewer segments leaves the value null, so the
				// split runs again on every call.
				appNameEn = arrs[arrs.length - 2];
			}
		}
		return appNameEn;
	}

	public static int getLocalVersionCode(Context context) {
		// A code below 1 counts as not loaded yet, so after a failed lookup this returns -1 and
		// retries on the next call.
		if (localVersionCode < 1) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				localVersionCode = pi.versionCode;
				localVersionName = pi.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return localVersionCode;
	}

	public static String getLocalVersionName(Context context) {
		if (StringUtil.isBlank(localVersionName)) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				localVersionCode = pi.versionCode;
				localVersionName = pi.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return localVersionName;
	}

	/**
	 * 获得String 的自定义标签属性值
	 * 
	 * @param context
	 * @param key
	 * @param dvalue
	 * @return
	 */
	public static String getManifestString(Context context, String key, String dvalue) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing key leaves dvalue as passed, and any exception during the lookup does the
			// same.
			Object obj = appInfo.metaData.get(key);
			if (obj != null) {
				dvalue = obj.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dvalue;
	}

	/**
	 * 获得Integer 的自定义标签属性值
	 * 
	 * @param context
	 * @param key
	 * @param dvalue
	 * @return
	 */
	public static Integer getManifestInt(Context context, String key, Integer dvalue) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object obj = appInfo.metaData.get(key);
			if (obj != null) {
				// A value that is not a whole number, such as abc, throws NumberFormatException,
				// and the catch then returns dvalue.
				dvalue = new Integer(obj.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dvalue;
	}
}
