/*
 * Splash screen that shows the loading image while it prepares the launch. It resolves the market
 * code, first from a saved file and otherwise from the manifest, recording it back to the file. It
 * stores a first-launch timestamp in preferences, then sends a login GET carrying device, version
 * and market details. A reply whose versionCode is higher than the installed one starts MyService
 * with the parsed UpdateInfo before moving on. Every other reply, a parse failure or a network
 * error goes straight to the main UI. loadMainUI keeps the splash up for at least three seconds
 * from init and runs only once, even when a key press also calls it.
 */
package com.evrafen.damigamemarket.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.entity.UpdateInfo;
import com.evrafen.damigamemarket.service.MyService;
import com.evrafen.damigamemarket.tool.AndroidManifestUtil;
import com.evrafen.damigamemarket.tool.AndroidUtil;
import com.evrafen.damigamemarket.tool.DateUtil;
import com.evrafen.damigamemarket.tool.FileUtil;
import com.evrafen.damigamemarket.tool.PhoneInfo;
import com.evrafen.damigamemarket.tool.SIMCardInfo;
import com.evrafen.damigamemarket.tool.UrlUtil;
import com.evrafen.damigamemarket.widget.MyToast;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadAct extends Activity {
	private static final int LOAD_MAIN_UI = 1;
	private RequestQueue mQueue;
	private static final int SHOW_UPDATE_DIALOG = 2;
	private static final int PARSER_DATA_ERROR = 3;
	private static final int LOAD_DATA_ERROR = 4;
	private static final int INALLAPK = 5;
	private UpdateInfo updateInfo;
	private String path;
	private File filesaveApk;
	/**
	 * Set at the end of init; loadMainUI measures the splash time from this value.
	 */
	private long starttime;

	private int versionCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundResource(R.drawable.loading);
		setContentView(view);
		// Must run before the URL is built, because it fills both market_code and versionCode,
		// which the query uses.
		marketcodeSeting();// 获取渠道号
		init();
		String url = UrlUtil.getAbsoluteUrl(
				getResources().getString(R.string.base_url),
				"/android/dami/userLogin.do?imei=" + AndroidUtil.getIMEI(this)
						+ "&marketCode=" + market_code + "&versionCode="
						+ versionCode + "&phoneNum="
						+ new SIMCardInfo(this).getNativePhoneNumber()
						+ "&phoneModel="
						+ PhoneInfo.getManufacturerName()
						+ PhoneInfo.getModelName() + "&networkType="
						+ PhoneInfo.getNetworkName(this));
		url = UrlUtil.encodeUrl(url, "UTF-8");
		getDataFromWeb(url);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// This Handler is created on the main thread, so its messages and loadMainUI are
			// handled there.
			switch (msg.what) {
			case LOAD_MAIN_UI:
				loadMainUI();
				break;
			case SHOW_UPDATE_DIALOG:
				MyToast.show(LoadAct.this, "发现新版本正在下载更新");
				// The update service is started and the main UI still opens, so the update does
				// not hold up the launch.
				loadAPK();
				loadMainUI();
				break;
			default:
				break;
			}

		}

	};

	private String market_code = "";

	/**
	 * 渠道号获取
	 */
	private void marketcodeSeting() {
		// Order of lookup: the saved file first, then the manifest value "market_code" with the
		// default "10000". A value found in the manifest is written to the file, so later launches
		// read it from there.
		boolean isExist = FileUtil.exits(AppConfig.getMarketCode());
		try {
			// This is the first statement in the try, so if NameNotFoundException is thrown, the
			// market code lookup is skipped too and versionCode stays 0.
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
			if (isExist) {
				market_code = FileUtil.readFileToString(
						AppConfig.getMarketCode(), "UTF-8");
				if (market_code == null || market_code.equals("")) {
					market_code = AndroidManifestUtil.getManifestString(
							LoadAct.this, "market_code", "10000");
					if (market_code != null && !market_code.equals("")) {
						FileUtil.write(AppConfig.getMarketCode(), market_code,
								"UTF-8");
					} else {
						Toast.makeText(LoadAct.this, "文件丢失请下载官方版", Toast.LENGTH_LONG).show();
					}
				}
				System.out.println(market_code);
			} else {
				market_code = AndroidManifestUtil.getManifestString(
						LoadAct.this, "market_code", "10000");
				if (market_code != null && !market_code.equals("")) {
					FileUtil.write(AppConfig.getMarketCode(), market_code,
							"UTF-8");
				} else {
					Toast.makeText(LoadAct.this, "文件丢失请下载官方版", Toast.LENGTH_LONG)
							.show();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		mQueue = Volley.newRequestQueue(this);
		updateInfo = new UpdateInfo();
		// 插入激活时间
		SharedPreferences preferences = getSharedPreferences("isNextday", 0);
		// A value of -1 means the key was never written, which is the first launch. Writing 0
		// ensures the launch time and date are stored only once.
		int lastTimeToday = preferences.getInt("loadingtimefirst", -1);
		if (lastTimeToday == -1) {// 初始化没数据
			long timeNow = System.currentTimeMillis();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("loadingtimefirst", 0);
			editor.putLong("loadingTime", timeNow);
			editor.putString("loadingtimelast", DateUtil.getToday1());
			editor.commit();
		}
		starttime = System.currentTimeMillis();

	}

	private boolean updateBoolean = false;
	// Set by the first loadMainUI call: a key press and the login reply both ask for the main UI.
	private boolean mainUIStarted = false;

	/**
	 * 获取网页数据
	 * 
	 * @param url
	 */
	public void getDataFromWeb(String url) {
		// One Message serves the whole request. Each callback path below sends it exactly once,
		// and Volley calls either the success listener or the error listener, never both.
		final Message message = Message.obtain();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// opt returns the raw value, so only the string "true" matches. A JSON
							// boolean true or a missing flag takes the else branch and opens the
							// main UI.
							if ("true".equals(jsonObject.opt("flag"))) {
								String baseUrl = jsonObject.optString(
										"baseUrl");
								updateInfo.setVersion(jsonObject.optString(
										"versionCode"));
								// The download path is the returned baseUrl joined with
								// apkFileName.
								updateInfo
										.setPath(UrlUtil.getAbsoluteUrl(
												baseUrl,
												jsonObject.optString(
														"apkFileName")));
								updateInfo.setVersionName(jsonObject.optString(
										"versionName"));

								// Example: a server versionCode of "12" against an installed 11
								// sets updateBoolean and sends SHOW_UPDATE_DIALOG; "11" or lower
								// opens the main UI.
								if (Integer.valueOf(updateInfo.getVersion()) > versionCode) {
									updateBoolean = true;
								}

								if (!updateBoolean) {
									message.what = LOAD_MAIN_UI;
									handler.sendMessage(message);

								} else {
									// 更新版本
									message.what = SHOW_UPDATE_DIALOG;
									handler.sendMessage(message);
								}

							} else {
								message.what = LOAD_MAIN_UI;
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not JSON still lets the main UI open.
							message.what = LOAD_MAIN_UI;
							handler.sendMessage(message);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						// A network failure also opens the main UI, so the splash never waits on
						// the server.
						message.what = LOAD_MAIN_UI;
						handler.sendMessage(message);
					}
				});
		stringRequest.setShouldCache(false);
		mQueue.add(stringRequest);
		mQueue.start();
	}

	/**
	 * 加载主界面,开机画面至少显示3秒
	 */
	private void loadMainUI() {
		// Only the handler and onKeyDown reach this method, and both run on the main thread, so a
		// plain boolean is enough as the guard.
		if (mainUIStarted) {
			return;
		}
		mainUIStarted = true;
		// Sleeping on a worker thread keeps the UI responsive. Example: if called 1200 ms after
		// init, it sleeps 1800 ms; after 3500 ms it starts MainActivity at once.
		Thread thread_delay = new Thread(new Runnable() {
			@Override
			public void run() {
				long endtime = System.currentTimeMillis();
				long dim = endtime - starttime;
				if (dim < 3000) {
					try {
						Thread.sleep(3000 - dim);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				startActivity(new Intent(LoadAct.this, MainActivity.class));
				finish();
			}
		});
		thread_delay.start();
	}

	/**
	 * 更新的方法
	 */
	public void loadAPK() {
		System.out
				.println("))))))))))))00000000000000000000000000000000000000000000000000");
		Intent intent = new Intent(LoadAct.this, MyService.class);
		// MyService receives the version, path and versionName parsed from the login reply under
		// the key "updateinfo".
		intent.putExtra("updateinfo", updateInfo);
		startService(intent);
	}

	/**
	 * 手机按下任意键,则调用loadMainUI()方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key skips waiting for the login reply, but the three-second minimum from init still
		// holds.
		loadMainUI();// 加载主界面
		return super.onKeyDown(keyCode, event);
	}

}
