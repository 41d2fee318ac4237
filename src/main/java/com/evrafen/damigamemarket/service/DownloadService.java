package com.evrafen.damigamemarket.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evrafen.damigamemarket.app.App;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.app.DownloadorInstall;
import com.evrafen.damigamemarket.db.DBHelper;
import com.evrafen.damigamemarket.db.Dao;
import com.evrafen.damigamemarket.download.AgentConstant;
import com.evrafen.damigamemarket.download.DownloadGameInfo;
import com.evrafen.damigamemarket.download.GetUid;
import com.evrafen.damigamemarket.tool.DateUtil;
import com.evrafen.damigamemarket.widget.Notificationwidget;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载服务. "servicetype": 99 新下载, 3 暂停, 7 继续/重试, 8 删除, 10 加载未完成的任务.
 * 下载状态: 2 下载中, 3 暂停, 4 开始, 5 下载失败, 6 完成, 12 等待中
 */
public class DownloadService extends Service {

	// 同时下载的个数, 其余的等待中(12)
	private static final int MAX_DOWNLOADING = 2;

	private App app;
	private Dao dao;
	// 通知栏在主线程更新
	private Handler handler = new Handler(Looper.getMainLooper());
	// uuid -> 正在下载的线程
	private Map<String, DownloadThread> threads = new HashMap<String, DownloadThread>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (App) getApplication();
		dao = new Dao(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		switch (intent.getIntExtra("servicetype", 0)) {
		case 99:
			addTask((DownloadGameInfo) intent.getSerializableExtra("downloadurl"));
			break;
		case 3:
			pause(app.getStopOrStartDownloadMovieItem());
			break;
		case 7:
			resume(app.getStopOrStartDownloadMovieItem());
			break;
		case 8:
			delete(app.getStopOrStartDownloadMovieItem());
			break;
		case 10:
			loadTasks();
			break;
		default:
			break;
		}
		return START_NOT_STICKY;
	}

	private synchronized void addTask(DownloadGameInfo info) {
		info.setUuid(GetUid.getuid(info.getMovieId(), info.getVersionCode()));
		info.setFilePath(AppConfig.getAfterUnZip() + info.getMovieName());
		info.setPercentage("0%");
		// 先于下载线程发出, 否则小文件的 DOWNLOADSUCCESSFUL 可能先到
		Intent intent = new Intent(DownloadorInstall.STARTDOWNLOAD);
		intent.putExtra("packageName", info.getPakcageName());
		sendBroadcast(intent, AppConfig.per);
		List<DownloadGameInfo> items = app.getDownloadItems();
		DownloadGameInfo old = findItem(info.getUuid());
		if (old != null && old.getDownloadState() != 6) {
			// 已在下载列表中: 继续原来的任务
			if (!threads.containsKey(old.getUuid()) && old.getDownloadState() != 12) {
				start(old);
			}
		} else {
			if (old != null) {
				items.remove(old);
			}
			synchronized (Dao.Lock) {
				if (dao.isHasInfors(info.getUuid())) {
					dao.saveInfos(info, this, AgentConstant.DOWNLOADTASK_TABLE);
				}
			}
			items.add(info);
			start(info);
		}
	}

	private synchronized void pause(DownloadGameInfo info) {
		stop(info);
		info.setDownloadState(3);
		updateTask(info);
		startWaiting();
	}

	private synchronized void resume(DownloadGameInfo info) {
		if (!threads.containsKey(info.getUuid())) {
			start(info);
		}
	}

	private synchronized void delete(DownloadGameInfo info) {
		stop(info);
		synchronized (Dao.Lock) {
			dao.delete(info.getUuid());
		}
		new File(info.getFilePath()).delete();
		new File(info.getFilePath() + ".apk").delete();
		app.getDownloadItems().remove(info);
		startWaiting();
	}

	private synchronized void loadTasks() {
		if (!app.getDownloadItems().isEmpty()) {
			return;
		}
		List<DownloadGameInfo> list;
		synchronized (Dao.Lock) {
			list = dao.findalldata(AgentConstant.DOWNLOADTASK_TABLE);
		}
		List<DownloadGameInfo> items = new ArrayList<DownloadGameInfo>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getDownloadState() != 6) {
				items.add(list.get(i));
			}
		}
		app.setDownloadItems(items);
		// 上次在下载或等待的任务继续下载
		for (int i = 0; i < items.size(); i++) {
			int state = items.get(i).getDownloadState();
			if (state == 2 || state == 4 || state == 12) {
				start(items.get(i));
			}
		}
	}

	private DownloadGameInfo findItem(String uuid) {
		List<DownloadGameInfo> items = app.getDownloadItems();
		for (int i = 0; i < items.size(); i++) {
			if (uuid.equals(items.get(i).getUuid())) {
				return items.get(i);
			}
		}
		return null;
	}

	/** 有空位时开始下载, 否则等待中 */
	private void start(DownloadGameInfo info) {
		if (threads.size() < MAX_DOWNLOADING) {
			info.setDownloadState(2);
			final DownloadThread thread = new DownloadThread(info);
			threads.put(info.getUuid(), thread);
			handler.post(new Runnable() {
				public void run() {
					thread.notification = new Notificationwidget(DownloadService.this,
							thread.info, thread.notificationId);
					thread.notification.setnotfication();
				}
			});
			thread.start();
		} else {
			info.setDownloadState(12);
		}
		updateTask(info);
	}

	private void stop(DownloadGameInfo info) {
		final DownloadThread thread = threads.remove(info.getUuid());
		if (thread != null) {
			thread.stopped = true;
			handler.post(new Runnable() {
				public void run() {
					thread.notification.cancelnotfication();
				}
			});
		}
	}

	/** 开始等待中的任务 */
	private void startWaiting() {
		List<DownloadGameInfo> items = app.getDownloadItems();
		for (int i = 0; i < items.size() && threads.size() < MAX_DOWNLOADING; i++) {
			if (items.get(i).getDownloadState() == 12) {
				start(items.get(i));
			}
		}
	}

	private synchronized void finished(DownloadThread thread) {
		if (threads.get(thread.info.getUuid()) == thread) {
			threads.remove(thread.info.getUuid());
		}
		startWaiting();
	}

	private void updateTask(DownloadGameInfo info) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.PROGRESSCOUNT, info.getProgressCount());
		values.put(DBHelper.CURRENTPROGRESS, info.getCurrentProgress());
		values.put(DBHelper.PERCENTAGE, info.getPercentage());
		values.put(DBHelper.DOWNLOADSTATE, info.getDownloadState());
		values.put(DBHelper.FINISHTIME, info.getFinishTime());
		synchronized (Dao.Lock) {
			dao.updateShelfProgress(info.getUuid(), values);
		}
	}

	class DownloadThread extends Thread {
		DownloadGameInfo info;
		int notificationId;
		// 只在主线程使用
		Notificationwidget notification;
		// 暂停或删除
		volatile boolean stopped;

		DownloadThread(DownloadGameInfo info) {
			this.info = info;
			this.notificationId = info.getUuid().hashCode();
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream in = null;
			RandomAccessFile out = null;
			try {
				long done = info.getCurrentProgress();
				conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					// 服务器不支持断点, 从头下载
					done = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				long total = done + conn.getContentLength();
				info.setProgressCount(total);
				File file = new File(info.getFilePath());
				out = new RandomAccessFile(file, "rw");
				out.setLength(done);
				out.seek(done);
				in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				int len;
				long lastSave = System.currentTimeMillis();
				while (!stopped && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					info.setCurrentProgress(done);
					info.setPercentage(done * 100 / total + "%");
					if (System.currentTimeMillis() - lastSave > 1000) {
						updateTask(info);
						lastSave = System.currentTimeMillis();
					}
				}
				if (stopped) {
					updateTask(info);
					return;
				}
				if (done < total) {
					throw new IOException("connection closed at " + done + "/" + total);
				}
				out.close();
				out = null;
				file.renameTo(new File(info.getFilePath() + ".apk"));
				info.setFinishTime(DateUtil.getToday());
				info.setDownloadState(6);
				updateTask(info);
				synchronized (Dao.Lock) {
					if (dao.isHasFile(info.getPakcageName(), DBHelper.HAS_DOWNLOADTASK_TABLE)) {
						dao.saveInfos(info, DownloadService.this, DBHelper.HAS_DOWNLOADTASK_TABLE);
					}
				}
				Intent intent = new Intent(DownloadorInstall.DOWNLOADSUCCESSFUL);
				intent.putExtra("packageName", info.getPakcageName());
				sendBroadcast(intent, AppConfig.per);
				handler.post(new Runnable() {
					public void run() {
						notification.successdownload(notificationId, notification.getNote());
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				if (!stopped) {
					info.setDownloadState(5);
					updateTask(info);
					handler.post(new Runnable() {
						public void run() {
							notification.cancelnotfication();
						}
					});
				}
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
				finished(this);
			}
		}
	}
}
