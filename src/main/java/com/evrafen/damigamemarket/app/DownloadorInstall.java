package com.evrafen.damigamemarket.app;

public class DownloadorInstall {

	/**
	 * ISDAKAI ISANZHUANG ISSHENGJI ISDOWNING ISDOWN_JIXU ISDOWN (0)表示打开 (1)安装 (2)升级 (3)下载中 (4)继续下载 (5)下载
	 **/
	public static int ISDAKAI = 0;
	public static int ISANZHUANG = 1;
	public static int ISSHENGJI = 2;
	public static int ISDOWNING = 3;
	public static int ISDOWN_JIXU = 4;
	public static int ISDOWN = 5;

	/**
	 * DOWNLOADSUCCESSFUL INSTALLSUCCESSFUL STARTDOWNLOAD LOADINGAGAIN 静态字符串(下载安装广播使用)
	 **/
	public static String DOWNLOADSUCCESSFUL = "downloadsuccessful";
	/**
	 * This is the system broadcast sent when a package is installed.
	 */
	public static String INSTALLSUCCESSFUL = "android.intent.action.PACKAGE_ADDED";
	public static String STARTDOWNLOAD = "startdownload";
	public static String LOADINGAGAIN = "loadingagain";
}
