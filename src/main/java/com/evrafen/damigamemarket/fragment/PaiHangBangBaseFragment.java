/*
 * Base fragment for the paged ranking lists: it inflates the view, binds an XListView to an
 * adapter over list_game, and turns each Volley response into appended games. A subclass sets
 * mQueue and flg, queues its first URL, then calls super.onCreateView. A response on the main
 * thread goes through parseGames and then handler message 0, which refreshes the list, reports how
 * many rows were added, and advances pagNo. A failure sends message 1, which shows the no-network
 * layout. The retry button calls getdataAgain, and load-more calls onLoad; subclasses override
 * both to supply their URLs.
 */
package com.evrafen.damigamemarket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evrafen.damigamemarket.activity.GameYeMianAct;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.adapter.PaiHangBangAdpt;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.tool.Tool;
import com.evrafen.damigamemarket.tool.UrlUtil;
import com.evrafen.damigamemarket.tool.UtiltButtonState;
import com.evrafen.damigamemarket.widget.WaitDialog;
import com.evrafen.damigamemarket.widget.XListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaiHangBangBaseFragment extends Fragment implements XListView.OnLoadListener {

    private XListView lv;
    /**
     * Package-visible so subclass receivers can change games and refresh the adapter; init()
     * replaces both on every view creation.
     */
    PaiHangBangAdpt adpt;
    private Button bt_again;
    private Button bt_seting;
    List<GameInfo> list_game;
    /**
     * Supplied by the subclass before the first getDataFromWeb; onDestroyView stops it.
     */
    protected RequestQueue mQueue;
    private LinearLayout ll_no;
    /**
     * Next page to request. It advances in the handler after a successful response; subclasses'
     * onLoad also moves it from 1 to 2, and init() resets it to 1.
     */
    protected int pagNo=1;
    private LinearLayout ll_internet;
    /**
     * Sent as pageSize in every request and given to the XListView by init(), so both count 7 rows
     * per page.
     */
    protected int pagsize =7;
    private View view;
    WaitDialog dia;
	/**
	 * Chosen by the subclass through setflg and passed to the adapter by setadapter.
	 */
	private int flg;
	/**
	 * Holds the list size before a parse, then the number of games that parse added.
	 */
	private int more = 0;
    /**
     * Bound to the thread that constructs the fragment. Message 0 follows every response Volley
     * delivers, and message 1 follows every error.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adpt.notifyDataSetChanged();
                    lv.onLoadComplete();
                    // Example: a page that added 7 games reports 7, one that added 3 reports 3,
                    // letting the list tell whether more pages may follow.
                    lv.setResultSize(more);
                    if (dia.isShowing()) {
                        dia.dismiss();
                    }
                    // A response arrived, so the content layout replaces the no-network layout.
                    ll_internet.setVisibility(View.VISIBLE);
                    ll_no.setVisibility(View.GONE);

                    // Example: after the first page, pagNo goes from 1 to 2, so the next onLoad
                    // asks for page 2. This happens even when the page added no games.
                    pagNo++;
                    break;
                case 1:
                    // Swaps the content for the retry and settings buttons after a failed request.
                    ll_no.setVisibility(View.VISIBLE);
                    ll_internet.setVisibility(View.GONE);
                    break;
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated fresh on every onCreateView, and init() then replaces list_game with an empty
        // list and pages from 1 again.
        view = View.inflate(getActivity(), R.layout.activity_paihangbang_item, null);
        init();
        return view;
    }

    @SuppressLint("NewApi")
	private void init() {
        // Created once per fragment and reused when the view is recreated, so the same dialog can
        // be dismissed by whichever callback finishes.
        if (dia == null) {
            dia = new WaitDialog(getActivity());
        }
        // A new empty list each time; games from an earlier view are not carried over.
        list_game =new ArrayList<GameInfo>();
        pagNo = 1;
        ll_no = (LinearLayout) view.findViewById(R.id.ll_paihangbang_no);
        ll_internet=(LinearLayout) this.view.findViewById(R.id.ll_paihangbang_internet);
        bt_again = (Button) view.findViewById(R.id.bt_noInternet_again);
        bt_again.setOnClickListener(new MyInternetOnclicklistener());
        bt_seting = (Button) view.findViewById(R.id.bt_noInternet_seting);
        bt_seting.setOnClickListener(new MyInternetOnclicklistener());
        lv = (XListView) view.findViewById(R.id.lv_paihangbang);
        lv.setOnLoadListener(this);
        lv.setPageSize(pagsize);
        lv.setOnItemClickListener(new MyOnItemClickListener());
        // Uses flg as the subclass set it before calling super.onCreateView.
        setadapter(flg);
        // Online: the wait dialog shows until the handler or error listener dismisses it. Offline:
        // the no-network layout shows at once.
        if (Tool.checkNet(getActivity())) {
            if (!dia.isShowing()) {
                dia.show();
            }
        } else {
            ll_no.setVisibility(View.VISIBLE);
        }
    }

    public void setadapter(int flg){
        adpt = new PaiHangBangAdpt(getActivity(), list_game,flg);
        lv.setAdapter(adpt);
        // Starts the list's count of added rows at 0 until the first response reports one.
        lv.setResultSize(0);
    }

    protected void setflg(int flg){
        this.flg=flg;
    }

    class MyInternetOnclicklistener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_noInternet_again:
                    // Hides the no-network layout and shows the dialog before the subclass's
                    // getdataAgain sends its request.
                    ll_no.setVisibility(View.GONE);
                    dia.show();
                    getdataAgain();
                    break;
                case R.id.bt_noInternet_seting:
                    // Opens the system settings screen so the user can turn on a connection.
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Empty here; each subclass overrides it to refetch its current page and notify the sibling
     * fragments.
     */
    public void getdataAgain() {
    }

    /**
     * Parses the ranking list response and appends the games to list_game.
     */
    public void parseGames(String result_game) throws IOException {
        try {
            // The size before parsing, subtracted after the try so only this page's additions
            // count.
            more = list_game.size();
            JSONObject json = new JSONObject(result_game);

            // The flag must be the string "true"; any other value adds no games.
            if (json.getString("flag").equals("true")) {
                // Relative paths for icon, screenshots, banner and game file are joined onto this
                // base.
                String baseUrl = json.getString("baseUrl");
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
                    info.setIcon(
                            UrlUtil.getAbsoluteUrl(baseUrl, json_game.optString("icon")));
                    // Throws when imgJsonList is missing or not an array. The catch below then
                    // ends the loop, keeping games already added and dropping the rest of the
                    // page.
                    JSONArray jsimages = json_game.getJSONArray("imgJsonList");
                    List<String> imgs = new ArrayList<>();
                    // The empty list is attached first and then filled through getImgs.
                    info.setImgs(imgs);
                    for (int j = 0; j < jsimages.length(); j++) {
                        JSONObject jsonimage = jsimages.getJSONObject(j);
                        info.getImgs().add(
                                UrlUtil.getAbsoluteUrl(baseUrl, jsonimage.optString("img")));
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
                    info.setBanner(
                            UrlUtil.getAbsoluteUrl(baseUrl, json_game.optString("banner")));
                    info.setGameFileName(UrlUtil.getAbsoluteUrl(baseUrl, json_game.optString("gameFileName")));
                    info.setStar(json_game.optString("star"));
                    info.setImageRotators(json_game.optString("imageRotators"));
                    // Each game starts with a button state computed from the device by
                    // UtiltButtonState.
                    info.setIsTate(UtiltButtonState.setButtonstate(getActivity(),info));

                    list_game.add(info);
                }
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The number this page added: 0 when flag is not "true", or the games read before an error.
        more = list_game.size() - more;
    }

    public void getDataFromWeb(String url) {
        // Volley calls these listeners on the main thread, so parseGames and the subclass
        // receivers change list_game on the same thread.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            parseGames(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Sent after every delivered response, whatever parseGames added.
                        handler.sendEmptyMessage(0);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TAG", volleyError.getMessage(), volleyError);
                handler.sendEmptyMessage(1);
                // The handler has no dismiss for case 1, so the dialog is closed here.
                dia.dismiss();
            }
        });
        // Caching is off, so each request asks the server again for the current ranking.
        stringRequest.setShouldCache(false);
        mQueue.add(stringRequest);
        // Restarts the queue's dispatchers, including after onDestroyView has stopped them.
        mQueue.start();
    }

    /**
     * Joins the asset's lines with no line breaks. It returns an empty string for an empty file
     * and null if opening or reading fails; the readers are closed either way.
     */
    public String getFromAssets(String fileName){
        String result = "";
        try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName) );
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line="";
            while((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Positions at or past list_game's size open nothing.
            if (list_game.size() > position) {
                Intent i = new Intent(getActivity(), GameYeMianAct.class);
                // Hands the selected game to GameYeMianAct as an extra.
                i.putExtra("gameinfo", list_game.get(position));
                startActivity(i);
            }

        }

    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Halts request dispatch while there is no view; a recreated view gets a fresh queue from
        // the subclass's onCreateView.
        mQueue.stop();
    }

}
