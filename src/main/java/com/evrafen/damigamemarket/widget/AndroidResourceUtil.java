package com.evrafen.damigamemarket.widget;

import android.content.Context;

public class AndroidResourceUtil {

	/**
	 * raw资源的id, 0 when there is none. The file extension is dropped first.
	 */
	public static int getRawId(Context context, String rawFileName) {
		String name = rawFileName;
		int dot = name.indexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}
}
