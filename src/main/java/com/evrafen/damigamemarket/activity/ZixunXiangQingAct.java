/*
 * Shows one article from a list passed in the intent, either a game guide (extra gonglue equal to
 * 1) or a news item, in a WebView with its title and time above it, and lets the user step to the
 * previous or next item. init reads the list, start position and page number, loads the page and
 * sends a getArticle request for the shown item; each step in MyOnclicklistener does the same for
 * the new position. Stepping forward near the end of the list fetches the next page, parseList
 * turns the reply into items appended to list, and the handler then uses the page size kept in
 * more to decide whether later pages are fetched. These parts share pos, list, pagNo, more and
 * isgetdata on the main thread, where Volley delivers its callbacks.
 */
package com.evrafen.damigamemarket.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrafen.damigamemarket.entity.GameGongLueInfo;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.tool.AndroidUtil;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.evrafen.damigamemarket.tool.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面：游戏攻略
 * 该界面为游戏攻略的详情展示页面
 *
 */

public class ZixunXiangQingAct extends Activity {
    private LinearLayout bt_left;
    private LinearLayout bt_right;
    private TextView tv_title;
    private TextView tv_time;
    /**
     * Items the user can step through; starts as the intent's list and grows as next pages arrive.
     */
    private List<GameGongLueInfo> list;
    private WebView webView;
    /**
     * pos indexes list for the item on screen; isgonglue selects guide mode when 1 and news mode
     * otherwise.
     */
    private int pos,isgonglue;
    private RequestQueue mQueue;
    private ImageView iv_icon,iv_iconsmall;
    private ImageView iv_left,iv_right;
    private TextView tv_left,tv_right;
    private String baseUrl;
    private GameInfo gameInfo;
    protected int pagNo = 1;
    private int pagsize = 10;
    /**
     * Size of the last parsed page; starts at 10 so prefetching is allowed until a real page says
     * otherwise.
     */
    private int more = 10;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what 0, sent after a page is appended, changes state; what 1, sent on request
            // errors, is ignored, so isgetdata stays false after a failed prefetch.
            switch (msg.what) {
                case 0:
                    // A page with fewer than 4 items, such as 3 or an empty reply, is taken as the
                    // last page and stops further prefetching.
                    if (more < 4){
                        isgetdata = false;
                    }else{
                        isgetdata = true;
                    }
                    break;
            }
        };
    };
    /**
     * Gate for prefetching: set false while a page request is in flight and set again by the
     * handler once the reply is in.
     */
    protected boolean isgetdata = true;
    /**
     * 方法说明:初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmegonglue_xiangqing);
        mQueue = Volley.newRequestQueue(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no request keeps running for a finished activity.
        mQueue.stop();
        super.onDestroy();
    }
    /**
     * 方法说明:初始化某个值
     */
    private void init() {
        int  width = CommonUtil.getScreenWidth(this);
        // Title bar height scales with screen height in three bands: a 480 px screen gets
        // 480*50/480 = 50, an 800 px screen 70, and a 1920 px screen 1920*70/960 = 140.
        if(CommonUtil.getScreenHeight(this)<=480){
            findViewById(R.id.ll_zixunxiangqing_title).setLayoutParams(new LinearLayout.LayoutParams(width, CommonUtil.getScreenHeight(this)*50/480));
        }else if(CommonUtil.getScreenHeight(this)>480&&CommonUtil.getScreenHeight(this)<=800){
            findViewById(R.id.ll_zixunxiangqing_title).setLayoutParams(new LinearLayout.LayoutParams(width, CommonUtil.getScreenHeight(this)*70/800));
        }else{
            findViewById(R.id.ll_zixunxiangqing_title).setLayoutParams(new LinearLayout.LayoutParams(width, CommonUtil.getScreenHeight(this)*70/960));
        }
        // The intent must carry a non-empty list and a valid position, or the list.get calls below
        // throw.
        list = (List<GameGongLueInfo>) getIntent().getSerializableExtra("list_GameGongLue");
        // The page number of the list passed in; the first prefetch asks for the page after it.
        pagNo = getIntent().getIntExtra("pagNo", 0);
        pos = getIntent().getIntExtra("position", 0);
        isgonglue = getIntent().getIntExtra("gonglue", 0);
        // Only guide mode reads gameInfo, when it builds the next-page URL.
        gameInfo = (GameInfo) getIntent().getSerializableExtra("gameinfo");
        tv_title = (TextView) findViewById(R.id.tv_game_gongluexiangqing_title);
        tv_title.setText(list.get(pos).getTitle());

        tv_time = (TextView) findViewById(R.id.tv_game_gongluexiangqing_GongLueUpdateTime);
        tv_time.setText(list.get(pos).getCreateTime());

        webView = (WebView) findViewById(R.id.tv_game_gongluexiang_body);

        supportJS(webView);

        iv_icon = (ImageView) findViewById(R.id.iv_zixunxiangqing_icon);
        iv_iconsmall = (ImageView) findViewById(R.id.iv_zixunxiangqing_small);
        if(isgonglue ==1){
            iv_icon.setBackgroundResource(R.drawable.gongluemoren);
            iv_iconsmall.setBackgroundResource(R.drawable.gongluexiangqingxiaobiao);
            // Sends the getArticle request for the item shown first; type=1 marks a guide and
            // type=0 a news item.
            String url = UrlUtil.getAbsoluteUrl(this.getResources().getString(R.string.base_url), "/android/dami/getArticle.do?&id="+list.get(pos).getId()+"&type=1&imei="+AndroidUtil.getIMEI(ZixunXiangQingAct.this));
            getDataFromWebtongji(url);

        }else{
            iv_icon.setBackgroundResource(R.drawable.zixun_icon);
            iv_iconsmall.setBackgroundResource(R.drawable.zixunxiabiao);
            String url = UrlUtil.getAbsoluteUrl(this.getResources().getString(R.string.base_url), "/android/dami/getArticle.do?&id="+list.get(pos).getId()+"&type=0&imei="+AndroidUtil.getIMEI(ZixunXiangQingAct.this));
            getDataFromWebtongji(url);
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // The item's url is appended directly to base_url, so it must be a path relative to that
        // base.
        webView.loadUrl(this.getResources().getString(R.string.base_url) + list.get(pos).getUrl());
        webView.removeJavascriptInterface("searchBoxJavaBredge_");

        bt_left = (LinearLayout) findViewById(R.id.bt_gamegongluexiangqing_left);
        bt_left.setOnClickListener(new MyOnclicklistener());
        bt_right = (LinearLayout) findViewById(R.id.bt_gamegongluexiangqing_right);
        bt_right.setOnClickListener(new MyOnclicklistener());
        iv_left =(ImageView) findViewById(R.id.iv_zixun_left);
        iv_right = (ImageView) findViewById(R.id.iv_zixun_right);
        tv_left = (TextView) findViewById(R.id.tv_zixun_left);
        tv_right = (TextView) findViewById(R.id.tv_zixunright);
        // On the first item there is no previous one, so the left button is shown greyed from the
        // start.
        if(pos == 0){
            iv_left.setBackgroundResource(R.drawable.zixunleft_jin);
            tv_left.setTextColor(Color.parseColor("#7f1b1d1f"));
        }
    }
    /**
     * 方法说明:解析返回的攻略列表数据
     */
    private List<GameGongLueInfo> parseList(String response) {
        Gson gson = new Gson();
        List<GameGongLueInfo> nlist = new ArrayList<GameGongLueInfo>();
        try {
            JSONObject json = new JSONObject(response);
            // Items are read only when flag is the string "true"; otherwise nlist stays empty.
            if (json.optString("flag").equals("true")) {
                // This local baseUrl comes from the reply and shadows the unused field; each icon
                // path is made absolute against it.
                String baseUrl = json.optString("baseUrl");
                // Guide mode reads the gameGuideList array and news mode the newsList array from
                // the same reply shape.
                nlist = gson.fromJson(json.getJSONArray(isgonglue == 1 ? "gameGuideList" : "newsList").toString(),
                        new TypeToken<List<GameGongLueInfo>>() {
                        }.getType());
                for (int i = 0; i < nlist.size(); i++) {
                    nlist.get(i).setIcon(UrlUtil.getAbsoluteUrl(baseUrl, nlist.get(i).getIcon()));
                }
            }
            // An empty reply with flag not "true" sets more to 0, which stops prefetching; a
            // JSONException skips this line and leaves more unchanged.
            more = nlist.size();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return nlist;
    }

    /**
     * 方法说明:获取下一页数据
     */
    public void getNextPageFromWeb(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Items are appended at the end, so pos and the items before it keep their
                        // indexes.
                        list.addAll(parseList(response));
                        handler.sendEmptyMessage(0);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                handler.sendEmptyMessage(1);
            }
        });
        // Caching is off so each page request goes to the server.
        stringRequest.setShouldCache(false);
        mQueue.add(stringRequest);
        mQueue.start();
    }

    /**
     * 方法说明:请求文章接口，不处理返回结果
     */
    public void getDataFromWebtongji(String url) {
        // The response body is discarded; only the request itself is sent, with no effect on this
        // screen beyond error logging.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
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
    class MyOnclicklistener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_gamegongluexiangqing_left:

                    // Stepping back re-enables the right button, since an item now exists after
                    // the one shown.
                    if(pos > 0){
                        iv_right.setBackgroundResource(R.drawable.nextchapter);
                        tv_right.setTextColor(Color.parseColor("#20b7bc"));
                        pos--;
                        webView.loadUrl(ZixunXiangQingAct.this.getResources().getString(R.string.base_url)
                                + list.get(pos).getUrl());
                        tv_title.setText(list.get(pos).getTitle());
                        tv_time.setText(list.get(pos).getCreateTime());
                        if(isgonglue ==1){
                            String url = UrlUtil.getAbsoluteUrl(ZixunXiangQingAct.this.getResources().getString(R.string.base_url), "/android/dami/getArticle.do?&id="+list.get(pos).getId()+"&type=1&imei="+AndroidUtil.getIMEI(ZixunXiangQingAct.this));
                            getDataFromWebtongji(url);

                        }else{
                            String url = UrlUtil.getAbsoluteUrl(ZixunXiangQingAct.this.getResources().getString(R.string.base_url), "/android/dami/getArticle.do?&id="+list.get(pos).getId()+"&type=0&imei="+AndroidUtil.getIMEI(ZixunXiangQingAct.this));
                            getDataFromWebtongji(url);
                        }
                    }else{
                        // Already on the first item: the left button is greyed and nothing else
                        // changes.
                        iv_left.setBackgroundResource(R.drawable.zixunleft_jin);
                        tv_left.setTextColor(Color.parseColor("#7f1b1d1f"));
                    }
                    break;
                case R.id.bt_gamegongluexiangqing_right:
                    // Stepping forward re-enables the left button, since the item just left is now
                    // a previous one.
                    if (pos < list.size()-1) {
                        iv_left.setBackgroundResource(R.drawable.lastchapter);
                        tv_left.setTextColor(Color.parseColor("#20b7bc"));
                        pos++;
                        webView.loadUrl(ZixunXiangQingAct.this.getResources().getString(R.string.base_url)
                                + list.get(pos).getUrl());
                        tv_title.setText(list.get(pos).getTitle());
                        tv_time.setText(list.get(pos).getCreateTime());
                        if(isgetdata){
                            // Prefetch when fewer than 4 items remain after the new position: with
                            // 10 items, moving to pos 7 gives 10 - 7 = 3, so the next page is
                            // requested.
                            if(list.size() - pos < 4){
                                // Cleared before the request so further taps do not send a second
                                // request for the same page while this one is in flight.
                                isgetdata =false;
                                // pagNo is raised before building the request URL, so the first
                                // prefetch asks for the page after the one passed in the intent (0
                                // if none was passed): the game's guides, 7 a page, or the news, 10 a page.
                                pagNo++;
                                getNextPageFromWeb(UrlUtil.getAbsoluteUrl(ZixunXiangQingAct.this.getResources().getString(R.string.base_url), isgonglue == 1
                                        ? "/android/dami/getGameGuideList.do?&gameId=" + gameInfo.getId() + "&pageNo=" + pagNo + "&pageSize=7&imei=" + AndroidUtil.getIMEI(ZixunXiangQingAct.this)
                                        : "/android/dami/getNewsList.do?pageNo=" + pagNo + "&pageSize=10&imei="+AndroidUtil.getIMEI(ZixunXiangQingAct.this)));
                            }
                        }if(isgonglue ==1){
                            // Reports the newly shown item with the same getArticle request as
                            // init, whether or not a prefetch was sent.
                            String url = UrlUtil.getAbsoluteUrl(ZixunXiangQingAct.this.getResources().getString(R.string.base_url), "/android/dami/getArticle.do?&id="+list.get(pos).getId()+"&type=1&imei="+AndroidUtil.getIMEI(ZixunXiangQingAct.this));
                            getDataFromWebtongji(url);

                        }else{
                            String url = UrlUtil.getAbsoluteUrl(ZixunXiangQingAct.this.getResources().getString(R.string.base_url), "/android/dami/getArticle.do?&id="+list.get(pos).getId()+"&type=0&imei="+AndroidUtil.getIMEI(ZixunXiangQingAct.this));
                            getDataFromWebtongji(url);
                        }
                    }else{
                        // Already on the last loaded item: the right button is greyed until a
                        // fetched page adds more items.
                        iv_right.setBackgroundResource(R.drawable.zixunright_jin);
                        tv_right.setTextColor(Color.parseColor("#7f1b1d1f"));
                    }
                    break;
            }
        }

    }
    /**
     * 点击事件结束后退出当前界面
     */
    public void back(View v) {
        // Closes this screen and returns to the one that opened it.
        this.finish();
    }
    void supportJS(WebView webView) {
        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setAllowFileAccess(true);
        websettings.setSupportZoom(true);
        websettings.setBuiltInZoomControls(true);

        // A cached copy of a page is used when present, even if stale; the network is used only
        // when none exists.
        websettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        websettings.setDomStorageEnabled(true);
        // DOM storage and the database API are turned on for pages that store data locally.
        websettings.setDatabaseEnabled(true);
        //竖单列显示
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

    }
}
