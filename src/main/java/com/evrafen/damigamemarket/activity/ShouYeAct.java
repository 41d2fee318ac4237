/*
 * Shows the home screen: a list of game modules under a set of banners, both loaded over HTTP with
 * Volley and parsed from JSON into the lists the adapter draws. onCreate builds the views, then
 * requests the banner feed and the first module page in parallel. Each response is parsed on the
 * main thread, sets its loaded flag and sends message 0, and the handler refreshes the list only
 * once both flags are set. Later module pages come through onLoad and are appended. A static
 * receiver updates each game's button state from install, download and removal broadcasts, through
 * the static module list and adapter.
 */
package com.evrafen.damigamemarket.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrafen.damigamemarket.adapter.ShouYeAdpt;
import com.evrafen.damigamemarket.app.DownloadorInstall;
import com.evrafen.damigamemarket.download.DownloadManagerActivity;
import com.evrafen.damigamemarket.entity.BannerInfo;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.entity.ShouyeMokuaiInfo;
import com.evrafen.damigamemarket.tool.AndroidUtil;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.evrafen.damigamemarket.tool.Tool;
import com.evrafen.damigamemarket.tool.UrlUtil;
import com.evrafen.damigamemarket.tool.UtiltButtonState;
import com.evrafen.damigamemarket.widget.ChildViewPager;
import com.evrafen.damigamemarket.widget.WaitDialog;
import com.evrafen.damigamemarket.widget.XListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class ShouYeAct extends Activity implements XListView.OnLoadListener {

	/**
	 * Load-more list; the activity is its OnLoadListener, so onLoad fetches the next module page.
	 */
	XListView lv;
	/**
	 * Static, like list_mokuaiinfo, so the static MyBroadcastReceiver can reach it; init replaces
	 * both, so they point at the adapter and list of the latest activity.
	 */
	static ShouYeAdpt aShouYeAdpt;
	WaitDialog dia;
	ChildViewPager cviewPager;
	 /**
	  * The same list object is handed to the adapter in init; parseBanners clears and refills it
	  * in place rather than replacing it, which keeps the adapter seeing new banners.
	  */
	 protected List<BannerInfo> list_banner;
	 /**
	  * Modules are appended page by page and the list is never cleared here, so its size counts
	  * every module loaded so far.
	  */
	 private static List<ShouyeMokuaiInfo> list_mokuaiinfo;
	 /**
	  * Scratch field: parseModules points it at a new list for each module, and that list becomes
	  * the module's own game list.
	  */
	 private List<GameInfo> list_gameinfo;
	 /**
	  * Reused as the current item of the banner loop; each pass assigns a new object before
	  * filling it.
	  */
	 protected BannerInfo bannerInfo;
	 /**
	  * Time at which the last banner parse began.
	  */
	 protected long starttime;
	 // 加载更多需要翻页的参數
		protected int pagNo = 1;
		/**
		 * Modules per page, sent as pageSize and given to the list as its page size; with 2, five
		 * modules loaded make the handler set pagNo to 5 / 2 + 1 = 3.
		 */
		private int pagsize = 2;
		// 查询列表之前的数量
		private int more = 0;
		
		
		/**
		 * Created in onCreate and stopped in onDestroy; every request of this screen goes through
		 * it.
		 */
		private RequestQueue mQueue; // 请求的序列
		
		
		
		/**
		 * ll_internet holds the content and ll_no the no-network view; the handler shows one and
		 * hides the other.
		 */
		private LinearLayout ll_internet, ll_no;
		/**
		 * Each is set true once a response of its kind has been parsed and is never set back to
		 * false here, so after the first full load every later module page refreshes the list at
		 * once.
		 */
		private boolean isbanner=false,ismokuai=false;
		private Button bt_again, bt_seting;
		// 用来注册广播
				public static class MyBroadcastReceiver extends BroadcastReceiver {

					@Override
					public void onReceive(Context context, Intent intent) {
						// Does nothing until the activity has built its list and adapter. Each
						// branch marks only the first game whose package name is the received
						// name, then redraws.
						if (list_mokuaiinfo != null && aShouYeAdpt != null) {
							// 如果接收到了安装成功的广播
							if (intent.getAction().equals(
									DownloadorInstall.INSTALLSUCCESSFUL)) {
								// 获取报名名字
								String packageName = intent.getDataString()
										.substring(8);
								// flg carries a match out of the inner loop so that the outer loop
								// stops too.
								boolean flg = false;
								for (int i = 0; i < list_mokuaiinfo.size(); i++) {
									for (int j = 0; j < list_mokuaiinfo.get(i)
											.getList().size(); j++) {
										if (list_mokuaiinfo.get(i).getList().get(j).getPakcageName()
												.equals(packageName)) {
											list_mokuaiinfo.get(i).getList().get(j).setIsTate(DownloadorInstall.ISDAKAI);
											flg = true;
											break;
										}
									}
									if (flg) {
										break;
									}
								}

								// Called even when no game matched, so the list is redrawn on
								// every handled broadcast.
								aShouYeAdpt.notifyDataSetChanged();
							}
							// 接收到了下载成功的消息就 改变数据
							if (intent.getAction().equals(
									DownloadorInstall.DOWNLOADSUCCESSFUL)) {
								// Download events carry the package name as an extra rather than
								// in the data string.
								String packageName = intent
										.getStringExtra("packageName");
								boolean flg = false;
								for (int i = 0; i < list_mokuaiinfo.size(); i++) {
									for (int j = 0; j < list_mokuaiinfo.get(i)
											.getList().size(); j++) {
										if (list_mokuaiinfo.get(i).getList().get(j).getPakcageName()
												.equals(packageName)) {
											// A finished download moves the game to ISANZHUANG; a
											// started one, below, moves it to ISDOWNING, and an
											// install, above, to ISDAKAI.
											list_mokuaiinfo.get(i).getList().get(j).setIsTate(DownloadorInstall.ISANZHUANG);
											flg = true;
											break;
										}
									}
									if (flg) {
										break;
									}
								}
								aShouYeAdpt.notifyDataSetChanged();
							}
							// 开始下载
							if (intent.getAction().equals(
									DownloadorInstall.STARTDOWNLOAD)) {
								String packageName = intent
										.getStringExtra("packageName");
								boolean flg = false;
								for (int i = 0; i < list_mokuaiinfo.size(); i++) {
									for (int j = 0; j < list_mokuaiinfo.get(i)
											.getList().size(); j++) {
										if (list_mokuaiinfo.get(i).getList().get(j).getPakcageName()
												.equals(packageName)) {
											list_mokuaiinfo.get(i).getList().get(j).setIsTate(DownloadorInstall.ISDOWNING);
											flg = true;
											break;
										}
									}
									if (flg) {
										break;
									}
								}
								aShouYeAdpt.notifyDataSetChanged();
							}
							// 如果接收到了卸载的广播
							if (intent.getAction().equals(
									Intent.ACTION_PACKAGE_REMOVED)) {
								// 获取报名名字
								String packageName = intent.getDataString()
										.substring(8);
								// The removal broadcast's data string has the form package:<name>,
								// so dropping its eight-character scheme prefix leaves the bare
								// package name matched below.
								boolean flg = false;
								for (int i = 0; i < list_mokuaiinfo.size(); i++) {
									for (int j = 0; j < list_mokuaiinfo.get(i)
											.getList().size(); j++) {
										if (list_mokuaiinfo.get(i).getList().get(j).getPakcageName()
												.equals(packageName)) {
											// After removal the state is not set to a fixed value
											// but recomputed with the same UtiltButtonState call
											// the parsers use for new games.
											list_mokuaiinfo.get(i).getList().get(j).setIsTate(UtiltButtonState.setButtonstate(
													context, list_mokuaiinfo
															.get(i).getList()
															.get(j)));
											flg = true;
											break;
										}
									}
									if (flg) {
										break;
									}
								}
								aShouYeAdpt.notifyDataSetChanged();
							}
						}
					}
				}
		
				private MyBroadcastReceiver receiver; // 广播
		
		// 用来更新数据
		private Handler handler = new Handler() {
			// Runs on the main thread, after each response is parsed.
			public void handleMessage(Message msg) {
				// what 0 follows each parsed response, what 1 each failed request.
				switch (msg.what) {
				case 0:
					// Waits until both the banners and a module page have been parsed; whichever
					// arrives first only sets its flag, and this branch then does nothing.
					if(isbanner&&ismokuai){
					// 更新数据
					lv.requestLayout();
					aShouYeAdpt.notifyDataSetChanged();
	
					// 加载完成
					lv.onLoadComplete();
					// more is the number of modules the last module parse added, e.g. 2 for a full
					// page after 4 were shown.
					lv.setResultSize(more);
					ll_internet.setVisibility(View.VISIBLE);
					ll_no.setVisibility(View.GONE);
					if (dia.isShowing()) {
						dia.dismiss();
					}
					if(isShowInstall){
						isShowInstall=false;
					}
					// The next page follows from the modules shown, so that both messages arriving
					// after both loads do not skip a page.
					pagNo = list_mokuaiinfo.size() / pagsize + 1;
					}
					break;
				// 请求失败，显示无网络界面
				case 1:
					// A failed request of either kind shows the no-network view; the flags keep
					// what had loaded, which the retry button uses to choose what to request
					// again.
					ll_no.setVisibility(View.VISIBLE);
					ll_internet.setVisibility(View.GONE);
					if (dia.isShowing()) {
						dia.dismiss();
					}
					break;
				default:
					break;
				}
			};
		};

		/**
		 * Starts true and is cleared by the first full refresh in the handler.
		 */
		private boolean isShowInstall = true;
		

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must come before init, which looks up views in this layout.
			setContentView(R.layout.activity_shouye);
			 mQueue = Volley.newRequestQueue(this);
			

			// init must run before any request, since the responses use the dialog, the list, the
			// lists and the adapter it creates.
			init();
			if (Tool.checkNet(this)) {
				if (!dia.isShowing()) {
					dia.show();
				}
				// Banner and module requests run in parallel and may finish in either order; the
				// handler waits for both flags. The device IMEI goes into every query string.
				getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url), "/android/dami/getIndexBanner.do"+"?imei="+AndroidUtil.getIMEI(this)),"banner");
				getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url), "/android/dami/getIndexModule.do"+"?pageNo="+pagNo+"&pageSize="+pagsize+"&imei="+AndroidUtil.getIMEI(this)),"modelist");
				
			}else{
				// With no network nothing is requested; the retry button then requests both, since
				// neither flag is set and the banner list is empty.
				ll_no.setVisibility(View.VISIBLE);
			}
		}

		@SuppressLint("NewApi")
		private void init() {
			dia = new WaitDialog(this);
			lv = (XListView) findViewById(R.id.lv_shouye);
			lv.setOnLoadListener(this);
			ll_internet = (LinearLayout) findViewById(R.id.ll_shouye);
			ll_no = (LinearLayout) findViewById(R.id.ll_shouyeno);
			bt_again = (Button) findViewById(R.id.bt_noInternet_again);
			// Both buttons get their own listener instance, which tells them apart by view id.
			bt_again.setOnClickListener(new MyInternetOnclicklistener());
			bt_seting = (Button) findViewById(R.id.bt_noInternet_seting);
			bt_seting.setOnClickListener(new MyInternetOnclicklistener());
			list_banner = new ArrayList<BannerInfo>();
			
			
			// 根据屏幕高度设置标题栏的大小
			int width = CommonUtil.getScreenWidth(this);
			TextView tv = (TextView) findViewById(R.id.tv_shouye_title);
			// Title bar height scales with screen height in three bands, using integer arithmetic:
			// a 480-pixel screen gets 480*50/480 = 50 px and text 480*46/960 = 23, an 800-pixel
			// screen 800*70/800 = 70 px with text 22, and a 1280-pixel screen 1280*70/960 = 93 px
			// with text 23, in scaled pixels, the TextView default unit.
			if (CommonUtil.getScreenHeight(this) <= 480) {
				findViewById(R.id.ll_shouye_title).setLayoutParams(
						new LinearLayout.LayoutParams(width, CommonUtil
								.getScreenHeight(this) * 50 / 480));
				tv.setTextSize(CommonUtil.getScreenHeight(this) * 46 / 960);
			} else if (CommonUtil.getScreenHeight(this) > 480
					&& CommonUtil.getScreenHeight(this) <= 800) {
				findViewById(R.id.ll_shouye_title).setLayoutParams(
						new LinearLayout.LayoutParams(width, CommonUtil
								.getScreenHeight(this) * 70 / 800));
				tv.setTextSize(22);
			} else {
				findViewById(R.id.ll_shouye_title).setLayoutParams(
						new LinearLayout.LayoutParams(width, CommonUtil
								.getScreenHeight(this) * 70 / 960));
				tv.setTextSize(23);
			}
			tv.setText("首页");

			// Created here and handed to the adapter by reference, so the parsers and the receiver
			// change what it draws without giving it a new list.
			list_mokuaiinfo = new ArrayList<ShouyeMokuaiInfo>();
			
			aShouYeAdpt = new ShouYeAdpt(this, list_mokuaiinfo, list_banner);
			lv.setAdapter(aShouYeAdpt);
			lv.setPageSize(pagsize);
			// Zero until the first module page arrives and the handler passes the count it added.
			lv.setResultSize(0);
			
		}

		/**
		 * 读取解析banner的json
		 * 
		 * @throws IOException
		 */
		private void parseBanners(String response) throws IOException {
			starttime = System.currentTimeMillis();
			// Cleared first, so a failed or empty response leaves no banners; the retry button
			// tests for exactly that.
			list_banner.clear();
			try {
				JSONObject json = new JSONObject(response);
				// getString throws when flag is missing; any flag other than the string "true"
				// leaves the list empty without an error.
				String flag = json.getString("flag");
				if(flag.equals("true")){
				// 获取首页图片地址
				String baseUrl = json.getString("baseUrl");
				// 获取banner列表
				JSONArray bannerArray = json.getJSONArray("bannerList");
				// banner信息
				for (int i = 0; i < bannerArray.length(); i++) {
					JSONObject json_banner = bannerArray.getJSONObject(i);
					bannerInfo = new BannerInfo();
					// id is set only when present; the optString reads that follow do not throw on
					// a missing key.
					if (json_banner.has("id")) {
						bannerInfo.setId(json_banner.optString("id"));
					}
					// 获取类型
					bannerInfo.setType(json_banner.optString("type"));
					// 获取实体id
					bannerInfo.setEntityId(json_banner.optString("entityId"));
					// 如果是游戏
					if (json_banner.optString("type").equals("0")) {
						// Type "0" is a game banner whose details sit in a nested banner object;
						// that object and its imgJsonList must exist, or the JSONException ends
						// the loop, keeping the banners already added and losing the rest.
						JSONObject json_game = json_banner
								.getJSONObject("banner");
						GameInfo info = new GameInfo();
						info.setId(json_game.optString("id"));
						info.setCategory(json_game.optString("category"));
						info.setCategoryId(json_game.optString("categoryId"));
						info.setChargeType(json_game.optString("chargeType"));
						info.setDownloadNum(json_game.optString("downloadNum"));
						info.setGameSize(json_game.optString("gameSize"));
						info.setHasAd(json_game.optString("hasAd"));
						// Relative paths for icon, screenshots, banner and game file are joined to
						// the response's baseUrl.
						info.setIcon(UrlUtil.getAbsoluteUrl(baseUrl,json_game.optString("icon")));
						info.setId(json_game.optString("id"));

						JSONArray jsimages = json_game
								.getJSONArray("imgJsonList");
						List<String> imgs = new ArrayList<String>();
						info.setImgs(imgs);
						for (int j = 0; j < jsimages.length(); j++) {
							JSONObject jsonimage = jsimages.getJSONObject(j);
							info.getImgs().add(UrlUtil.getAbsoluteUrl(baseUrl,jsonimage.optString("img")));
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
						info.setBanner(UrlUtil.getAbsoluteUrl(baseUrl,json_game.optString("banner")));
						info.setGameFileName(UrlUtil.getAbsoluteUrl(baseUrl,json_game.optString("gameFileName")));
						info.setStar(json_game.optString("star"));
						// Only the banner parse copies imageRotators; the module parse below does
						// not read it.
						info.setImageRotators(json_game.optString("imageRotators"));
						// 配置标签
						info.setIsTate(UtiltButtonState.setButtonstate(this,
								info));

						// 设置详情对象
						bannerInfo.setGameInfo(info);
					} else {
						// Other types need a banner string; getString throws if it is missing,
						// which ends the parse as a bad game banner does.
						bannerInfo.setBanner(UrlUtil.getAbsoluteUrl(baseUrl,json_banner.getString("banner")));
						bannerInfo.setName(json_banner.optString("name"));
					}

					// 加入到详情集合中
					list_banner.add(bannerInfo);

				}
			}
			} catch (JSONException e) {
				// Logged and not rethrown; banners parsed before the error stay in the list.
				e.printStackTrace();
			}
		}

		/**
		 * 读取内容资源 通过网络
		 * 
		 * @throws IOException
		 */
		private void parseModules(String response) throws IOException{
			// 获取模块资料moduleList

			try {
				// Module count before this page, kept so the number added can be worked out after
				// the parse, whether or not it succeeds.
				more=list_mokuaiinfo.size();
				// more was recorded just before this, so a body that is not JSON at all ends with
				// more counting zero modules added.
				JSONObject json = new JSONObject(response);
				String flag = json.getString("flag");
				if(flag.equals("true")){
				// 获取首页图片地址
				String baseUrl = json.optString("baseUrl");

				// 获取模块列表
				JSONArray moduleArray = json.getJSONArray("moduleList");
				// 模块信息
				for (int i = 0; i < moduleArray.length(); i++) {

					JSONObject json_mokuai = moduleArray.getJSONObject(i);
					// One module per array entry; it is added to the shared list only after its
					// games and banner are read.
					ShouyeMokuaiInfo mokuaiInfo = new ShouyeMokuaiInfo();
					if (json_mokuai.has("id")) {
						mokuaiInfo.setId(json_mokuai.optString("id"));
					}
					// 获取名称
					mokuaiInfo.setName(json_mokuai.optString("name"));

					// Without "gameList" the module gets an empty list of its own.
					list_gameinfo = new ArrayList<GameInfo>();
					if (json_mokuai.has("gameList")) {
						// 获取gameList
						JSONArray json_gamelist = json_mokuai
								.getJSONArray("gameList");
						for (int j = 0; j < json_gamelist.length(); j++) {
							JSONObject json_game = json_gamelist
									.getJSONObject(j);
							GameInfo info = new GameInfo();
							info.setId(json_game.optString("id"));
							info.setCategory(json_game.optString("category"));
							info.setCategoryId(json_game
									.optString("categoryId"));
							info.setChargeType(json_game
									.optString("chargeType"));
							info.setDownloadNum(json_game
									.optString("downloadNum"));
							info.setGameSize(json_game.optString("gameSize"));
							info.setHasAd(json_game.optString("hasAd"));
							info.setIcon(UrlUtil.getAbsoluteUrl(baseUrl,json_game
									.optString("icon")));
							info.setId(json_game.optString("id"));

							// imgJsonList is required for every game: getJSONArray throws without
							// it, and the catch below then drops this module and every one after
							// it.
							JSONArray jsimages = json_game
									.getJSONArray("imgJsonList");
							List<String> imgs = new ArrayList<String>();
							info.setImgs(imgs);
							// 遍历图片列表
							for (int k = 0; k < jsimages.length(); k++) {
								JSONObject jsonimage = jsimages
										.getJSONObject(k);
								info.getImgs().add(UrlUtil.getAbsoluteUrl(baseUrl,jsonimage.optString("img")));
							}
							info.setInAWrod(json_game.optString("inAWrod"));
							info.setIntroduce(json_game
									.optString("introduce"));
							info.setIsSafe(json_game.optString("isSafe"));
							info.setLanguage(json_game.optString("language"));
							info.setName(json_game.optString("name"));
							info.setPakcageName(json_game
									.optString("pakcageName"));
							info.setUploadTime(json_game
									.optString("uploadTime"));
							info.setVersionName(json_game
									.optString("versionName"));
							info.setVersionCode(json_game
									.optString("versionCode"));
							info.setBanner(UrlUtil.getAbsoluteUrl(baseUrl,json_game
									.optString("banner")));
							info.setGameFileName(UrlUtil.getAbsoluteUrl(baseUrl,json_game
									.optString("gameFileName")));
							info.setStar(json_game.optString("star"));
							// 配置标签
							info.setIsTate(UtiltButtonState.setButtonstate(
									this, info));
							list_gameinfo.add(info);
						}
					}
					mokuaiInfo.setList(list_gameinfo);

					// Every module must have a banner object with an imgJsonList; if either is
					// missing the module is left out.
					JSONObject json_game = json_mokuai.getJSONObject("banner");
					BannerInfo bannerinfo = new BannerInfo();
					GameInfo info = new GameInfo();
					info.setId(json_game.optString("id"));
					info.setCategory(json_game.optString("category"));
					info.setCategoryId(json_game.optString("categoryId"));
					info.setChargeType(json_game.optString("chargeType"));
					info.setDownloadNum(json_game.optString("downloadNum"));
					info.setGameSize(json_game.optString("gameSize"));
					info.setHasAd(json_game.optString("hasAd"));
					info.setIcon(UrlUtil.getAbsoluteUrl(baseUrl,json_game.optString("icon")));
					info.setId(json_game.optString("id"));

					JSONArray jsimages = json_game.getJSONArray("imgJsonList");
					List<String> imgs = new ArrayList<String>();
					info.setImgs(imgs);
					for (int k = 0; k < jsimages.length(); k++) {
						JSONObject jsonimage = jsimages.getJSONObject(k);
						info.getImgs().add(UrlUtil.getAbsoluteUrl(baseUrl,jsonimage.optString("img")));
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
					info.setBanner(UrlUtil.getAbsoluteUrl(baseUrl,json_game.optString("banner")));
					info.setGameFileName(UrlUtil.getAbsoluteUrl(baseUrl,json_game.optString("gameFileName")));
					info.setStar(json_game.optString("star"));
					// 配置标签
					info.setIsTate(UtiltButtonState.setButtonstate(this, info));

					// 设置详情对象
					bannerinfo.setGameInfo(info);
					mokuaiInfo.setBannerInfo(bannerinfo);
					// Appended, never inserted, so the adapter shows pages in the order they
					// arrived.
					list_mokuaiinfo.add(mokuaiInfo);
				}
			}
			} catch (Exception e) {
				// Catches any Exception, so a failure stops at the modules already appended, and
				// more then counts only those, e.g. 4 before and one module parsed gives 1.
				e.printStackTrace();
			}
			//查询列表的差值
			more=list_mokuaiinfo.size()-more;
		}

		
		
		
		
		/**
		 * 从Asset中读取文件
		 * 
		 * @param fileName
		 * @return 文件内容，出错时为null
		 */
		public String getFromAssets(String fileName) {
			// Stays null if opening or reading fails; an empty asset gives an empty string.
			String result = null;
			// try-with-resources closes both readers, on error too.
			try (InputStreamReader inputReader = new InputStreamReader(
						getResources().getAssets().open(fileName));
				BufferedReader bufReader = new BufferedReader(inputReader)) {
				String line = "";
				result = "";
				// Lines are joined without their line breaks, so multi-line text comes back as one
				// line.
				while ((line = bufReader.readLine()) != null)
					result += line;
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		
		/**
		 * 获得网上的数据
		 */
		public void getDataFromWeb(String url,final String type){
			
	    	// type "banner" selects parseBanners; any other value, such as "modelist", selects
	    	// parseModules.
	    	StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
	    	        new Response.Listener<String>() {  
	    	            @Override  
	    	            public void onResponse(final String response) {  
	    	                Log.d("TAG", response);  
	    	                // Parsed on the main thread: the parsers fill the adapter's own lists, which
	    	                // a layout pass may read at any time.
	    	                handler.post(new Runnable() {
	    						
	    						@Override
	    						public void run() {
	    							if(type.equals("banner")){
	    								try {
	    									parseBanners(response);
	    									// Set only when parseBanners returns. It catches its own
	    									// JSON errors, so even a bad body counts as loaded.
	    									isbanner=true;
	    								} catch (IOException e) {
	    									e.printStackTrace();
	    								}
	    							}else {
	    								try {
	    									parseModules(response);
	    									ismokuai=true;
	    								} catch (IOException e) {
	    									e.printStackTrace();
	    								}
	    							}
	    							
	    							// Sent whether or not the parse threw an IOException; the
	    							// handler decides from the flags.
	    							handler.sendEmptyMessage(0);
	    						}
	    					});
	    	            }  
	    	        }, new Response.ErrorListener() {  
	    	            @Override  
	    	            public void onErrorResponse(VolleyError error) {  
	    	                Log.e("TAG", error.getMessage(), error);  
	    	                // Failure of either request sends 1 without touching the flags.
	    	                handler.sendEmptyMessage(1);
	    	            }  
	    	        });  
	    	 // Responses are not cached, so a retry or a new page fetches afresh.
	    	 stringRequest.setShouldCache(false); 
	    	 mQueue.add(stringRequest); 
	    	 mQueue.start();  
		}
		
		
		@Override
		protected void onDestroy() {
			// Stops the dispatcher threads of the queue made in onCreate when the screen goes
			// away.
			mQueue.stop();
			super.onDestroy();
		}

		@Override
		public void onLoad() {
			// 翻页
			if(pagNo==1){
			// While pagNo is still 1 the request goes for page 2; otherwise it uses the page the
			// handler last derived from the module count, e.g. 3 after 4 modules.
			pagNo++;}
			getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url), "/android/dami/getIndexModule.do"+"?pageNo="+pagNo+"&pageSize="+pagsize+"&imei="+AndroidUtil.getIMEI(this)),"modelist");
			
		}

	
		
		

		/**
		 * 下载管理
		 * 
		 * @param view
		 */
		public void downloadmannger(View view) {
			// Takes a View, the signature an android:onClick layout handler needs, and opens the
			// download manager screen.
			Intent i = new Intent(this,DownloadManagerActivity.class);
			startActivity(i);
		}

		
		
		/***
		 * 监听返回键，退出程序
		 * 
		 * @param keyCode
		 * @param event
		 * @return
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed: Tool.ExitApp runs, and returning true stops the default finish of
			// this activity.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Tool.ExitApp(this);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		/**
		 * 事件点击联网检查监听器
		 * 
		 */
		class MyInternetOnclicklistener implements View.OnClickListener {
			@Override
			public void onClick(View arg0) {
				// 点击事件处理
				switch (arg0.getId()) {
				// 重试
				case R.id.bt_noInternet_again:
					// Hides the no-network view and shows the wait dialog before requesting again;
					// the handler dismisses it on either outcome.
					ll_no.setVisibility(View.GONE);
					dia.show();
					// Retry reloads the current module page, unless it is the first page and already
					// in (only the banner failed), and banners only if none were loaded.
					if(!ismokuai||isbanner){
					getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url), "/android/dami/getIndexModule.do"+"?pageNo="+pagNo+"&pageSize="+pagsize+"&imei="+AndroidUtil.getIMEI(ShouYeAct.this)),"modelist");
					}
					// Banners are requested again only when none were parsed, which is also the
					// state a failed banner parse leaves.
					if(list_banner.size()<=0){
						getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url), "/android/dami/getIndexBanner.do"+"?imei="+AndroidUtil.getIMEI(ShouYeAct.this)),"banner");
					}
					break;
					// 设置
				case R.id.bt_noInternet_seting:
					// Opens the system settings screen so the user can turn on a connection.
					startActivity(new Intent(Settings.ACTION_SETTINGS));
					break;
				}
			}
		}
		
}
