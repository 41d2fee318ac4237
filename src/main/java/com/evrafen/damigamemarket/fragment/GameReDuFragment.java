/*
 * Shows one ranking list by pairing the shared paging base fragment with request URLs that carry
 * type=2. onCreateView sets up the Volley queue and the adapter flag before the base inflates the
 * view, and onLoad, getdataAgain and the reload broadcast all reuse the same URL with the current
 * pagNo. A receiver registered in onCreate and removed in onDestroy keeps each game's button state
 * in step with download broadcasts. It also refetches the list when another ranking fragment
 * broadcasts a retry.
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
 * 游戏排行榜最热榜
 */
public class GameReDuFragment extends PaiHangBangBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mQueue must exist before getDataFromWeb adds a request to it. The response is delivered
        // later on the main thread, after the base's init() has created list_game and the adapter.
        mQueue = Volley.newRequestQueue(getActivity());
        // Must be set before super.onCreateView, whose init() passes flg to the new adapter.
        setflg(2);
        // Page 1 is requested directly, matching init() resetting pagNo to 1; the handler moves
        // pagNo to 2 once this response is handled.
        getDataFromWeb(UrlUtil
                .getAbsoluteUrl(getResources().getString(R.string.base_url),
                        "/android/dami/getRankList.do?type=2&pageNo=1&pageSize=" + pagsize
                        + "&imei=" + AndroidUtil.getIMEI(getActivity())
                        + "&id="));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Lives from onCreate to onDestroy, so it keeps receiving while the view is destroyed and
     * recreated.
     */
    MyBroadcastReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onLoad() {
        // A load-more before the first response has advanced pagNo still asks for page 2. Once
        // pages have loaded, pagNo is requested as it stands, e.g. 3 after two successful pages.
        if (pagNo == 1) {
            pagNo++;
        }
        getDataFromWeb(UrlUtil
                .getAbsoluteUrl(getResources().getString(R.string.base_url),
                        "/android/dami/getRankList.do?type=2&pageNo=" + pagNo + "&pageSize=" + pagsize
                        + "&imei=" + AndroidUtil.getIMEI(getActivity())
                        + "&id="));
    }

    @Override
    public void getdataAgain() {
        getDataFromWeb(UrlUtil
                .getAbsoluteUrl(getResources().getString(R.string.base_url),
                        "/android/dami/getRankList.do?type=2&pageNo=" + pagNo + "&pageSize=" + pagsize
                        + "&imei=" + AndroidUtil.getIMEI(getActivity())
                        + "&id="));
        // The "redubang" tag lets this fragment's own receiver skip the reload, while other
        // fragments listening for LOADINGAGAIN refetch. Only receivers holding AppConfig.per get
        // the broadcast.
        Intent intent = new Intent(DownloadorInstall.LOADINGAGAIN);
        intent.putExtra("loadingagain", "redubang");
        getActivity().sendBroadcast(intent, AppConfig.per);
        super.getdataAgain();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadorInstall.DOWNLOADSUCCESSFUL);
        filter.addAction("paihangbang");
        filter.addAction(DownloadorInstall.STARTDOWNLOAD);
        filter.addAction(DownloadorInstall.LOADINGAGAIN);
        // Only senders holding AppConfig.per reach this receiver. The null scheduler runs
        // onReceive on the main thread, the same thread that fills list_game.
        getActivity().registerReceiver(receiver, filter, AppConfig.per, null);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive after onCreate but before onCreateView's init() has created
            // the list and adapter.
            if(list_game==null||adpt==null){
                return;
            }
            int i;
            // Recomputes the button state of the first game whose package name is the extra.
            if(intent.getAction().equals("paihangbang")){
                String packageName = intent.getStringExtra("packageName");
                for(int j=0;j<list_game.size();j++) {
                    if(list_game.get(j).getPakcageName().equals(packageName)){
                        list_game.get(j).setIsTate(UtiltButtonState.setButtonstate(context, list_game.get(j)));
                        break;
                    }
                }
                adpt.notifyDataSetChanged();
            }
            // A finished download marks only the first game with that package name as installed.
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
            // A started download marks the first matching game as downloading; the adapter is
            // refreshed even when nothing matched.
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
            // Reloads the current page when another ranking fragment retried. The tag check keeps
            // this fragment, which already refetched in getdataAgain, from fetching twice.
            if(intent.getAction().equals(DownloadorInstall.LOADINGAGAIN)&&!intent.getStringExtra("loadingagain").equals("redubang")){
                getDataFromWeb(UrlUtil
                        .getAbsoluteUrl(getResources().getString(R.string.base_url),
                                "/android/dami/getRankList.do?type=2&pageNo=" + pagNo + "&pageSize=" + pagsize
                                + "&imei=" + AndroidUtil.getIMEI(getActivity())
                                + "&id="));
                adpt.notifyDataSetChanged();
            }
        }
    }
}
