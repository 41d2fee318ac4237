/*
 * Shows a dialog that either prompts to install APK files found in the unzip directory or, when
 * there are none, recommends games fetched from the server for download. The constructor builds
 * the views and the interval popup, then starts a thread running getApk, which scans storage and
 * either queues the local files or issues a Volley request whose response fills list. Both paths
 * end in handler message 0, which picks the mode, sizes the window and decides whether to show.
 * whichchose records that mode for the install button, and the preference keys recommendInterval,
 * recommend_now and recommend_id carry the user's quiet period across dialog instances.
 */
package com.evrafen.damigamemarket.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.adapter.RecommedAdapter;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.entity.MyFile;
import com.evrafen.damigamemarket.tool.AndroidUtil;
import com.evrafen.damigamemarket.tool.ApkMannger;
import com.evrafen.damigamemarket.tool.ApkSearchUtils;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.evrafen.damigamemarket.tool.StartDownload;
import com.evrafen.damigamemarket.tool.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAdDialog extends Dialog implements View.OnClickListener {

	private GridView gv;
	private RequestQueue mQueue;
	private List<GameInfo> list;
	private Context context;
	private List<MyFile> myFiles;
	private List<MyFile> list_notInstall;
	private RecommedAdapter adapter;
	private List<MyFile> list_weianzhuang;
	/**
	 * Stays -1 until message 0 runs, then 0 for local install mode or 1 for web recommendation
	 * mode; while it is -1 the install button does nothing.
	 */
	private int whichchose = -1;
	private LinearLayout notInstall;
	private LinearLayout set;
	private TextView tv_title;
	private ImageView iv_title;
	private LinearLayout install;
	private TextView installCount;
	/**
	 * Message 1, sent by a failed request, falls to the default case, so in that case the dialog
	 * stays hidden.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// Local files take priority: the title becomes an install prompt, the interval
				// settings entry is hidden, and this mode is shown whatever quiet interval is
				// saved.
				if (list_weianzhuang.size() > 0) {
					tv_title.setText("安装提示");
					iv_title.setVisibility(View.GONE);
					set.setVisibility(View.GONE);
					whichchose = 0;
					adapter = new RecommedAdapter(context, list_weianzhuang,
							installCount, whichchose);
					gv.setAdapter(adapter);
					show();
				} else {
					whichchose = 1;
					adapter = new RecommedAdapter(context, list, installCount);
					gv.setAdapter(adapter);
					// Shows the number of fetched games in parentheses, e.g. "(20)" for a full
					// page of 20.
					installCount.setText("(" + list.size() + ")");
					// Only show again once the chosen quiet interval has passed
					if (sp.getInt("recommendInterval", -1) == 7) {
						// recommend_now holds when the week choice was made; 7 days is 604,800,000
						// ms, so a choice made 8 days ago lets the dialog show while one made 3
						// days ago keeps it hidden.
						if (System.currentTimeMillis()
								- sp.getLong("recommend_now", -1) > 7 * 24 * 60 * 60 * 1000L) {
							// Once the period has passed, the interval is cleared and recommend_id
							// is set to the day button, so later dialogs show every time and the
							// popup reopens with day checked.
							sp.edit().putInt("recommendInterval", -1).commit();
							sp.edit().putInt("recommend_id", day.getId())
									.commit();
							show();
						}
					} else if (sp.getInt("recommendInterval", -1) == 30) {
						if (System.currentTimeMillis()
								- sp.getLong("recommend_now", -1) > 30L * 24 * 60 * 60 * 1000) {
							sp.edit().putInt("recommendInterval", -1).commit();
							sp.edit().putInt("recommend_id", day.getId())
									.commit();
							show();
						}
					} else {
						// Any other stored value, such as the default -1, shows the dialog every
						// time.
						show();
					}
				}
				// Runs in both modes, even when the dialog stays hidden. Width is 80% of the
				// screen, dividing before multiplying, and height is width times 10/8: a
				// 1080-pixel screen gives 1080/10*8 = 864 wide and 864/8.0*10 = 1080 high. context
				// must be an Activity for the cast.
				int dialogWidth = CommonUtil
						.getScreenWidth((Activity) context)
						/ 10
						* 8;
				int dialogHeight = (int)(dialogWidth/8.0*10);
				Window dialogWindow = getWindow();
				WindowManager.LayoutParams p = dialogWindow.getAttributes();
				p.height = dialogHeight;
				p.width = dialogWidth;
				dialogWindow.setAttributes(p);

				break;
			default:
				break;
			}
		}
	};
	private SharedPreferences sp;

	public RecommendAdDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		setCanceledOnTouchOutside(false);
		View rootView = View.inflate(context, R.layout.recommend, null);
		setContentView(rootView);
		// The same preference file is read by message 0 and written by the popup, so choices
		// persist to the next dialog.
		sp = context.getSharedPreferences(AppConfig.DaMiParameter, Context.MODE_PRIVATE);
		init();
		list = new ArrayList<GameInfo>();
		list_weianzhuang = new ArrayList<MyFile>();
		view = this.getLayoutInflater().inflate(R.layout.recommend_pop, null);
		day = (RadioButton) view.findViewById(R.id.recommend_pop_day);
		week = (RadioButton) view.findViewById(R.id.recommend_pop_week);
		month = (RadioButton) view.findViewById(R.id.recommend_pop_month);
		group = (RadioGroup) view.findViewById(R.id.recommend_pop_group);
		pop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Every choice stores checkedId under recommend_id so the set entry can restore it; week
		// and month also store the interval in days and the current time as the start of the quiet
		// period.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == day.getId()) {

				} else if (checkedId == week.getId()) {
					sp.edit().putInt("recommendInterval", 7).commit();
					sp.edit()
							.putLong("recommend_now", System.currentTimeMillis())
							.commit();
				} else {
					sp.edit().putInt("recommendInterval", 30).commit();
					sp.edit()
							.putLong("recommend_now", System.currentTimeMillis())
							.commit();
				}
				sp.edit().putInt("recommend_id", checkedId).commit();

			}
		});
		mQueue = Volley.newRequestQueue(context);
		// The storage scan in getApk runs off the calling thread; its results reach the views only
		// through handler message 0, directly or after the Volley response.
		new Thread(new Runnable() {

			public void run() {
				getApk();
			}
		}).start();

	}

	@SuppressLint({ "InlinedApi", "CutPasteId", "NewApi" })
	private void init() {
		set = (LinearLayout) findViewById(R.id.ll_recommend_set);
		set.setOnClickListener(this);
		gv = (GridView) findViewById(R.id.recommend_grid);
		gv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		notInstall = (LinearLayout) findViewById(R.id.recommend_notinstall);
		tv_title = (TextView) findViewById(R.id.tv_reommend_title);
		iv_title = (ImageView) findViewById(R.id.iv_reommend_title);
		install = (LinearLayout) findViewById(R.id.recommend_installaaa);
		install.setOnClickListener(this);
		notInstall.setOnClickListener(this);
		installCount = (TextView) findViewById(R.id.recommend_count);

	}

	/**
	 * Volley delivers the response and error callbacks on the main thread. Only a response whose
	 * flag is the string "true" adds games to list and posts message 0.
	 */
	public void getDataFromWeb(String URL) {

		StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						System.out.println(response);
						try {
							JSONObject json = new JSONObject(response);
							if (json.opt("flag").equals("true")) {
								String baseUrl = json.getString("baseUrl");
								JSONArray gameArray = json
										.getJSONArray("gameList");
								for (int i = 0; i < gameArray.length(); i++) {
									JSONObject json_game = gameArray
											.getJSONObject(i);
									GameInfo info = new GameInfo();
									info.setId(json_game.optString("id"));
									info.setCategory(json_game
											.optString("category"));
									info.setCategoryId(json_game
											.optString("categoryId"));
									info.setChargeType(json_game
											.optString("chargeType"));
									info.setDownloadNum(json_game
											.optString("downloadNum"));
									info.setGameSize(json_game
											.optString("gameSize"));
									info.setHasAd(json_game.optString("hasAd"));
									// Icon, screenshots, banner and download file come as paths
									// relative to baseUrl and are made absolute; the other fields
									// are copied as text, with optString giving empty text for
									// missing keys.
									info.setIcon(UrlUtil.getAbsoluteUrl(baseUrl,
											json_game.optString("icon")));
									JSONArray jsimages = json_game
											.getJSONArray("imgJsonList");
									List<String> imgs = new ArrayList<String>();
									info.setImgs(imgs);
									for (int j = 0; j < jsimages.length(); j++) {
										JSONObject jsonimage = jsimages
												.getJSONObject(j);
										imgs
												.add(UrlUtil
														.getAbsoluteUrl(
																baseUrl,
																jsonimage
																		.optString("img")));
									}
									info.setInAWrod(json_game
											.optString("inAWrod"));
									info.setIntroduce(json_game
											.optString("introduce"));
									info.setIsSafe(json_game.optString("isSafe"));
									info.setLanguage(json_game
											.optString("language"));
									info.setName(json_game.optString("name"));
									info.setPakcageName(json_game
											.optString("pakcageName"));
									info.setUploadTime(json_game
											.optString("uploadTime"));
									info.setVersionName(json_game
											.optString("versionName"));
									info.setVersionCode(json_game
											.optString("versionCode"));
									info.setBanner(UrlUtil.getAbsoluteUrl(
											baseUrl,
											json_game.optString("banner")));
									info.setGameFileName(UrlUtil
											.getAbsoluteUrl(baseUrl, json_game
													.optString("gameFileName")));
									info.setStar(json_game.optString("star"));

									list.add(info);

								}
								// The UI work is done in the handler (message 0).
								handler.sendEmptyMessage(0);
							}

						} catch (JSONException e) {
							// A parse error stops the loop: games already added stay in list, but
							// message 0 is not sent, so the dialog is not shown.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						handler.sendEmptyMessage(1);

					}
				});
		// Caching is off, so each request reaches the server rather than reusing an earlier list.
		stringRequest.setShouldCache(false);
		mQueue.add(stringRequest);
		mQueue.start();
	}

	RadioGroup group;
	private RadioButton day;
	private RadioButton week;
	PopupWindow pop;

	private RadioButton month;
	View view ;

	@Override
	public void onClick(View v) {
		System.out.println("aljkajsdkjfkjsakdjflkjsalkfjlkdsajf");
		switch (v.getId()) {

		case R.id.ll_recommend_set:

			// The popup drops below the set entry and re-checks the saved choice when one exists.
			pop.showAsDropDown(set);
			if (sp.getInt("recommend_id", -1) != -1) {
				group.check(sp.getInt("recommend_id", -1));
			}

			break;
		case R.id.recommend_notinstall:
			System.out.println("recommend_notinstall");
			dismiss();
			break;
		case R.id.recommend_installaaa:
			System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
			// In install mode each checked local file is passed to ApkMannger.install; in
			// recommendation mode each checked game starts a download. Either way the dialog
			// closes, even when nothing was checked.
			if (whichchose == 0) {
				System.out
						.println(adapter.getListinstall().size()
								+ "<<<<<<<<<<<<<<<<<<<<<<<<<");
				for (int i = 0; i < adapter.getListinstall().size(); i++) {
					if (adapter.getListinstall().get(i).isCheck()) {
						ApkMannger.install(context, adapter.getListinstall()
								.get(i).getFilepath());
					}
				}
				dismiss();

			}
			if (whichchose == 1) {

				for (int i = 0; i < adapter.getList().size(); i++) {
					if (adapter.getList().get(i).isChecked()) {
						System.out.println(adapter.getList().get(i)
								.getGameFileName() + "XXXXXXXXXXXXXXXXXXXXXXXXXX");
						System.out
								.println(adapter.getList().get(i)
										.getVersionCode() + "XXXXXXXXXXXXXXXXXXXXXXXXXX");
						System.out.println(adapter.getList().get(i).getIcon() + "XXXXXXXXXXXXXXXXXXXXXXXXXX");
						StartDownload.start(context, adapter.getList().get(i));
					}
				}
				dismiss();

			}

			break;
		default:
			break;
		}
	}

	public void getApk() {
		ApkSearchUtils apkSearchUtils = new ApkSearchUtils(context);
		File file = new File(AppConfig.getAfterUnZip());
		apkSearchUtils.FindAllAPKFile(file);
		// Keeps scanned files whose getInstalled() is 1 or 2; any other value is dropped.
		myFiles = apkSearchUtils.getMyFiles();
		list_notInstall = new ArrayList<MyFile>();
		for (int i = 0; i < myFiles.size(); i++) {
			switch (myFiles.get(i).getInstalled()) {
			case 1:
				list_notInstall.add(myFiles.get(i));
				break;
			case 2:
				list_notInstall.add(myFiles.get(i));
				break;
			}
		}
			// With no such files the recommendation list is requested, first page of 20 with the
			// device IMEI; otherwise the files go to list_weianzhuang and message 0 shows the
			// install prompt.
			if (list_notInstall.size() == 0) {
			getDataFromWeb(UrlUtil
					.getAbsoluteUrl(
							context.getResources().getString(R.string.base_url),
							"/android/dami/getRankList.do?type=6&pageNo=1&pageSize=20&imei="
									+ AndroidUtil.getIMEI(context)));
		} else {
			list_weianzhuang.addAll(list_notInstall);
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onStop() {
		// Dialog.onStop runs on dismissal, so the request queue is stopped once the dialog closes.
		super.onStop();
		mQueue.stop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the dialog itself closes the interval popup first.
		pop.dismiss();
		return super.onTouchEvent(event);
	}

}
