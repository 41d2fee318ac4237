/*
 * Shows a paged news list fetched with Volley. onCreate builds the views and, if the network check
 * passes, requests page 1; the list's load listener requests later pages through the same
 * getDataFromWeb. Responses are parsed into list_newsInfo inside the Volley listener, which runs
 * on the main thread. Handler message 0 then refreshes the adapter and passes the new-item count
 * to the list, while message 1 swaps in the no-network panel. pageNo advances only in the success
 * listener, so retry and load-more re-request a page whose request failed.
 */
package com.evrafen.damigamemarket.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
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
import com.evrafen.damigamemarket.adapter.ZiXunAdpt;
import com.evrafen.damigamemarket.download.DownloadManagerActivity;
import com.evrafen.damigamemarket.entity.GameGongLueInfo;
import com.evrafen.damigamemarket.tool.AndroidUtil;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.evrafen.damigamemarket.tool.Tool;
import com.evrafen.damigamemarket.tool.UrlUtil;
import com.evrafen.damigamemarket.widget.WaitDialog;
import com.evrafen.damigamemarket.widget.XListView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZiXunAct extends Activity {
	private XListView lv;
	private Button bt_again;
	private Button bt_seting;
	/**
	 * Next page to request; starts at 1 and is bumped once per successful response.
	 */
	private int pageNo = 1;
	/**
	 * Written only by parseJsonData; handler case 0 hands it to the list through setResultSize.
	 */
	private int more;
	WaitDialog dia;
	private ZiXunAdpt adpt;
	List<GameGongLueInfo> list_newsInfo;
	private RequestQueue mQueue;
	private LinearLayout ll_no;
	private LinearLayout ll_internet;
	/**
	 * Runs on the main thread: message 0 follows any response and shows the list panel, message 1
	 * follows a request error and shows the no-network panel.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lv.onLoadComplete();
				adpt.notifyDataSetChanged();
				lv.setResultSize(more);
				ll_internet.setVisibility(View.VISIBLE);
				ll_no.setVisibility(View.GONE);
				break;
			case 1://无网
				ll_internet.setVisibility(View.GONE);
				ll_no.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// Reached for every message, including ones with no case, so the wait dialog closes on
			// both success and error.
			dia.dismiss();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun);
		mQueue = Volley.newRequestQueue(this);
		dia = new WaitDialog(this);
		init();
		// With no network no request is sent; the no-network panel's retry button then starts the
		// first load.
		if (Tool.checkNet(this)) {
			dia.show();
			getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url),"/android/dami/getNewsList.do?pageNo="+pageNo+"&pageSize=10&imei=" +AndroidUtil.getIMEI(ZiXunAct.this)));
		}else{
			ll_no.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("NewApi")
	private void init() {
		int width = CommonUtil.getScreenWidth(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_zixun_title);
		// Title text size and bar height depend on screen height bands, using integer math: a
		// height of 480 gives text size 23 and a 50 px bar, 800 gives a 70 px bar, and 1920 gives
		// 1920*70/960 = 140 px.
		if(CommonUtil.getScreenHeight(this)<=480){
			tv_title.setTextSize(CommonUtil.getScreenHeight(this)*46/960);
			findViewById(R.id.ll_zixun_title).setLayoutParams(new LinearLayout.LayoutParams(width, CommonUtil.getScreenHeight(this)*50/480));
		}else if(CommonUtil.getScreenHeight(this)>480&&CommonUtil.getScreenHeight(this)<=800){
			tv_title.setTextSize(22);
			findViewById(R.id.ll_zixun_title).setLayoutParams(new LinearLayout.LayoutParams(width, CommonUtil.getScreenHeight(this)*70/800));
		}else{
			tv_title.setTextSize(23);
			findViewById(R.id.ll_zixun_title).setLayoutParams(new LinearLayout.LayoutParams(width, CommonUtil.getScreenHeight(this)*70/960));
		}
		lv = (XListView)findViewById(R.id.lv_zixun);
		list_newsInfo = new ArrayList<GameGongLueInfo>();
		adpt = new ZiXunAdpt(this, list_newsInfo);
		ll_no = (LinearLayout) findViewById(R.id.ll_zixun_no);
		ll_internet = (LinearLayout) findViewById(R.id.ll_zixun_internet);
		bt_again = (Button) findViewById(R.id.bt_noInternet_again);
		bt_again.setOnClickListener(new MyInternetOnclicklistener());
		bt_seting = (Button) findViewById(R.id.bt_noInternet_seting);
		bt_seting.setOnClickListener(new MyInternetOnclicklistener());
		lv.setAdapter(adpt);
		// The list is told there are no results until the first page arrives.
		lv.setResultSize(0);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions backed by a loaded item open the detail screen.
				if(list_newsInfo.size()>position){
					Intent i =new Intent(ZiXunAct.this, ZixunXiangQingAct.class);
					// The whole loaded list is passed, and pageNo - 1 is the last page that
					// loaded, because pageNo already points at the next one.
					i.putExtra("list_GameGongLue", (Serializable)list_newsInfo);
					i.putExtra("position", position);
					i.putExtra("pagNo", pageNo - 1);
					startActivity(i);
				}
				
			}
		});
		lv.setOnLoadListener(new XListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Requests the current pageNo, which the last successful response has already
				// advanced.
				getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url),"/android/dami/getNewsList.do?pageNo="+pageNo+"&pageSize=10&imei=" +AndroidUtil.getIMEI(ZiXunAct.this)));
			}
		});
	}
	
	public void parseJsonData(String jsonString) throws IOException {
		try {
			// Before the parse, more holds the old list size; after it, how many items this page
			// added, e.g. 20 before and 30 after gives 10, and 0 if flag is not "true".
			more = list_newsInfo.size();
			JSONObject json = new JSONObject(jsonString);
			// A flag other than "true" adds nothing; a missing key or malformed JSON throws and is
			// caught, and any items added before the failure stay in the list.
			if(json.getString("flag").equals("true")){
					String baseUrl = json.getString("baseUrl");
					JSONArray newsArray = json.getJSONArray("newsList");
					for(int i = 0 ; i < newsArray.length(); i++) {
						JSONObject json_news = newsArray.getJSONObject(i);
						GameGongLueInfo info = new GameGongLueInfo();
				        info.setCreateTime(json_news.optString("createTime"));
				        // Icon paths are resolved against the baseUrl sent in the same response.
				        info.setIcon(UrlUtil.getAbsoluteUrl(baseUrl,json_news.optString("icon")));                                                                                                                                       
				        info.setId(json_news.optString("id"));
				        info.setIntroduce(json_news.optString("introduce"));
				        info.setIsStick(json_news.optString("isStick"));
				        info.setTitle(json_news.optString("title"));
				        info.setUrl(json_news.optString("url"));
				        list_newsInfo.add(info);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a caught exception, so more counts only the items actually appended.
		more = list_newsInfo.size() - more; 
	}
	public void getDataFromWeb(String url) {
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
			        new Response.Listener<String>() {
			            @Override
			            public void onResponse(String response) {
			                Log.d("TAG", response);
			                try {
								parseJsonData(response);
							} catch (IOException e) {
								e.printStackTrace();
							}
			                // Sent even when parsing failed, so the list leaves its loading state
			                // and the dialog closes; pageNo still advances, so a page with an
			                // unusable body is not requested again.
			                handler.sendEmptyMessage(0);
			                pageNo ++;
			            }
			        }, new Response.ErrorListener() {
			            @Override
			            public void onErrorResponse(VolleyError error) {
			                Log.e("TAG", error.getMessage(), error);
			                // On error pageNo is left unchanged, so retry or load-more asks for
			                // the same page.
			                handler.sendEmptyMessage(1);
			                dia.dismiss();
			            }
			        });
			// Caching is turned off so each page request goes to the server.
			stringRequest.setShouldCache(false);
			mQueue.add(stringRequest);
			mQueue.start();
	}
	/**
	 * Dismisses the dialog so it does not outlive the activity's window, and stops the request
	 * queue's threads.
	 */
	protected void onDestroy() {
		dia.dismiss();
		mQueue.stop();
		super.onDestroy();
	}
	/**
	 * Opens the download manager screen; the View parameter fits a click-handler signature.
	 */
	public void downloadmannger(View view){
		Intent i = new Intent(this,DownloadManagerActivity.class);
		startActivity(i);
	}

	class MyInternetOnclicklistener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Hides the no-network panel and re-requests the current pageNo with the wait dialog
			// showing.
			case R.id.bt_noInternet_again://再试一次
				ll_no.setVisibility(View.GONE);
				dia.show();
				getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url),"/android/dami/getNewsList.do?pageNo="+pageNo+"&pageSize=10&imei=" +AndroidUtil.getIMEI(ZiXunAct.this)));
				break;
			case R.id.bt_noInternet_seting:
				// Opens the system settings screen so the user can enable a connection.
				startActivity(new Intent(Settings.ACTION_SETTINGS));
				break;

			default:
				break;
			}
		}
	}
   /** 
    * 监听Back键按下事件:
    * 按下Back键时退出应用并返回true,
    * 其他按键交给父类处理.
    */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean flag = true;  	 
        // Back always ends in Tool.ExitApp and returns true, so the default back behaviour never
        // runs here.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	Tool.ExitApp(this);
        	flag = true;  
        }else{
        	flag = super.onKeyDown(keyCode, event);
        }
        return flag;   
    }  

}
