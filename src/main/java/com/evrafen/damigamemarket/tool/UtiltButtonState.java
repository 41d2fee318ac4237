/*
 * Picks a game's button state from ApkSearchUtils.doType. Its results 0 and 2 map straight to a
 * constant; any other result falls back to a search for an APK file for the package under the
 * AppConfig.getAfterUnZip() directory.
 */
package com.evrafen.damigamemarket.tool;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.entity.GameInfo;

import java.io.File;

/**
 * 判断相应的按钮状态
 */
public class UtiltButtonState {

	/**
	 * Codes 0 to 5 form the state values; setButtonstate returns ISDAKAI, ISSHENGJI, ISANZHUANG or
	 * ISDOWN.
	 */
	static int ISDAKAI = 0;
	static int ISANZHUANG = 1;
	static int ISSHENGJI = 2;
	static int ISDOWNING = 3;
	static int ISDOWN_JIXU = 4;
	static int ISDOWN = 5;

	public static int setButtonstate(Context context, GameInfo info) {

		boolean isApkFile = false;
		ApkSearchUtils apkSearchUtils = new ApkSearchUtils(context);
		PackageManager pm = context.getPackageManager();
		File file = new File(AppConfig.getAfterUnZip());
		int state = apkSearchUtils.doType(pm, info.getPakcageName());
		if (state == 0) {
			state = UtiltButtonState.ISDAKAI;
		} else if (state == 2) {
			state = UtiltButtonState.ISSHENGJI;
		} else {
			isApkFile = apkSearchUtils.FindAllAPKFile2(file,
					info.getPakcageName());
			if (isApkFile) {
				state = UtiltButtonState.ISANZHUANG;
			} else {
				state = UtiltButtonState.ISDOWN;
			}
		}

		return state;

	}

}
