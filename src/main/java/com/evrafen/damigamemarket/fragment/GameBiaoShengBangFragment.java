/*
 * Shows the rising-games ranking (type=1 of getRankList) on top of PaiHangBangBaseFragment, which
 * supplies the request queue, paging fields, game list and adapter. Pages are fetched by URL
 * through getDataFromWeb, and a receiver registered in onCreate and removed in onDestroy keeps
 * each row's button state in step with download broadcasts. A manual reload also broadcasts
 * LOADINGAGAIN so the other ranking lists refresh, while this list ignores its own tag.
 */
package com.evrafen.damigamemarket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.Volley;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.app.DownloadorInstall;
import com.evrafen.damigamemarket.tool.AndroidUtil;
import com.evrafen.damigamemarket.tool.UrlUtil;
import com.evrafen.damigamemarket.tool.UtiltButtonState;

/**
 * 游戏飙升榜页面
 */

public class GameBiaoShengBangFragment extends PaiHangBangBaseFragment {

	/**
	 * Created and registered in onCreate, and unregistered in onDestroy on the same activity.
	 */
	MyBroadcastReceiver receiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The queue must exist before the first request below is queued.
		mQueue = Volley.newRequestQueue(getActivity());
		setflg(1);
		// Requests page 1 with the device IMEI and an empty id parameter.
		getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url),
				"/android/dami/getRankList.do?type=1&pageNo=1&pageSize="+pagsize
				+"&imei="+AndroidUtil.getIMEI(getActivity())+"&id="));
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onLoad() {
		// Advances pagNo only from 1 to 2; for any other value the current pagNo is requested
		// unchanged.
		if(pagNo==1){
			pagNo++;
		}
		getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url),
				"/android/dami/getRankList.do?type=1&pageNo="+pagNo+"&pageSize="+pagsize
				+"&imei="+AndroidUtil.getIMEI(getActivity())+"&id="));
	}

	@Override
	public void getdataAgain() {
		getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url),
				"/android/dami/getRankList.do?type=1&pageNo="+pagNo+"&pageSize="+pagsize
				+"&imei="+AndroidUtil.getIMEI(getActivity())+"&id="));
		// Tells the other ranking lists to reload; the tag lets each receiver skip the broadcast
		// that it sent itself.
		Intent intent = new Intent(DownloadorInstall.LOADINGAGAIN);
        intent.putExtra("loadingagain", "biaoshengbang");
        getActivity().sendBroadcast(intent,AppConfig.per);	
		super.getdataAgain();
	}
	/** 广播接收器 监听下载成功和下载开始的广播 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before the list and adapter exist are dropped.
			if(list_game!= null&&adpt!= null){

				if (intent.getAction().equals("paihangbang")) {
					String packageName = intent.getStringExtra("packageName");
					for (int j = 0; j < list_game.size(); j++) {
						// Only the first matching game is updated. A game with a null package
						// name throws here.
						if (list_game.get(j).getPakcageName().equals(packageName)) {
							// The state is recomputed for the game rather than set to a fixed
							// value, unlike the two branches below.
							list_game.get(j).setIsTate(UtiltButtonState.setButtonstate(context, list_game.get(j)));
							break;
						}
					}
					adpt.notifyDataSetChanged();
				}
				if (intent.getAction().equals(DownloadorInstall.DOWNLOADSUCCESSFUL)) {
					String packageName = intent.getStringExtra("packageName");
					for (int i = 0; i < list_game.size(); i++) {
						if (list_game.get(i).getPakcageName().equals(packageName)) {
							list_game.get(i).setIsTate(DownloadorInstall.ISANZHUANG);
							break;
						}
					}
					adpt.notifyDataSetChanged();
				}
				if (intent.getAction().equals(DownloadorInstall.STARTDOWNLOAD)) {
					String packageName = intent.getStringExtra("packageName");
					for (int i = 0; i < list_game.size(); i++) {
						if (list_game.get(i).getPakcageName().equals(packageName)) {
							list_game.get(i).setIsTate(DownloadorInstall.ISDOWNING);
							break;
						}
					}
					adpt.notifyDataSetChanged();
				}
				if (intent.getAction().equals(DownloadorInstall.LOADINGAGAIN)) {
					if(!intent.getStringExtra("loadingagain").equals("biaoshengbang")){
						getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url),
								"/android/dami/getRankList.do?type=1&pageNo="+pagNo+"&pageSize="+pagsize
								+"&imei="+AndroidUtil.getIMEI(getActivity())+"&id="));
						// This refresh runs at once, before the new response arrives, so it
						// redraws the data already held.
						adpt.notifyDataSetChanged();
					}
				}
			
			}
		}
	}
	/** 注册广播 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver = new MyBroadcastReceiver();
		// Exactly these four actions reach onReceive; each has its own branch there.
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadorInstall.DOWNLOADSUCCESSFUL);
		filter.addAction("paihangbang");
		filter.addAction(DownloadorInstall.STARTDOWNLOAD);
		filter.addAction(DownloadorInstall.LOADINGAGAIN);
		getActivity().registerReceiver(receiver, filter);
	}
	/** 销毁广播 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
}
