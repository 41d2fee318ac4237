/*
 * Reacts to three broadcasts: package installs, package removals and screen unlocks. On an install
 * it looks up a pending download record for the package. If one exists, it reports the install to
 * the server and then re-broadcasts the package name under the "paihangbang" action, guarded by
 * AppConfig.per; a removal only re-broadcasts. On an unlock with network access it calls a check
 * endpoint at most once per day, and only within seven days of the stored loading time, recording
 * today's date in the "isNextday" preferences once the server answers with flag "true". Requests
 * go through getDataFromWeb, whose which argument selects how the response is handled.
 */
package com.evrafen.damigamemarket.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.db.Dao;
import com.evrafen.damigamemarket.download.DownloadGameInfo;
import com.evrafen.damigamemarket.tool.AndroidManifestUtil;
import com.evrafen.damigamemarket.tool.AndroidUtil;
import com.evrafen.damigamemarket.tool.DateUtil;
import com.evrafen.damigamemarket.tool.Tool;
import com.evrafen.damigamemarket.tool.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装&解锁监听器，安装删除自动更新热榜，解锁时访问服务器
 */
public class BootReceiver extends BroadcastReceiver {

	// Static: the system makes a new receiver for every broadcast, and they all share one queue.
	private static RequestQueue mQueue;
	/**
	 * Read from the manifest meta-data on every broadcast, falling back to "myapk"; it is appended
	 * to the install report URL.
	 */
	private String market_code;
	/**
	 * Assigned only in the unlock branch, just before the which=1 request is queued; the response
	 * handler for that case writes through it.
	 */
	SharedPreferences preferences;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		market_code = AndroidManifestUtil.getManifestString(context,
				"market_code", "myapk");
		if (intent != null) {
			if (intent.getAction().equals(
					Intent.ACTION_PACKAGE_ADDED)) {
				Dao dao = new Dao(context);
				// Package broadcasts carry data of the form "package:<name>", so dropping the
				// 8-character "package:" prefix leaves the bare package name.
				String packageName = intent.getDataString().substring(8);
				DownloadGameInfo downloadGameInfo = dao
						.findDownloadgameinfo("hasdownloadtask", packageName);
				// Installs with no matching download record are ignored entirely: no report and no
				// ranking broadcast.
				if (downloadGameInfo == null) {
					return;
				}
				// which=0 has no case in the response switch, so the server reply to this report
				// is only logged.
				getDataFromWeb(UrlUtil.getAbsoluteUrl(context.getResources()
						.getString(R.string.base_url),
						"/android/dami/gameDownload.do?gameId="
								+ downloadGameInfo.getMovieId() + "&type=3&imei="
								+ AndroidUtil.getIMEI(context) + "&marketCode="
								+ market_code), 0);
				Intent mIntent = new Intent("paihangbang");
				mIntent.putExtra("packageName", packageName);
				// Only receivers holding the AppConfig.per permission get this broadcast.
				context.sendBroadcast(mIntent,
						AppConfig.per);
			}
			if (intent.getAction().equals(
					Intent.ACTION_PACKAGE_REMOVED)) {
				String packageName = intent.getDataString().substring(8);
				Intent mIntent = new Intent("paihangbang");
				mIntent.putExtra("packageName", packageName);
				context.sendBroadcast(mIntent,
						AppConfig.per);
			}

			if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
				if (Tool.checkNet(context)) {
					System.out.println("解锁了》》》》》》》》》");
					preferences = context.getSharedPreferences("isNextday", 0);
					// The window is 1000*60*60*24*7 = 604,800,000 ms, seven days. An absent
					// loadingTime reads as 0, so the difference is the whole epoch time and the
					// branch is skipped; loadingtimefirst must be stored as exactly 0, and its
					// default of -1 also fails.
					if ((System.currentTimeMillis()
							- preferences.getLong("loadingTime", 0) < 1000 * 60 * 60 * 24 * 7)
							&& (preferences.getInt("loadingtimefirst", -1) == 0)) {
						// loadingtimelast holds the day of the last successful check, so a second
						// unlock on the same day sends nothing; the empty default never equals
						// today's date.
						if (!DateUtil.getToday1().equals(
								preferences.getString("loadingtimelast", ""))) {
							System.out.println("开始访问了》》》》》》》》》");
							getDataFromWeb(UrlUtil.getAbsoluteUrl(context
									.getResources().getString(R.string.base_url),
									"/android/dami/checkDami.do?imei="
											+ AndroidUtil.getIMEI(context)), 1);
						}
					}

				}

			}

		}
	}

	/**
	 * Queues an uncached GET on the shared queue. The which argument picks the response branch,
	 * and only 1 has handling.
	 */
	public void getDataFromWeb(String url, final int which) {
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						try {
							switch (which) {
							case 1:
								JSONObject jsonObject = new JSONObject(response);
								Object jsonObject1 = jsonObject.opt("flag");
								// opt returns null when "flag" is absent, which does not match.
								// Only the string "true" matches; a JSON boolean true does not.
								if ("true".equals(jsonObject1)) {
									// Today's date is stamped only on success, so a failed or
									// negative reply lets the next unlock try again.
									preferences
											.edit()
											.putString("loadingtimelast",
													DateUtil.getToday1())
											.commit();
									System.out
											.println("____________访问完成了成功了______________hoihohoihoihoihoi___________________");
								}
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						handler.sendEmptyMessage(1);
					}
				});
		stringRequest.setShouldCache(false);
		mQueue.add(stringRequest);
		mQueue.start();
	}

	/**
	 * Formats the instant 86,400,000 ms (24 hours) before now as yyyy-MM-dd in the default time
	 * zone. For example, a call at 2 p.m. gives the previous day's date.
	 */
	public static String getYesterday0() {
		long time = System.currentTimeMillis() - (1000 * 60 * 60 * 24);
		Date today = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String todaystr = formatter.format(today);
		return todaystr;
	}
}
