/*
 * Shows one game's detail page from the GameInfo given to the constructor, with screenshots,
 * rating, metadata, description, two download buttons and a grid of related games. onCreateView
 * runs init to fill the views and set the button labels, then inithuanyipi to create the Volley
 * queue and request the related list. The response is parsed into list_game, which the grid
 * adapter holds by reference, and a handler message then shows or hides the grid and closes the
 * wait dialog. The big button's text is the state shared by initButtonState, the click listener
 * and the static receiver: the listener picks its action by reading that text.
 */
package com.evrafen.damigamemarket.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.adapter.GameXiangQingHuanyipiAdpt;
import com.evrafen.damigamemarket.adapter.ImageAdapter;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.app.DownloadorInstall;
import com.evrafen.damigamemarket.db.DBHelper;
import com.evrafen.damigamemarket.db.Dao;
import com.evrafen.damigamemarket.download.DownloadGameInfo;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.tool.AndroidUtil;
import com.evrafen.damigamemarket.tool.ApkMannger;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.evrafen.damigamemarket.tool.StartDownload;
import com.evrafen.damigamemarket.tool.Tool;
import com.evrafen.damigamemarket.tool.UrlUtil;
import com.evrafen.damigamemarket.tool.UtiltButtonState;
import com.evrafen.damigamemarket.widget.CollapsibleTextView;
import com.evrafen.damigamemarket.widget.HorizontalListView;
import com.evrafen.damigamemarket.widget.WaitDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GameMiaoShuFragment extends Fragment {
    /**
     * Root of the inflated layout. Every findViewById goes through it, so onCreateView must set it
     * before init and inithuanyipi run.
     */
    private View view;
    private HorizontalListView hlv_jietu;
    private TextView tv_gameName;
    private TextView tv_downloadNum;
    private TextView tv_versionname;
    private TextView tv_uploadTime;
    private TextView tv_language;
    private TextView tv_gameSize;
    private TextView tv_inAword;
    private TextView bt_huanyipi;
    private TextView tv_adv;
    private ScrollView sc;

    /**
     * The page the static MyBroadcastReceiver updates: set when a page's views are created and
     * again when it resumes, so the receiver acts on the page shown, while each page keeps its own
     * game, list, adapter and buttons.
     */
    private static GameMiaoShuFragment current;
    /**
     * Set only by the constructor. Its isTate value picks the button labels, and a package removal
     * recomputes it.
     */
    private GameInfo gameInfo;
    private GridView hlv_huanyipi;
    private GameXiangQingHuanyipiAdpt huanyipiAdpt;
    /**
     * Passed to the grid adapter's constructor, so clearing, refilling or reordering it in place
     * and then notifying the adapter changes the grid.
     */
    private List<GameInfo> list_game;

    private int jietu_position = 0;
    private ImageView iv_gameIcon;

    ImageView iv_star;
    private Button bt_one;
    private Button bt_two;
    /**
     * Its text is one of "打开", "安装", "下载" or "返回", and MyOnclicklistenering reads it to decide
     * what a click on either button does.
     */
    private Button bt_download;
    /**
     * Gets padded labels from initButtonState and the click listener but unpadded ones from the
     * receiver. Its own text is never read, so the padding only affects display.
     */
    private Button bt_download_small;


    /**
     * Created on the first request and reused after that. It is closed by the handler on success
     * or straight from the error listener.
     */
    WaitDialog dia;
    /**
     * This class never changes pagNo or pagsize, so each page requests page 1 with 20 entries.
     */
    protected int pagNo = 1;
    protected int pagsize = 20;
    private int more = 0;
    private TextView tv_isFree;
    private TextView tv_isSafe;
    private TextView tv_isGuanggao;
    /**
     * Created in inithuanyipi and stopped in onDestroyView.
     */
    private RequestQueue mQueue;
    private View item;

    /**
     * The game arrives through this non-default constructor, which is what the class-level
     * ValidFragment suppression covers.
     */
    public GameMiaoShuFragment(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_gamexiangqing, null);
        // init must come first because it binds the download buttons and sets their labels.
        // inithuanyipi then creates mQueue, which getDataFromWeb adds its request to.
        init();
        inithuanyipi();
        // current is assigned only after both init steps finish, so the receiver never reads this
        // page while its buttons or list are still null.
        current = this;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reassigned on resume, so when several pages exist the receiver updates the one most
        // recently resumed.
        current = this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue made in inithuanyipi when the view goes away, so its dispatchers no
        // longer process requests for this page.
        mQueue.stop();
    }

    @SuppressLint("NewApi")
    private void inithuanyipi() {
        mQueue = Volley.newRequestQueue(getActivity());
        sc = (ScrollView) view.findViewById(R.id.scrollView_gamexiangqing);
        sc.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list_game = new ArrayList<GameInfo>();
        hlv_huanyipi = (GridView) view.findViewById(R.id.hlv_gamexiangqing_huanyipi);
        // Keeps the grid from taking focus inside the ScrollView.
        hlv_huanyipi.setFocusable(false);

        tv_adv = (TextView) view.findViewById(R.id.tv_gamexiang_isguanggao);
        // A hasAd value ending in "1" hides the label. INVISIBLE keeps the label's space in the
        // layout, and any other value leaves it shown. init binds the same view id to
        // tv_isGuanggao.
        if (gameInfo.getHasAd().endsWith("1")) {
            tv_adv.setVisibility(View.INVISIBLE);
        }
        bt_huanyipi = (TextView) view.findViewById(R.id.bt_youxijiemian_huanyipi);
        bt_huanyipi.setOnClickListener(new MyClickLisner());
        // The adapter gets list_game itself, so parseGames and the 换一批 click change what it shows.
        huanyipiAdpt = new GameXiangQingHuanyipiAdpt(getActivity(), list_game);
        hlv_huanyipi.setAdapter(huanyipiAdpt);

        // Requests the first page of 20 entries of rank list type 5 for this game's category. The
        // result fills the "换一批" grid through parseGames and the handler.
        getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url), "/android/dami/getRankList.do?type=5&pageNo=" + pagNo + "&pageSize=" + pagsize + "&imei=" + AndroidUtil.getIMEI(getActivity()) + "&id=" + gameInfo.getCategoryId()));

    }

    private void init() {
        tv_downloadNum = (TextView) view.findViewById(R.id.tv_gamexiangqing_gamecount);
        hlv_jietu = (HorizontalListView) view.findViewById(R.id.hlv);
        hlv_jietu.setFocusable(false);

        // The strip's height is that of one 480:800 screenshot a third of the screen wide.
        // For example, a 1080 px screen gives width 360 and height 600.
        int width = CommonUtil.getScreenWidth(getActivity()) / 3;
        int height = (int) (width * 1.0 / 480 * 800);
        hlv_jietu.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // Stays null when the game has no rotation string. Otherwise a hyphen-separated string
        // such as "0-1-0" becomes {0,1,0}. A part that is not a number makes parseInt throw out of
        // init.
        int imageRotatorswichs[] = null;
        if (gameInfo.getImageRotators() != null && !gameInfo.getImageRotators().equals("")) {
            String[] imageRotators = gameInfo.getImageRotators().split("-");
            imageRotatorswichs = new int[imageRotators.length];
            for (int i = 0; i < imageRotators.length; i++) {
                imageRotatorswichs[i] = Integer.parseInt(imageRotators[i]);
            }
        }
        ImageAdapter imageAdapter = new ImageAdapter(getActivity(), gameInfo.getImgs(), imageRotatorswichs);
        hlv_jietu.setAdapter(imageAdapter);


        iv_star = (ImageView) view.findViewById(R.id.gameyemian_xingji);
        // Only the trailing characters are checked. "4" gives star4, "4.5" gives star4_5 because
        // it is tested before "5", and "5" gives star5. A value ending in anything else keeps the
        // layout's background.
        if (gameInfo.getStar().endsWith("4")) {
            iv_star.setBackgroundResource(R.drawable.star4);
        }
        if (gameInfo.getStar().endsWith("4.5")) {
            iv_star.setBackgroundResource(R.drawable.star4_5);
        } else if (gameInfo.getStar().endsWith("5")) {
            iv_star.setBackgroundResource(R.drawable.star5);
        }

        tv_gameName = (TextView) view.findViewById(R.id.tv_gamexiangqing_gamename);
        tv_gameName.setText(gameInfo.getName());
        tv_downloadNum.setText(gameInfo.getDownloadNum() + "人已下载");
        tv_versionname = (TextView) view.findViewById(R.id.tv_gamexiangqing_version);
        tv_versionname.setText(gameInfo.getVersionName());
        tv_uploadTime = (TextView) view.findViewById(R.id.tv_gamexiangqing_updatetime);
        tv_uploadTime.setText(gameInfo.getUploadTime());

        tv_language = (TextView) view.findViewById(R.id.tv_gamexiangqing_gamelauguage);
        // Language codes 1 to 4 map to a label. Any other value leaves the layout's text in place.
        if (gameInfo.getLanguage().endsWith("1")) {
            tv_language.setText("简体中文");
        } else if (gameInfo.getLanguage().endsWith("2")) {
            tv_language.setText("繁体中文");
        } else if (gameInfo.getLanguage().endsWith("3")) {
            tv_language.setText("英语");
        } else if (gameInfo.getLanguage().endsWith("4")) {
            tv_language.setText("日语");
        }

        tv_gameSize = (TextView) view.findViewById(R.id.tv_gamexiangqing_gamefile);
        tv_gameSize.setText(gameInfo.getGameSize());
        tv_inAword = (TextView) view.findViewById(R.id.tv_gamexiangqing_inAword);
        tv_inAword.setText(gameInfo.getInAWrod());

        iv_gameIcon = (ImageView) view.findViewById(R.id.iv_gamexiangqing_gameicon);
        // The icon is square, a 4.5th of the screen width. A 1080 px screen gives 240 x 240.
        int width_icon = (int) (CommonUtil.getScreenWidth(getActivity()) / 4.5);
        iv_gameIcon.setLayoutParams(new LinearLayout.LayoutParams(width_icon, width_icon));
        // Uses the options from setImageOptions, so the icon is cached in memory and on disk and
        // stretched to the view's exact size.
        ImageLoader.getInstance().displayImage(gameInfo.getIcon(), iv_gameIcon, setImageOptions());

        bt_download = (Button) view.findViewById(R.id.bt_youxijiemian_downloadGame);
        bt_download_small = (Button) view.findViewById(R.id.bt_gamexiangqing_gamedownload);
        bt_download.setOnClickListener(new MyOnclicklistenering());
        bt_download_small.setOnClickListener(new MyOnclicklistenering());

        // Must run after both download buttons are bound above, since it sets their text.
        initButtonState();
        tv_isSafe = (TextView) view.findViewById(R.id.tv_gamexiang_isSafe);
        tv_isGuanggao = (TextView) view.findViewById(R.id.tv_gamexiang_isguanggao);
        // description
        CollapsibleTextView tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
        tv.setDesc(gameInfo.getIntroduce(), TextView.BufferType.NORMAL);
    }

    /**
     * Builds a new options object on each call, with no shared instance.
     */
    public DisplayImageOptions setImageOptions() {
        //初始化图片加载设置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                        //是否将将解码后的图片缓存到内存
                .cacheInMemory(true)
                        //是否将下载好的图片缓存到磁盘
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        return options;
    }

    /**
     * A download-task row for this package with state 2 takes priority: the big button becomes
     * "返回" (a click finishes the activity) and the small one is disabled. Otherwise isTate 0 means
     * open, 1 install, and 2 or 5 download. Any other value leaves the labels as the layout set
     * them.
     */
    public void initButtonState() {
        Dao dao = new Dao(getActivity());
        DownloadGameInfo downloadGameInfo = dao.findDownloadgameinfo(DBHelper.DOWNLOADTASK_TABLE, gameInfo.getPakcageName());


        if (downloadGameInfo != null && downloadGameInfo.getDownloadState() == 2) {
            bt_download.setText("返回");
            bt_download_small.setText("   下载中   ");
            bt_download_small.setEnabled(false);
        } else {
            switch (gameInfo.getIsTate()) {
                case 0:
                    bt_download.setText("打开");
                    bt_download_small.setText("   打开   ");
                    break;
                case 1:
                    bt_download.setText("安装");
                    bt_download_small.setText("   安装   ");
                    break;
                case 2:
                    bt_download.setText("下载");
                    bt_download_small.setText("   下载   ");
                    break;
                case 5:
                    bt_download.setText("下载");
                    bt_download_small.setText("   下载   ");
                    break;
            }
        }
    }

    /**
     * Clears the list first, so a response whose flag is not "true" leaves it empty. An exception
     * anywhere in the loop is caught, which keeps the games parsed before it and drops the rest. A
     * game with no imgJsonList array throws at getJSONArray and ends the loop there.
     */
    public void parseGames(String result_game) throws IOException {
        try {
            list_game.clear();
            JSONObject json = new JSONObject(result_game);
            if (json.getString("flag").equals("true")) {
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
                    // Icon, screenshots, banner and game file are relative paths in the JSON,
                    // resolved against the response's baseUrl.
                    info.setIcon(UrlUtil.getAbsoluteUrl(baseUrl, json_game.optString("icon")));
                    JSONArray jsimages = json_game.getJSONArray("imgJsonList");
                    List<String> imgs = new ArrayList<String>();
                    info.setImgs(imgs);
                    for (int j = 0; j < jsimages.length(); j++) {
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
                    info.setGameFileName(UrlUtil.getAbsoluteUrl(baseUrl, json_game.optString("gameFileName")));
                    // Each game's button state is worked out on this device as it is parsed, so
                    // the grid starts with the right labels.
                    info.setIsTate(UtiltButtonState.setButtonstate(getActivity(),info));
                    list_game.add(info);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the asset line by line and joins the lines without separators, so lines "a" and "b"
     * give "ab". Any failure is logged and null is returned.
     */
    public String getFromAssets(String fileName) {
        try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));// 默认编码 为UTF-8
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs mQueue to exist, so it can only run after inithuanyipi has created it. The wait dialog
     * is shown only if it is not already showing, so repeated calls do not stack dialogs.
     */
    public void getDataFromWeb(String url) {
        if (dia == null) {
            dia = new WaitDialog(getActivity());
        }
        if (!dia.isShowing()) {
            dia.show();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers responses on the main thread, so parseGames changes list_game on
                // the same thread the adapter reads it from.
                Log.d("TAG", response);
                try {
                    parseGames(response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Sent even when parsing failed. The handler then finds an empty list and hides
                // the grid.
                handler.sendEmptyMessage(OBTAIN_DATA_SUCCESS);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is dismissed here directly, because the handler has no
                // case for OBTAIN_DATA_FAIL.
                Log.e("TAG", error.getMessage(), error);
                handler.sendEmptyMessage(OBTAIN_DATA_FAIL);
                dia.dismiss();
            }
        });
        // Turns off Volley's response cache, so each call goes to the network.
        stringRequest.setShouldCache(false);
        mQueue.add(stringRequest);
        mQueue.start();


    }

    /**
     * Updates both download buttons and the matching grid entry when a package is installed,
     * downloaded or removed. Only the first list entry whose package name is the received
     * name is updated, because each loop breaks on its first match.
     */
    public static class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // current is null until a page has created its views, so broadcasts arriving before
            // that are ignored.
            if (current == null) {
                return;
            }
            // The private fields of the current page are read directly, which the nested class is
            // allowed to do.
            GameInfo gameInfo = current.gameInfo;
            List<GameInfo> list_game = current.list_game;
            GameXiangQingHuanyipiAdpt huanyipiAdpt = current.huanyipiAdpt;
            Button bt_download = current.bt_download;
            Button bt_download_small = current.bt_download_small;
            int j;
            if (intent.getAction().equals(DownloadorInstall.INSTALLSUCCESSFUL)) {
                // strip the "package:" prefix of the data URI
                String packageName = intent.getDataString().substring(8);
                // When gameInfo is null this returns before the grid list is checked, so the list
                // is not updated either.
                if (gameInfo == null) {
                    return;
                }
                if (gameInfo.getPakcageName().equals(packageName)) {
                    bt_download.setText("打开");
                    bt_download_small.setText("打开");
                    bt_download.setEnabled(true);
                    bt_download_small.setEnabled(true);
                }
                if (list_game == null) {
                    return;
                }
                for (j = 0; j < list_game.size(); j++) {
                    if (list_game.get(j).getPakcageName().equals(packageName)) {
                        list_game.get(j).setIsTate(DownloadorInstall.ISDAKAI);
                        huanyipiAdpt.notifyDataSetChanged();
                        break;
                    }
                }
            }
            if (intent.getAction().equals(DownloadorInstall.DOWNLOADSUCCESSFUL)) {
                // For this action the package name comes from an extra, not from the data URI as
                // in the other two cases.
                String packageName = intent.getStringExtra("packageName");

                if (gameInfo == null) {
                    return;
                }
                if (gameInfo.getPakcageName().equals(packageName)) {
                    bt_download.setText("安装");
                    bt_download_small.setText("安装");
                    bt_download.setEnabled(true);
                    bt_download_small.setEnabled(true);
                }
                if (list_game == null) {
                    return;
                }
                for (j = 0; j < list_game.size(); j++) {
                    if (list_game.get(j).getPakcageName().equals(packageName)) {
                        list_game.get(j).setIsTate(DownloadorInstall.ISANZHUANG);
                        huanyipiAdpt.notifyDataSetChanged();
                        break;
                    }
                }


            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                String packageName = intent.getDataString().substring(8);
                if (gameInfo == null) {
                    return;
                }
                if (gameInfo.getPakcageName().equals(packageName)) {
                    // After removal, the state is recomputed from the device instead of being set
                    // to a fixed value. 5 (no APK left) shows download, as in initButtonState.
                    gameInfo.setIsTate(UtiltButtonState.setButtonstate(context, gameInfo));
                    // 0 gives open, 1 install, and 2 or 5 download. Any other state leaves the old
                    // labels but still re-enables both buttons.
                    switch (gameInfo.getIsTate()) {
                        case 0:
                            bt_download.setText("打开");
                            bt_download_small.setText("打开");
                            break;
                        case 1:
                            bt_download.setText("安装");
                            bt_download_small.setText("安装");
                            break;
                        case 2:
                            bt_download.setText("下载");
                            bt_download_small.setText("下载");
                            break;
                        case 5:
                            bt_download.setText("下载");
                            bt_download_small.setText("下载");
                            break;
                    }
                    bt_download.setEnabled(true);
                    bt_download_small.setEnabled(true);
                }
                if (list_game == null) {
                    return;
                }
                for (j = 0; j < list_game.size(); j++) {
                    if (list_game.get(j).getPakcageName().equals(packageName)) {
                        list_game.get(j).setIsTate(UtiltButtonState.setButtonstate(context, list_game.get(j)));
                        huanyipiAdpt.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    private static final int OBTAIN_DATA_SUCCESS = 0;
    private static final int OBTAIN_DATA_FAIL = 1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OBTAIN_DATA_SUCCESS:
                    // A non-empty list refreshes and shows the grid. An empty one hides it but
                    // keeps its space.
                    if (list_game.size() > 0) {
                        huanyipiAdpt.notifyDataSetInvalidated();
                        hlv_huanyipi.setVisibility(View.VISIBLE);

                    } else {
                        hlv_huanyipi.setVisibility(View.INVISIBLE);
                    }
                    // Closes the dialog only on the success path. Failures close it in the error
                    // listener.
                    if (dia.isShowing()) {
                        dia.dismiss();
                    }
                    break;
            }
        }
    };

    private int huanyipi = 0;

    class MyClickLisner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_youxijiemian_huanyipi:
                    // Does nothing with fewer than 4 games. Each step moves the first game to the
                    // end, so the four shown go behind the rest: [A,B,C,D,E,F] gives [E,F,A,B,C,D].
                    if (list_game.size() >= 4) {
                        for (int i = 0; i < 4; i++) {
                            GameInfo info = list_game.get(0);
                            list_game.remove(0);
                            list_game.add(info);
                        }
                        huanyipiAdpt.notifyDataSetInvalidated();
                    }
                    break;
                default:

                    break;
            }
        }
    }

    class MyOnclicklistenering implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Both buttons share this listener, so a click on the small button also acts on the
            // big button's current label. Text that matches none of the four labels does nothing.
            if (bt_download.getText().equals("打开")) {
                ApkMannger.startAplicion(getActivity(), gameInfo.getPakcageName(), gameInfo.getId());
            } else if (bt_download.getText().equals("安装")) {
                // The APK path is built from the game's name under the unzip directory, not from
                // its package name.
                ApkMannger.install(getActivity(), AppConfig.getAfterUnZip() + gameInfo.getName() + ".apk");
            } else if (bt_download.getText().equals("下载")) {
                Tool.showToast(getActivity(), "游戏已加入下载队列");
                // Switching to "返回" right away means a second click finishes the activity instead
                // of queueing the download again. The small button is disabled until a broadcast
                // re-enables it.
                bt_download.setText("返回");
                bt_download_small.setText("   下载中   ");
                bt_download_small.setEnabled(false);
                StartDownload.start(getActivity(), gameInfo);
            } else if (bt_download.getText().equals("返回")) {
                getActivity().finish();
            }
        }

    }
}
