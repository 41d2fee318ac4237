package com.evrafen.damigamemarket.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.entity.UpdateInfo;
import com.evrafen.damigamemarket.tool.AndroidFileUtil;
import com.evrafen.damigamemarket.tool.ApkMannger;
import com.evrafen.damigamemarket.tool.FileCloseUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 下载新版本的apk并安装
 */
public class MyService extends Service {

	// ApkMannger建有Handler, 要在主线程调用
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final UpdateInfo updateInfo = (UpdateInfo) intent.getSerializableExtra("updateinfo");
		new Thread(new Runnable() {
			public void run() {
				final String path = download(updateInfo);
				handler.post(new Runnable() {
					public void run() {
						if (path != null) {
							ApkMannger.install(getApplicationContext(), path);
						}
						stopSelf();
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** 返回下载好的文件, 失败时返回null */
	private String download(UpdateInfo updateInfo) {
		// 放在DaMiApk下, 不放unzip/(那里的apk都算待安装的游戏)
		String path = AndroidFileUtil.getSdcardPathFileName(AppConfig.APP_NAME_EN_READER
				+ "/update.apk");
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(updateInfo.getPath()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			in = conn.getInputStream();
			out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			FileCloseUtil.closeFileOutputStream(out);
			FileCloseUtil.closeInputStream(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
