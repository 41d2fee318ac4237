package com.evrafen.damigamemarket.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrafen.damigamemarket.app.App;
import com.evrafen.damigamemarket.service.DownloadService;

/**
 * Base of the download screens: access to the application's download list and to the download
 * service.
 */
public class BaseActivity extends Activity {
	protected Context mContext;

	public void initView() {
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public App getMyApp() {
		return (App) getApplication();
	}

	/**
	 * 下载服务的Intent
	 */
	public Intent getServiceIntent() {
		return new Intent(this, DownloadService.class);
	}

	/** 返回 */
	public void back(View v) {
		finish();
	}
}
