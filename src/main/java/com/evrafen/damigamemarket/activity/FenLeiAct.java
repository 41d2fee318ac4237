/*
 * Shows the category screen: a fixed grid of eight game categories built from the images array,
 * and a "hot" grid filled from the server. init sizes the title bar to the screen and wires both
 * grids and the no-network buttons. It then either shows the wait dialog and requests the list, or
 * reveals the no-network layout. The Volley response is parsed into list_banner, and the handler
 * then refreshes the adapter and swaps between the scroll view and the no-network layout,
 * dismissing the dialog. Tapping an item in either grid opens FenLeiXiangQing with a BannerInfo
 * extra.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrafen.damigamemarket.adapter.FenleiGridviewAdpt;
import com.evrafen.damigamemarket.adapter.FenleiGridviewAdpt_fenlei;
import com.evrafen.damigamemarket.download.DownloadManagerActivity;
import com.evrafen.damigamemarket.entity.BannerInfo;
import com.evrafen.damigamemarket.tool.AndroidUtil;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.evrafen.damigamemarket.tool.Tool;
import com.evrafen.damigamemarket.tool.UrlUtil;
import com.evrafen.damigamemarket.widget.ShouYeChildGridView;
import com.evrafen.damigamemarket.widget.WaitDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//分类
public class FenLeiAct extends Activity {
    private ShouYeChildGridView gv_fenlei, gv_remen;
    private FenleiGridviewAdpt adpt;
    private LinearLayout ll_internet;
    /**
     * Backing list shared with adpt: parseCategories appends to it, and the handler's case 0 makes
     * the grid redraw.
     */
    private List<BannerInfo> list_banner;
    private RequestQueue mQueue;
    private Button bt_again, bt_seting;
    private LinearLayout ll_no;
    ScrollView src;
    /**
     * Page parameters sent in the list request. Both keep their initial values in this class, so
     * every request asks for page 1 with 12 items.
     */
    protected int pagNo = 1;
    private int pagsize = 12;
    private int more = 0;
    private WaitDialog dia;
    /**
     * Eight icons, in the order in which MyGvOnitemlistener maps positions 0 to 7 to category ids;
     * reorder both together.
     */
    private int[] images = {R.drawable.fenlei_juesebanyan,
            R.drawable.fenlei_qipaizhuoyou, R.drawable.fenlei_xiuxianyizhi,
            R.drawable.fenlei_jingyingcelue, R.drawable.fenlei_dongzuomaoxian,
            R.drawable.fenlei_feixingsheji, R.drawable.fenlei_tiyujinji,
            R.drawable.fenlei_jishicelue};
    /**
     * Runs on the main thread. Message 0 follows any reply, parsed or not, and shows the grid;
     * message 1 follows a network error and shows the retry layout. In both cases the wait dialog
     * is closed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adpt.notifyDataSetChanged();
                    src.setVisibility(View.VISIBLE);
                    ll_no.setVisibility(View.GONE);
                    break;
                case 1:
                    src.setVisibility(View.GONE);
                    ll_no.setVisibility(View.VISIBLE);
                    break;
            }
            if (dia.isShowing()) {
                dia.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenlei);
        init();
    }

    @Override
    protected void onDestroy() {
        // mQueue is created in init during onCreate, so it exists here.
        mQueue.stop();
        super.onDestroy();
    }

    @SuppressLint({"NewApi", "InlinedApi"})
    private void init() {
        int width = CommonUtil.getScreenWidth(this);

        /** 标题布局 */
        TextView tv = (TextView) findViewById(R.id.tv_fenlei_title);
        // Title height scales with screen height in three bands. At or below 480 px it is
        // height*50/480 (480 gives 50), with text size height*46/960 (480 gives 23). Up to 800 px
        // it is height*70/800 (800 gives 70), with text 22. Above that it is height*70/960 (1920
        // gives 140), with text 23.
        if (CommonUtil.getScreenHeight(this) <= 480) {
            findViewById(R.id.ll_fenlei_title).setLayoutParams(
                    new LinearLayout.LayoutParams(width, ((CommonUtil
                            .getScreenHeight(this) * 50) / 480)));
            tv.setTextSize(((CommonUtil.getScreenHeight(this) * 46) / 960));
        } else if (CommonUtil.getScreenHeight(this) > 480
                && CommonUtil.getScreenHeight(this) <= 800) {
            findViewById(R.id.ll_fenlei_title).setLayoutParams(
                    new LinearLayout.LayoutParams(width, ((CommonUtil
                            .getScreenHeight(this) * 70) / 800)));
            tv.setTextSize(22);
        } else {
            tv.setTextSize(23);
            findViewById(R.id.ll_fenlei_title).setLayoutParams(
                    new LinearLayout.LayoutParams(width, ((CommonUtil
                            .getScreenHeight(this) * 70) / 960)));
        }
        gv_remen = (ShouYeChildGridView) findViewById(R.id.gv_fenlei_renmen);
        gv_fenlei = (ShouYeChildGridView) findViewById(R.id.gv_fenlei_fenlei);
        gv_fenlei.setAdapter(new FenleiGridviewAdpt_fenlei(this, images));
        gv_fenlei.setOnItemClickListener(new MyGvOnitemlistener());

        mQueue = Volley.newRequestQueue(this);
        list_banner = new ArrayList<BannerInfo>();
        ll_no = (LinearLayout) findViewById(R.id.ll_fenlei_no);
        src = (ScrollView) findViewById(R.id.fenlei_scrollView1);
        src.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bt_again = (Button) findViewById(R.id.bt_noInternet_again);
        bt_again.setOnClickListener(new MyInternetOnclicklistener());
        bt_seting = (Button) findViewById(R.id.bt_noInternet_seting);
        bt_seting.setOnClickListener(new MyInternetOnclicklistener());

        gv_remen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(FenLeiAct.this, FenLeiXiangQing.class);
                // The tapped element's type is overwritten with "4" in list_banner itself, which
                // sets it apart from the "3" that getBannerInfo gives fixed categories.
                list_banner.get(position).setType("4");
                i.putExtra("bannerinfo", list_banner.get(position));
                startActivity(i);
            }
        });
        // Created before the request below so that the handler and the error listener can dismiss
        // it.
        if (dia == null) {
            dia = new WaitDialog(this);
        }
        adpt = new FenleiGridviewAdpt(this, list_banner);
        gv_remen.setAdapter(adpt);
        // Without a network no request is sent and only the no-network layout is revealed; its
        // retry button sends the same request later.
        if (Tool.checkNet(this)) {
            dia.show();
            getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(
                    R.string.base_url),
                    "/android/dami/getCategoryOrSubjectList.do?pageNo=" + pagNo
                            + "&pageSize=" + pagsize + "&imei="
                            + AndroidUtil.getIMEI(this)));
        } else {
            ll_no.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 解析服务器返回数据
     */
    public void parseCategories(String result_banner) throws IOException {
        try {
            JSONObject json = new JSONObject(result_banner);// 将string转为json
            // Items are read only when flag is the string "true"; otherwise the list is left
            // untouched. getString throws if flag is missing, and control lands in the catch
            // below.
            if (json.getString("flag").equals("true")) {
                String baseUrl = json.getString("baseUrl");
                // Each item's icon path is resolved against the response's baseUrl. A failure
                // partway through leaves the items already added in list_banner.
                JSONArray categoryArray = json.getJSONArray("list");
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject json_banner = categoryArray.getJSONObject(i);
                    BannerInfo info = new BannerInfo();
                    info.setId(json_banner.optString("id"));
                    info.setBanner(UrlUtil.getAbsoluteUrl(baseUrl,
                            json_banner.optString("icon")));
                    info.setType(json_banner.optString("type"));
                    info.setName(json_banner.optString("name"));
                    // Appends without clearing, so the list grows with every successful response.
                    list_banner.add(info);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 请求服务器返回数据
     */
    public void getDataFromWeb(String url) {
        // Both outcomes reach the handler. A reply sends 0, even one that parseCategories could
        // not read, so the grid is shown; a transport error sends 1.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", response);
                try {
                    parseCategories(response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                handler.sendEmptyMessage(1);
                dia.dismiss();
            }
        });
        // Caching is off, so a retry fetches again rather than reusing an earlier reply.
        stringRequest.setShouldCache(false);
        mQueue.add(stringRequest);
        mQueue.start();

    }

    /**
     * Builds the extra for a fixed category, tagged with type "3"; only id, name and type are set.
     */
    public BannerInfo getBannerInfo(String name, String id) {
        BannerInfo bannerInfo = new BannerInfo();
        bannerInfo.setId(id);
        bannerInfo.setName(name);
        bannerInfo.setType("3");
        return bannerInfo;
    }

    /** 进入下载管理界面 */
    public void downloadmannger(View view) {
        Intent i = new Intent(this, DownloadManagerActivity.class);
        startActivity(i);
    }

    /**
     * 分类上的gridview监听器
     */
    class MyGvOnitemlistener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // 传分类来的ID和分类名
            Intent i = new Intent(FenLeiAct.this, FenLeiXiangQing.class);
            // Positions 0 to 7 match the order of the images array. Any other position leaves the
            // intent without a bannerinfo extra.
            switch (position) {
                case 0:
                    i.putExtra("bannerinfo", getBannerInfo("角色扮演", "10004"));
                    break;
                case 1:
                    i.putExtra("bannerinfo", getBannerInfo("棋牌桌游", "10006"));
                    break;
                case 2:
                    i.putExtra("bannerinfo", getBannerInfo("休闲益智", "10002"));
                    break;
                case 3:
                    i.putExtra("bannerinfo", getBannerInfo("经营策略", "10005"));
                    break;
                case 4:
                    i.putExtra("bannerinfo", getBannerInfo("动作冒险", "10001"));
                    break;
                case 5:
                    i.putExtra("bannerinfo", getBannerInfo("飞行射击", "10008"));
                    break;
                case 6:
                    i.putExtra("bannerinfo", getBannerInfo("体育竞技", "10007"));
                    break;
                case 7:
                    i.putExtra("bannerinfo", getBannerInfo("即时策略", "10003"));
                    break;
            }
            startActivity(i);
        }
    }

    /**
     * 没有网络的时候设置网络的监听
     */
    class MyInternetOnclicklistener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Retry hides the no-network layout and repeats init's request with the same page
                // values.
                case R.id.bt_noInternet_again:
                    ll_no.setVisibility(View.GONE);
                    dia.show();
                    getDataFromWeb(UrlUtil
                            .getAbsoluteUrl(getResources().getString(
                                    R.string.base_url),
                                    "/android/dami/getCategoryOrSubjectList.do?pageNo="
                                            + pagNo + "&pageSize=" + pagsize
                                            + "&imei="
                                            + AndroidUtil.getIMEI(FenLeiAct.this)));
                    break;
                case R.id.bt_noInternet_seting:
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    break;

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to Tool.ExitApp instead of only finishing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Tool.ExitApp(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
