/*
 * Tab host that embeds four child activities, one per bottom button, into a single LinearLayout
 * through the LocalActivityManager. Each child's decor view is built on first selection, kept in
 * view1 to view4 and reattached on later clicks instead of being restarted. The pressed button
 * turns "#1d2839" and the others "#2d3e58". Creation also opens the recommendation dialog, and the
 * back key hands exit to Tool.ExitApp.
 */
package com.evrafen.damigamemarket.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrafen.damigamemarket.tool.Tool;
import com.evrafen.damigamemarket.widget.RecommendAdDialog;

public class MainActivity extends ActivityGroup implements View.OnClickListener {
	private TextView btn1;
	private TextView btn2;
	private TextView btn3;
	private TextView btn4;
	private LinearLayout layout;
	private View view1;
	private View view2;
	private View view3;
	private View view4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		btn1 = (TextView) findViewById(R.id.btn1);
		btn2 = (TextView) findViewById(R.id.btn2);
		btn3 = (TextView) findViewById(R.id.btn3);
		btn4 = (TextView) findViewById(R.id.btn4);
		layout = (LinearLayout) findViewById(R.id.layout);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);

		// The home tab is shown at start; addLayout highlights only btn1.
		addLayout();
		// 推荐广告的弹框
		new RecommendAdDialog(MainActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			btn1.setBackgroundColor(Color.parseColor("#1d2839"));
			btn2.setBackgroundColor(Color.parseColor("#2d3e58"));
			btn3.setBackgroundColor(Color.parseColor("#2d3e58"));
			btn4.setBackgroundColor(Color.parseColor("#2d3e58"));
			// A view can have only one parent, so the container is emptied before a cached decor
			// view is added back.
			layout.removeAllViews();
			addLayout();
			break;
		case R.id.btn2:
			btn1.setBackgroundColor(Color.parseColor("#2d3e58"));
			btn2.setBackgroundColor(Color.parseColor("#1d2839"));
			btn3.setBackgroundColor(Color.parseColor("#2d3e58"));
			btn4.setBackgroundColor(Color.parseColor("#2d3e58"));
			layout.removeAllViews();
			if (view2 == null) {
				// The activity id "view2" names the child within the LocalActivityManager; the
				// decor view is cached, so later clicks reattach it without a new start.
				view2 = getLocalActivityManager().startActivity("view2",
						new Intent(this, PaiHangBangAct.class)).getDecorView();
				view2.setLayoutParams(lp());
				layout.addView(view2);
			} else {
				layout.addView(view2);
			}
			break;
		case R.id.btn3:
			btn1.setBackgroundColor(Color.parseColor("#2d3e58"));
			btn2.setBackgroundColor(Color.parseColor("#2d3e58"));
			btn3.setBackgroundColor(Color.parseColor("#1d2839"));
			btn4.setBackgroundColor(Color.parseColor("#2d3e58"));
			layout.removeAllViews();
			if (view3 == null) {
				view3 = getLocalActivityManager().startActivity("view3",
						new Intent(this, FenLeiAct.class)).getDecorView();
				view3.setLayoutParams(lp());
				layout.addView(view3);
			} else {
				layout.addView(view3);
			}
			// After the swap to this tab, focus is moved onto the container.
			layout.setFocusable(true);
			layout.requestFocusFromTouch();
			break;
		case R.id.btn4:
			btn1.setBackgroundColor(Color.parseColor("#2d3e58"));
			btn2.setBackgroundColor(Color.parseColor("#2d3e58"));
			btn3.setBackgroundColor(Color.parseColor("#2d3e58"));
			btn4.setBackgroundColor(Color.parseColor("#1d2839"));
			layout.removeAllViews();
			if (view4 == null) {
				view4 = getLocalActivityManager().startActivity("view4",
						new Intent(this, ZiXunAct.class)).getDecorView();
				view4.setLayoutParams(lp());
				layout.addView(view4);
			} else {
				layout.addView(view4);
			}
			break;
		default:
			break;
		}
	}

	public void addLayout() {
		btn1.setBackgroundColor(Color.parseColor("#1d2839"));
		if (view1 == null) {
			view1 = getLocalActivityManager().startActivity("view1",
					new Intent(this, ShouYeAct.class)).getDecorView();
			view1.setLayoutParams(lp());
			layout.addView(view1);
		} else {
			layout.addView(view1);
		}
	}

	/**
	 * Returns new MATCH_PARENT params on each call, so every child fills the container.
	 */
	public ViewGroup.LayoutParams lp() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return params;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event first moves focus to the container and is then dispatched as usual.
		layout.setFocusable(true);
		layout.requestFocusFromTouch();
		return super.dispatchKeyEvent(event);
	}

	// 手机按下返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so the default finish does not run; Tool.ExitApp handles
		// leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Tool.ExitApp(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
