/*
 * Installs APK files through the system installer and launches installed packages. The first time
 * startAplicion opens a package, it also sends a one-time activation report over HTTP. The report
 * goes through a shared static Volley RequestQueue, and the response or error posts a message to a
 * static Handler.
 */
package com.evrafen.damigamemarket.tool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrafen.damigamemarket.activity.R;

import java.io.File;

public class ApkMannger {

	private static RequestQueue mQueue;
	private static String market_code;

	/**
	 * The no-argument Handler binds to the Looper of the thread that initializes this class, so
	 * that thread must have one. Responses send what 0 and errors send what 1; the switch has only
	 * a default branch.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}

	};

	public static void install(Context context, String apkPath) {
		Uri uri = Uri.fromFile(new File(apkPath));
		// ACTION_VIEW with the package-archive MIME type hands the file to the installer.
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(installIntent);
	}

	/**
	 * 打开安装好的应用
	 * 
	 * @param context
	 * @param packagename
	 */
	public static void startAplicion(Context context, String packagename,String id) {
		// The static mQueue is created on the first launch and reused, and getDataFromWeb relies
		// on it being set first.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		// Read from the manifest meta-data key market_code, defaulting to myapk, and sent as
		// marketCode in the report.
		market_code = AndroidManifestUtil.getManifestString(context, "market_code", "myapk");
		
		if (context != null && packagename != null) {
			SharedPreferences preferences = context.getSharedPreferences("isopenapk", Context.MODE_PRIVATE);
			int count = preferences.getInt(packagename, -1);
			// The isopenapk preferences hold one int per package name, where -1 means the package
			// was never opened here. Storing 1 before the request means the report goes out once
			// per package, even if that request fails.
			if (count == -1) {
				preferences.edit().putInt(packagename, 1).commit();
				// 发送激活上报
				getDataFromWeb(UrlUtil.getAbsoluteUrl(context.getResources().getString(R.string.base_url),
						"/android/dami/gameDownload.do?gameId="+id+"&type=4&imei="
								+ AndroidUtil.getIMEI(context)+"&marketCode="+market_code));
			}
			PackageManager pm = context.getPackageManager();
			Intent i = pm.getLaunchIntentForPackage(packagename);
			// getLaunchIntentForPackage returns null for a package with no launcher activity, which
			// then has nothing to open.
			if (i != null) {
				context.startActivity(i);
			}
		}
	}
	
	public static void getDataFromWeb(String url) {

		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				handler.sendEmptyMessage(0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				handler.sendEmptyMessage(1);
			}
		});
		// With caching off, each report goes to the server instead of being answered from the
		// Volley cache.
		stringRequest.setShouldCache(false);
		mQueue.add(stringRequest);
		mQueue.start();
	}
}
