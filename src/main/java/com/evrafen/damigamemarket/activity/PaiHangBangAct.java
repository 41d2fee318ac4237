/*
 * Shows three ranking lists as fragments in a swipeable ViewPager, with a header tab row and an
 * underline that slides under the selected tab. onCreate runs three steps in order: look up the
 * views, size the title bar and underline from the screen, then install the pages and the page
 * listener. Tapping a header tab or swiping a page selects it, and the listener then moves the
 * underline using the shared offset, position_one and currIndex fields. The back key exits through
 * Tool.ExitApp instead of just closing this screen.
 */
package com.evrafen.damigamemarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrafen.damigamemarket.adapter.MyFragmentPagerAdapter;
import com.evrafen.damigamemarket.download.DownloadManagerActivity;
import com.evrafen.damigamemarket.fragment.GameBiaoShengBangFragment;
import com.evrafen.damigamemarket.fragment.GameReDuFragment;
import com.evrafen.damigamemarket.fragment.GameZuiXinBangFragment;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.evrafen.damigamemarket.tool.Tool;

import java.util.ArrayList;

public class PaiHangBangAct extends FragmentActivity  implements View.OnClickListener{

	private ViewPager mPager;
	private TextView tv_zuixin,tv_biaosheng,tv_redu;
	private LinearLayout ll_shouye,ll_fenlei,ll_zhuanti;
	private ArrayList<Fragment> fragmentsList;
	private ImageView ivBottomLine;
	/**
	 * Underline width in pixels, read from its layout params in initWith.
	 */
	private int bottomLineWidth;
	/**
	 * Horizontal distance between two adjacent tab positions, which is the width of one tab.
	 */
	private int position_one;
	private int offset = 0;
	/**
	 * Index of the page the underline currently sits under, so the next animation knows its
	 * starting x.
	 */
	private int currIndex = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_paihangbang);
		// The order matters: initWith reads ivBottomLine and InitViewPager uses mPager, and both
		// are looked up in init.
		init();
		initWith();
		InitViewPager();
	}
	private void initWith() {
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		int width=CommonUtil.getScreenWidth(this);
		TextView tv_title=(TextView) findViewById(R.id.tv_paihangbang_title);
		// Picks one of three height bands for the title bar. At a 480px-tall screen the bar is
		// 480*50/480=50px with text size 480*46/960=23. At 800px the bar is 70px. At 1920px it is
		// 1920*70/960=140px.
		if (CommonUtil.getScreenHeight(this)<=480) {
			findViewById(R.id.ll_paihangbang_title).setLayoutParams(new LinearLayout.LayoutParams(width, CommonUtil.getScreenHeight(this)*50/480));
			tv_title.setTextSize(CommonUtil.getScreenHeight(this)*46/960);
		}
		else if (CommonUtil.getScreenHeight(this)>480&&CommonUtil.getScreenHeight(this)<=800) {
			findViewById(R.id.ll_paihangbang_title).setLayoutParams(new LinearLayout.LayoutParams(width, CommonUtil.getScreenHeight(this)*70/800));
			tv_title.setTextSize(22);
		}else {
			tv_title.setTextSize(23);
			findViewById(R.id.ll_paihangbang_title).setLayoutParams(new LinearLayout.LayoutParams(width, CommonUtil.getScreenHeight(this)*70/960));
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the underline within one third of the screen width. For example, screenW=720 and
		// bottomLineWidth=100 give (240-100)/2=70.
		offset = (int) (((screenW / 3.0) - bottomLineWidth) / 2);
		Log.i("MainActivity", "offset=" + offset);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(bottomLineWidth,8);
		p1.setMargins(offset, 0, 0, 0);
		ivBottomLine.setLayoutParams(p1);
		// In that example, 70*2+100=240, exactly one tab width. Page i therefore sits at
		// i*position_one from the starting margin.
		position_one = offset * 2 + bottomLineWidth;
	}
	private void init() {
		tv_zuixin=(TextView) findViewById(R.id.tv_title_shouye);
		tv_biaosheng=(TextView) findViewById(R.id.tv_title_fenlei);
		tv_redu=(TextView) findViewById(R.id.tv_title_zhuanti);
		ivBottomLine = (ImageView)findViewById(R.id.iv_bottom_line);

		mPager=(ViewPager) findViewById(R.id.Pager_paihangbang);
		// A limit of 3 keeps all three ranking fragments alive while the user swipes.
		mPager.setOffscreenPageLimit(3);
		
		ll_shouye=(LinearLayout) findViewById(R.id.ll_shouye);
		ll_shouye.setOnClickListener(this);
		ll_fenlei=(LinearLayout) findViewById(R.id.ll_fenlei);
		ll_fenlei.setOnClickListener(this);
		ll_zhuanti=(LinearLayout) findViewById(R.id.ll_zhuanti);
		ll_zhuanti.setOnClickListener(this);
		}
	private void InitViewPager() {
		fragmentsList = new ArrayList<Fragment>();
		Fragment zuiXinFragment=new GameZuiXinBangFragment();
		Fragment biaoShengFragment=new GameBiaoShengBangFragment();
		Fragment reDuFragment=new GameReDuFragment();
		fragmentsList.add(zuiXinFragment);
		fragmentsList.add(biaoShengFragment);
		fragmentsList.add(reDuFragment);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentsList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shouye:
			mPager.setCurrentItem(0);
			break;
		case R.id.ll_fenlei:
			mPager.setCurrentItem(1);
			break;
		case R.id.ll_zhuanti:
			mPager.setCurrentItem(2);
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		public void onPageScrollStateChanged(int arg0) {}

		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		/**
		 * Builds a horizontal TranslateAnimation from the old tab's x to the new one, using
		 * multiples of position_one relative to the initial margin. For example, going from page 0
		 * to page 2 moves 0 to 480 in the 720px example.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
				}
				if (currIndex == 2) {
					animation = new TranslateAnimation(position_one*2, 0, 0, 0);
				}

				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
				}
				if (currIndex == 2) {
					animation = new TranslateAnimation(position_one*2, position_one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, position_one*2, 0, 0);
				}
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one*2, 0, 0);
				}
				break;
			}
			// currIndex is updated before the animation runs, so the next selection starts from
			// this page.
			currIndex = arg0;
			// Fill-after keeps the underline at the end position, because the animation does not
			// move the view's real layout position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}
	}
	/**
	 * Opens the download manager screen. Its public View-parameter signature matches the form
	 * Android uses for layout onClick handlers.
	 */
	public void downloadmannger(View view) {
		Intent intent = new Intent(PaiHangBangAct.this,
				DownloadManagerActivity.class);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and handed to Tool.ExitApp, so it never reaches the default
			// activity handling.
			Tool.ExitApp(this);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	
	
	
}
