/*
 * Shows a paged list of games for one category, taken from the "bannerinfo" intent extra, and
 * fetches each page as JSON with Volley. Each response is parsed into GameInfo objects that are
 * appended to list_game1, the adapter's backing list, and then a handler message refreshes the
 * list and switches between the list layout and the no-network layout. Scrolling to the end calls
 * onLoad, which advances pagNo and requests the next page, while the retry button requests the
 * current page again. A static receiver updates game button states as downloads start or finish
 * and as packages are installed or removed.
 */
package com.evrafen.damigamemarket.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrafen.damigamemarket.adapter.PaiHangBangAdpt;
import com.evrafen.damigamemarket.app.DownloadorInstall;
import com.evrafen.damigamemarket.entity.BannerInfo;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.tool.AndroidUtil;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.evrafen.damigamemarket.tool.Tool;
import com.evrafen.damigamemarket.tool.UrlUtil;
import com.evrafen.damigamemarket.tool.UtiltButtonState;
import com.evrafen.damigamemarket.widget.WaitDialog;
import com.evrafen.damigamemarket.widget.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FenLeiXiangQing extends Activity implements XListView.OnLoadListener{

	private XListView lv;
	/**
	 * Every game loaded so far, across all pages, in display order; the adapter and the receiver
	 * both read it.
	 */
	private List<GameInfo> list_game1;
	/**
	 * Scratch list holding only the games of the most recent response; it is cleared at the start
	 * of each parse.
	 */
	private List<GameInfo> list_game;
	private PaiHangBangAdpt adpt;
	// The screen MyBroadcastReceiver updates: the one created or resumed last.
	private static FenLeiXiangQing instance;
	/**
	 * One-based page number sent in each request; only onLoad changes it.
	 */
	protected int pagNo = 1;

	private RequestQueue mQueue;
	private LinearLayout ll_internet;
	private LinearLayout ll_no;
	private Button bt_again;
	private Button bt_seting;
	private int pagsize = 10;
	private BannerInfo bannerInfo;
	private TextView tv_title;
	/**
	 * Number of games in the last successful response, passed to the list view as the result size;
	 * a response whose flag is not "true" leaves the old value in place.
	 */
	private int more = 0;
	private int type;
	private WaitDialog dia;
	/**
	 * Runs on the thread that creates the activity. Message 0 follows a response and message 1
	 * follows a failure, and either way the wait dialog is closed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					adpt.notifyDataSetChanged();
					lv.onLoadComplete();
					lv.setResultSize(more);
					ll_internet.setVisibility(View.VISIBLE);
					ll_no.setVisibility(View.GONE);
					break;
				case 1:
					lv.onLoadComplete();
					lv.setResultSize(more);
					ll_internet.setVisibility(View.GONE);
					ll_no.setVisibility(View.VISIBLE);
					break;
			}
			if (dia.isShowing()) {
				dia.dismiss();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenleixiangqing);
		init();
	}

	private void init() {
		int width = CommonUtil.getScreenWidth(this);
		tv_title = (TextView)findViewById(R.id.tv_fenleixiangqing_fenleiname);
		// Title bar height scales with screen height in three bands, using integer division: 480
		// px gives a height of 50 and text size 23 (480*46/960); 720 px gives 720*70/800 = 63;
		// 1280 px gives 1280*70/960 = 93.
		if(CommonUtil.getScreenHeight(this)<=480){
			findViewById(R.id.ll_fenleixiangqing_title).setLayoutParams(new LinearLayout.LayoutParams(width, CommonUtil.getScreenHeight(this)*50/480));
			tv_title.setTextSize(CommonUtil.getScreenHeight(this)*46/960);
		}else if(CommonUtil.getScreenHeight(this)>480&&CommonUtil.getScreenHeight(this)<=800){
			findViewById(R.id.ll_fenleixiangqing_title).setLayoutParams(new LinearLayout.LayoutParams(width, CommonUtil.getScreenHeight(this)*70/800));
			tv_title.setTextSize(22);
		}else{
			findViewById(R.id.ll_fenleixiangqing_title).setLayoutParams(new LinearLayout.LayoutParams(width, CommonUtil.getScreenHeight(this)*70/960));
			tv_title.setTextSize(23);
		}
		mQueue = Volley.newRequestQueue(this);
		list_game1 = new ArrayList<GameInfo>();
		list_game = new ArrayList<GameInfo>();
		// The category's name fills the title, and its type and id are sent with every page
		// request.
		if(getIntent().getSerializableExtra("bannerinfo")!=null){
			bannerInfo = (BannerInfo)getIntent().getSerializableExtra("bannerinfo");
			tv_title.setText(""+bannerInfo.getName());
		}
		lv = (XListView) findViewById(R.id.lv_fenleixiangqing);
		ll_internet = (LinearLayout)findViewById(R.id.ll_fenleixiangqing_internet);
		ll_no =(LinearLayout)findViewById(R.id.ll_fenleixiangqing_no);
		bt_again = (Button)findViewById(R.id.bt_noInternet_again);
		bt_again.setOnClickListener(new MyInternetOnclicklistener());
		bt_seting = (Button)findViewById(R.id.bt_noInternet_seting);
		bt_seting.setOnClickListener(new MyInternetOnclicklistener());
		// The adapter holds list_game1 itself, so appending to that list and notifying is enough
		// to show new pages.
		adpt = new PaiHangBangAdpt(FenLeiXiangQing.this, list_game1,3);
		instance = this;
		lv.setAdapter(adpt);
		lv.setOnLoadListener(this);
		lv.setPageSize(pagsize);
		lv.setResultSize(0);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position past the end of list_game1 opens nothing.
				if (list_game1.size() > position) {
					Intent i = new Intent(FenLeiXiangQing.this, GameYeMianAct.class);
					i.putExtra("gameinfo", list_game1.get(position));
					FenLeiXiangQing.this.startActivity(i);
				}
			}
		});
		if(dia==null){
			dia = new WaitDialog(this);
		}
		// With no network, no request is made and only the no-network layout is shown, so the
		// retry button starts the first fetch.
		if(Tool.checkNet(FenLeiXiangQing.this)) {
			dia.show();
			getDataFromWeb(UrlUtil.getAbsoluteUrl(this.getResources().getString(R.string.base_url), 
					"/android/dami/getRankList.do?type="+bannerInfo.getType()+"&pageNo="+pagNo+"&pageSize="+pagsize+"&imei="+AndroidUtil.getIMEI(this)+"&id="+bannerInfo.getId()));
		}else{
			ll_no.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Any JSON error is caught and printed here, so a malformed page adds no games but still leads
	 * to handler message 0. Games parsed before the error stay in list_game and are not added.
	 */
	public void parseGames(String result_game) throws IOException {
		try {
			list_game.clear();
			JSONObject json = new JSONObject(result_game);
			// Only a "true" flag adds games; otherwise the list and more are left unchanged.
			if (json.optString("flag").equals("true")) {
				String baseUrl = json.optString("baseUrl");
				JSONArray gameArray = json.getJSONArray("gameList");
				for (int i = 0; i < gameArray.length(); i++) {
					JSONObject json_game = gameArray.getJSONObject(i);
					GameInfo info = new GameInfo();
					info.setId(json_game.optString("id"));
					info.setCategory(json_game.optString("category"));
					info.setCategoryId(json_game.optString("categoryId"));
					info.setChargeType(json_game.optString("chargeType"));
					info.setDownloadNum(json_game.optString("downloadNum"));
					info.setGameSize(json_game.optString("gameSize"));
					info.setHasAd(json_game.optString("hasAd"));
					// Icon, screenshots, banner and game file are relative paths joined to the
					// response's baseUrl.
					info.setIcon(UrlUtil.getAbsoluteUrl(baseUrl, json_game.optString("icon")));
					info.setId(json_game.optString("id"));
					// getJSONArray throws when imgJsonList is missing, which abandons the
					// remaining games of the page.
					JSONArray jsimages = json_game.getJSONArray("imgJsonList");
					List<String> imgs = new ArrayList<String>();
					info.setImgs(imgs);
					for(int j = 0; j < jsimages.length(); j++) {
						JSONObject jsonimage = jsimages.getJSONObject(j);
						info.getImgs().add(UrlUtil.getAbsoluteUrl(baseUrl, jsonimage.optString("img")));
					}
					info.setInAWrod(json_game.optString("inAWrod"));
					info.setIntroduce(json_game.optString("introduce"));
					info.setIsSafe(json_game.optString("isSafe"));
					info.setLanguage(json_game.optString("language"));
					info.setName(json_game.optString("name"));
					info.setPakcageName(json_game.optString("pakcageName"));
					info.setUploadTime(json_game.optString("uploadTime"));
					info.setVersionName(json_game.optString("versionName"));
					info.setVersionCode(json_game.optString("versionCode"));
					info.setBanner(UrlUtil.getAbsoluteUrl(baseUrl, json_game.optString("banner")));
					info.setStar(json_game.optString("star"));
					info.setImageRotators(json_game.optString("imageRotators"));
					info.setGameFileName(UrlUtil.getAbsoluteUrl(baseUrl, json_game.optString("gameFileName")));
					// The initial button state depends on the game and on the device, via
					// UtiltButtonState.
					info.setIsTate(UtiltButtonState.setButtonstate(this, info));
					list_game.add(info);
				}
				more = list_game.size();
				// Pages are appended, so page 2 with 10 games after a page 1 with 10 leaves 20
				// entries in list_game1.
				list_game1.addAll(list_game);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Caching is disabled so every page is fetched fresh. The success path parses and then posts
	 * message 0; the failure path posts message 1.
	 */
	public void getDataFromWeb(String url) {
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				try {
					parseGames(response);
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				// The dialog is closed here, and the handler closes it too if it is still showing.
				handler.sendEmptyMessage(1);
				dia.dismiss();
			}
		});

		stringRequest.setShouldCache(false);
		mQueue.add(stringRequest);
		mQueue.start();
	}

	public void back(View view){
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue keeps queued requests from being dispatched after the screen is gone.
		mQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onLoad() {
		// The page number goes up before the request, so the first scroll load asks for page 2.
		pagNo++;
		getDataFromWeb(UrlUtil.getAbsoluteUrl(this.getResources().getString(R.string.base_url), 
				"/android/dami/getRankList.do?type="+bannerInfo.getType()+"&pageNo="+pagNo+"&pageSize="+pagsize+"&imei="+AndroidUtil.getIMEI(this)+"&id="+bannerInfo.getId()));
	}
	/**
	 * Acts only on the screen stored in instance. For each recognised action it changes the state
	 * of the first game whose package name matches, then refreshes the adapter even if no game
	 * matched.
	 */
	public static class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The list and adapter of the screen created or resumed last. Both stay null until
			// init has run.
			List<GameInfo> list_game1 = instance == null ? null : instance.list_game1;
			PaiHangBangAdpt adpt = instance == null ? null : instance.adpt;
			if(list_game1!=null&&adpt!=null){
				if(intent.getAction().equals(DownloadorInstall.INSTALLSUCCESSFUL)){//安装成功，打开按钮
					// The data string has the form "package:<name>". Dropping the first 8
					// characters leaves the bare package name, which is then matched against each
					// game's package.
					String packageName = intent.getDataString().substring(8);
					for (int j = 0; j < list_game1.size(); j++) {
						if (list_game1.get(j).getPakcageName().equals(packageName)) {
							list_game1.get(j).setIsTate(DownloadorInstall.ISDAKAI);
						break;
						}
					}
					adpt.notifyDataSetChanged();
				}
				if(intent.getAction().equals(DownloadorInstall.DOWNLOADSUCCESSFUL)){//下载成功
					// Download actions carry the package name in the "packageName" extra, not in
					// the data string.
					String packageName = intent.getStringExtra("packageName");
					for (int j = 0; j < list_game1.size(); j++) {
						if (list_game1.get(j).getPakcageName().equals(packageName)) {
							list_game1.get(j).setIsTate(DownloadorInstall.ISANZHUANG);
							break;
						}
					}
					adpt.notifyDataSetChanged();

				}
				if(intent.getAction().equals(DownloadorInstall.STARTDOWNLOAD)){//开始下载
					String packageName = intent.getStringExtra("packageName");
					for (int j = 0; j < list_game1.size(); j++) {
						if (list_game1.get(j).getPakcageName().equals(packageName)) {
							list_game1.get(j).setIsTate(DownloadorInstall.ISDOWNING);
							break;
						}
					}
					adpt.notifyDataSetChanged();

				}
				// Removal uses the same "package:" data form as installation.
				if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
					String packageName = intent.getDataString().substring(8);
					for (int j = 0; j < list_game1.size(); j++) {
						if (list_game1.get(j).getPakcageName().equals(packageName)) {
							// Rather than being set to a fixed value, the state is recomputed from
							// the device, as when the page was parsed.
							list_game1.get(j).setIsTate(UtiltButtonState.setButtonstate(context, list_game1.get(j)));
						break;
						}
					}
					adpt.notifyDataSetChanged();
				}
			}
		}}

	/**
	 * Handles both buttons of the no-network layout: retry hides that layout and requests the
	 * current page, and the settings button opens the system settings screen.
	 */
	class MyInternetOnclicklistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bt_noInternet_again:
					ll_no.setVisibility(View.GONE);
					dia.show();
					// Retry reuses pagNo as it is, so a failed later page is requested again
					// rather than page 1.
					getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url), 
							"/android/dami/getRankList.do?type="+bannerInfo.getType()+"&pageNo="+pagNo+"&pageSize="+pagsize+"&imei="+AndroidUtil.getIMEI(FenLeiXiangQing.this)+"&id="+bannerInfo.getId()));
					break;
				case R.id.bt_noInternet_seting:
					startActivity(new Intent(Settings.ACTION_SETTINGS));
					break;
			}
		}
	}
}
