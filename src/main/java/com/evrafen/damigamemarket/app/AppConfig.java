/*
 * Holds shared names and paths: string keys, directory names, and builders for the download
 * directory and market-code file on external storage.
 */
package com.evrafen.damigamemarket.app;

import com.evrafen.damigamemarket.tool.AndroidFileUtil;

/**
 * 控制界面的一些变量
 **/

public class AppConfig {
	public static final String GETAPK = "getApk";
	/**
	 * This field is not final, so reassigning it changes every path that both methods below build
	 * afterwards.
	 */
	public static String APP_NAME_EN_READER = "DaMiApk"; // 应用名称
	public static String BOOKS_AFTER_UNzip = "unzip"; // 下载目录名
	public static final String per = "com.android.permission.evrafen.damigamemarket";
	public static final String ISOPENAPK = "isopenapk";
	public static String MARKETCODE = "marketcode";
	/**
	 * Resolves "DaMiApk/unzip/" through AndroidFileUtil; the home adapter looks up downloaded APKs
	 * there by game name.
	 */
	public static String getAfterUnZip() {
		return AndroidFileUtil.getSdcardPathName(APP_NAME_EN_READER + "/"
				+ BOOKS_AFTER_UNzip + "/");
	}

	/**
	 * Uses the same root but points at the marketcode file rather than a directory.
	 */
	public static String getMarketCode() {
		return AndroidFileUtil.getSdcardPathFileName(APP_NAME_EN_READER + "/"
				+ MARKETCODE);
	}
	//上一次的加载时间
	public static final String  LOADINGTIMELAST = "loadingtimelast";
	//刚开始加载的时间
	public static final String  ISLOADINGTIMEFIRST = "loadingtimefirst";
	//当前加载的时间
	public static final String LOADINGTIME = "loadingTime";
	//是否过了一天
	public static final String ISNEXTDAY = "isNextday";
	//推荐
	public static final String recommendInterval = "recommendInterval";
	public static final String recommendNow = "recommend_now";
	public static final String recommendShowId = "recommend_id";
	public static final String DaMiParameter = "readparameter";
	

}
