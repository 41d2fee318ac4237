/*
 * Shows one game's detail screen. A GameInfo passed in the intent sets the page title, and two
 * fragments built from it fill a ViewPager; two tabs above the pager switch pages while a cursor
 * image slides under the selected tab. onCreate must create the Volley queue before init, because
 * init ends by sending a GET with the game id and device IMEI, and the reply only reaches the log.
 * initWith needs the cursor view that init finds, and InitViewPager needs the pager that init
 * finds. Tab clicks and swipes both end in onPageSelected, which recolors the tabs and animates
 * the cursor starting from currIndex.
 */
package com.evrafen.damigamemarket.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrafen.damigamemarket.adapter.MyFragmentPagerAdapter;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.fragment.GameGongLueFragment;
import com.evrafen.damigamemarket.fragment.GameMiaoShuFragment;
import com.evrafen.damigamemarket.tool.AndroidUtil;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.evrafen.damigamemarket.tool.UrlUtil;

import java.util.ArrayList;

public class GameYeMianAct extends FragmentActivity implements View.OnClickListener {
	private int currIndex = 0;// 当前页卡编号
	private int bottomLineWidth;// 游标的宽度
	private int offset = 0;// 动画图片偏移量
	private TextView tv_title;
	private int position_one;
	private ImageView ivBottomLine;

	private LinearLayout ll_shouye;// 第一个底部的线性布局
	private LinearLayout ll_fenlei;// 第二个底部的线性布局

	private TextView tv_game_xiangqing;// 游戏详情
	private TextView tv_game_gonglue;// 游戏攻略
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentsList;

	// 获取游戏信息
	private GameInfo gameInfo;

	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameyemian);
		// The queue must exist before init runs, since init finishes by handing a request to
		// getDataFromWeb, which adds it to mQueue.
		mQueue = Volley.newRequestQueue(this);
		init();
		initWith();
		InitViewPager();

	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatcher threads, so requests still pending are not run
		// once the screen is gone.
		mQueue.stop();
		super.onDestroy();
	}

	/**
	 * 初始化控件等
	 */
	private void init() {

		// The screen needs this extra: without it gameInfo stays null and the getName call below
		// throws a NullPointerException.
		if (getIntent().getSerializableExtra("gameinfo") != null) {
			gameInfo = (GameInfo) getIntent().getSerializableExtra("gameinfo");
		}

		int width = CommonUtil.getScreenWidth(this);
		// 设置标题栏文字
		tv_title = (TextView) findViewById(R.id.tv_gameyemian_gamename);		
		tv_title.setText(gameInfo.getName());

		// 标题栏高度和文字大小根据屏幕高度自适应
		if (CommonUtil.getScreenHeight(this) <= 480) {
			findViewById(R.id.ll_gameyemian_title)
					.setLayoutParams(
							new LinearLayout.LayoutParams(width, CommonUtil
									.getScreenHeight(this) * 50 / 480));
			tv_title.setTextSize(CommonUtil.getScreenHeight(this) * 46 / 960);

		} else if (CommonUtil.getScreenHeight(this) > 480
				&& CommonUtil.getScreenHeight(this) <= 800) {
			findViewById(R.id.ll_gameyemian_title)
					.setLayoutParams(
							new LinearLayout.LayoutParams(width, CommonUtil
									.getScreenHeight(this) * 70 / 800));
			tv_title.setTextSize(22);
		} else {
			tv_title.setTextSize(23);
			findViewById(R.id.ll_gameyemian_title)
					.setLayoutParams(
							new LinearLayout.LayoutParams(width, CommonUtil
									.getScreenHeight(this) * 70 / 960));
		}
		ivBottomLine = (ImageView) findViewById(R.id.iv_gameyemian_bottom_line);
		tv_game_xiangqing = (TextView) findViewById(R.id.tv_title_shouye);
		tv_game_gonglue = (TextView) findViewById(R.id.tv_title_fenlei);
		mPager = (ViewPager) findViewById(R.id.Pager_gamejiemian);

		// The adapter holds two pages, so a limit of 3 keeps both fragments alive and neither is
		// rebuilt when the user switches tabs.
		mPager.setOffscreenPageLimit(3);
		// 第一个底部的线性布局
		ll_shouye = (LinearLayout) findViewById(R.id.ll_shouye);
		ll_shouye.setOnClickListener(this);
		// 第二个底部的线性布局
		ll_fenlei = (LinearLayout) findViewById(R.id.ll_fenlei);
		ll_fenlei.setOnClickListener(this);
		// The query carries the game id, type=0 and the IMEI. The reply is logged and then passed
		// to the handler as what 0 or 1.
		getDataFromWeb(UrlUtil.getAbsoluteUrl(
				getResources().getString(R.string.base_url),
				"/android/dami/gameDownload.do?gameId=" + gameInfo.getId()
						+ "&type=0&imei="
						+ AndroidUtil.getIMEI(GameYeMianAct.this)));
	}

	/**
	 * 初始化图片的位移像素
	 */
	private void initWith() {
		// This is the width from the layout file, so it must be an exact pixel size for the offset
		// arithmetic below to be a distance.
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 得到屏幕宽度
		int screenW = dm.widthPixels;
		// Centers the cursor in the left half of the screen. For example, a screen width of 720
		// and a cursor width of 100 give (360 - 100) / 2 = 130.
		offset = (int) (((screenW / 2.0) - bottomLineWidth) / 2);
		Log.i("MainActivity", "offset=" + offset);
		// The new params replace the layout's own: the height is fixed at 8 px, and the left
		// margin places the cursor under the first tab.
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
				bottomLineWidth, 8);
		p1.setMargins(offset, 0, 0, 0);
		ivBottomLine.setLayoutParams(p1);
		// Distance between the cursor's positions under the two tabs. With the numbers above it is
		// 130*2 + 100 = 360, which is half the screen.
		position_one = offset * 2 + bottomLineWidth;// 0 1两个标签间的偏移量
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		fragmentsList = new ArrayList<Fragment>();
		Fragment gamexiangqing = new GameMiaoShuFragment(gameInfo);
		Fragment gongLueFragment = new GameGongLueFragment(gameInfo);

		fragmentsList.add(gamexiangqing);
		fragmentsList.add(gongLueFragment);

		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		// 设置第一个标签为选中
		tv_game_xiangqing.setTextColor(Color.parseColor("#20b7bc"));
		tv_game_gonglue.setTextColor(Color.parseColor("#1b1d1f"));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shouye:
			// 游戏详情的点击事件
			tv_game_xiangqing.setTextColor(Color.parseColor("#20b7bc"));
			tv_game_gonglue.setTextColor(Color.parseColor("#1b1d1f"));
			// When the page actually changes, setCurrentItem fires onPageSelected, which recolors
			// the tabs again and slides the cursor.
			mPager.setCurrentItem(0);
			break;
		case R.id.ll_fenlei:
			// 游戏攻略的点击事件
			tv_game_xiangqing.setTextColor(Color.parseColor("#1b1d1f"));
			tv_game_gonglue.setTextColor(Color.parseColor("#20b7bc"));
			mPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Only onPageSelected does any work; the scroll callbacks are left empty.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Translations are measured from the cursor's laid-out spot (left margin offset).
			// Going from page 0 to page 1 moves it from 0 to position_one, for example from 0 to
			// 360 px.
			Animation animation = null;
			switch (arg0) {
			case 0:
				// 设置第一个标签为选中
				tv_game_xiangqing.setTextColor(Color.parseColor("#20b7bc"));
				tv_game_gonglue.setTextColor(Color.parseColor("#1b1d1f"));
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
				}
				if (currIndex == 2) {
					animation = new TranslateAnimation(position_one * 2, 0, 0,
							0);
				}
				break;
			case 1:
				tv_game_xiangqing.setTextColor(Color.parseColor("#1b1d1f"));
				tv_game_gonglue.setTextColor(Color.parseColor("#20b7bc"));
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
				}
				if (currIndex == 2) {
					animation = new TranslateAnimation(position_one * 2,
							position_one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_one * 2, 0, 0);
				}
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one * 2, 0,
							0);
				}
				break;
			}
			// Records the page, so the next selection knows where the cursor currently sits.
			currIndex = arg0;
			// The view's layout position never moves, so only fillAfter keeps the cursor under the
			// new tab once the 300 ms slide ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}
	}

	// 联网请求
	private RequestQueue mQueue;

	// Handler用于异步请求数据成功
	private Handler handler = new Handler() {
		// Neither result code triggers any action; the reply only reaches the log.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;

			case 1:
				break;
			}
		};
	};

	/**
	 * 获取网页数据
	 * 
	 * @param url
	 */
	public void getDataFromWeb(String url) {
		// Volley delivers both callbacks on the main thread, so they may post to this handler
		// directly.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						handler.sendEmptyMessage(0);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						handler.sendEmptyMessage(1);
					}

				});
		// Caching is off, so every opening of the screen sends a fresh request rather than reusing
		// a stored reply.
		stringRequest.setShouldCache(false);
		mQueue.add(stringRequest);
		mQueue.start();
	}
}
