/*
 * Shows one ranking list by pairing the shared paging base fragment with request URLs that carry
 * type=0. The Volley queue and adapter flag are set in onCreateView before the base builds the
 * view, and every later request (onLoad, getdataAgain, the reload broadcast) uses the same URL
 * with the current pagNo. A receiver registered in onCreate and removed in onDestroy updates game
 * button states from download broadcasts. It also refetches when a sibling ranking fragment
 * broadcasts a retry tagged with another name.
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
 * 游戏排行榜最新榜
 */
public class GameZuiXinBangFragment extends PaiHangBangBaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDataFromWeb adds to mQueue, so the queue must be built first. The response reaches
        // the main thread after super.onCreateView has run init() and created list_game.
        mQueue = Volley.newRequestQueue(getActivity());
        // Must be set before super.onCreateView, because init() hands flg to the adapter it
        // creates.
        setflg(0);
        // Always page 1 here; the base's handler raises pagNo to 2 after this response is
        // processed.
        getDataFromWeb(UrlUtil
                .getAbsoluteUrl(getResources().getString(R.string.base_url),
                        "/android/dami/getRankList.do?type=0&pageNo=1&pageSize=" + pagsize
                        + "&imei=" + AndroidUtil.getIMEI(getActivity())
                        + "&id="));

        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * Registered in onCreate and unregistered in onDestroy, so it spans view recreation.
     */
    MyBroadcastReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onLoad() {
        // Keeps a load-more from repeating page 1 when the first response has not yet bumped
        // pagNo. Later calls use pagNo unchanged, e.g. page 4 after three successful responses.
        if (pagNo == 1) {
            pagNo++;
        }
        getDataFromWeb(UrlUtil
                .getAbsoluteUrl(getResources().getString(R.string.base_url),
                        "/android/dami/getRankList.do?type=0&pageNo=" + pagNo + "&pageSize=" + pagsize
                        + "&imei=" + AndroidUtil.getIMEI(getActivity())
                        + "&id="));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver =new MyBroadcastReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction(DownloadorInstall.DOWNLOADSUCCESSFUL);
        filter.addAction("paihangbang");
        filter.addAction(DownloadorInstall.STARTDOWNLOAD);
        filter.addAction(DownloadorInstall.LOADINGAGAIN);
        // Restricts senders to holders of AppConfig.per. With a null scheduler, onReceive runs on
        // the main thread alongside the list's other updates.
        getActivity().registerReceiver(receiver,filter,AppConfig.per,null);
    }

    @Override
    public void getdataAgain() {
        getDataFromWeb(UrlUtil
                .getAbsoluteUrl(getResources().getString(R.string.base_url),
                        "/android/dami/getRankList.do?type=0&pageNo=" + pagNo + "&pageSize=" + pagsize
                        + "&imei=" + AndroidUtil.getIMEI(getActivity())
                        + "&id="));
        // The "zuixinbang" tag makes this fragment's own receiver ignore the broadcast, while
        // other LOADINGAGAIN listeners reload. Delivery is limited to receivers holding
        // AppConfig.per.
        Intent intent = new Intent(DownloadorInstall.LOADINGAGAIN);
        intent.putExtra("loadingagain", "zuixinbang");
        getActivity().sendBroadcast(intent, AppConfig.per);
        super.getdataAgain();
    }
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast between onCreate and onCreateView would otherwise touch a list and
            // adapter that init() has not yet created.
            if(list_game==null||adpt==null){
                return;
            }
            int i;
            // Unlike the other branches, this loop does not break. Every game whose package name
            // is the extra has its button state recomputed.
            if(intent.getAction().equals("paihangbang")){
                String packageName = intent.getStringExtra("packageName");
                for(int j=0;j<list_game.size();j++) {
                    if(list_game.get(j).getPakcageName().equals(packageName)){
                        list_game.get(j).setIsTate(UtiltButtonState.setButtonstate(context, list_game.get(j)));
                    }
                }
                adpt.notifyDataSetChanged();
            }
            // A finished download sets the first matching game to installed.
            if (intent.getAction().equals(DownloadorInstall.DOWNLOADSUCCESSFUL)){
                String packageName = intent.getStringExtra("packageName");
                for (i = 0; i < list_game.size(); i++) {
                    if (list_game.get(i).getPakcageName().equals(packageName)) {
                        list_game.get(i).setIsTate(DownloadorInstall.ISANZHUANG);
                        break;
                    }
                }
                adpt.notifyDataSetChanged();
            }
            // A started download sets the first matching game to downloading.
            if(intent.getAction().equals(DownloadorInstall.STARTDOWNLOAD)){
                String packageName = intent.getStringExtra("packageName");
                for (i = 0; i < list_game.size(); i++) {
                    if (list_game.get(i).getPakcageName().equals(packageName)) {
                        list_game.get(i).setIsTate(DownloadorInstall.ISDOWNING);
                        break;
                    }
                }
                adpt.notifyDataSetChanged();
            }
            // Refetches the current page after another ranking fragment's retry. Broadcasts tagged
            // "zuixinbang" come from this fragment's own getdataAgain, which has already fetched.
            if(intent.getAction().equals(DownloadorInstall.LOADINGAGAIN)&&!intent.getStringExtra("loadingagain").equals("zuixinbang")){
                getDataFromWeb(UrlUtil
                        .getAbsoluteUrl(getResources().getString(R.string.base_url),
                                "/android/dami/getRankList.do?type=0&pageNo=" + pagNo + "&pageSize=" + pagsize
                                        + "&imei=" + AndroidUtil.getIMEI(getActivity())
                                        + "&id="));
                adpt.notifyDataSetChanged();
            }
        }
    }

}
