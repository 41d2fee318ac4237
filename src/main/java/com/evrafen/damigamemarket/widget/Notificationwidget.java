package com.evrafen.damigamemarket.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.app.App;
import com.evrafen.damigamemarket.download.DownloadGameInfo;
import com.evrafen.damigamemarket.download.DownloadManagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;

/**
 * Keeps one ongoing download notification per notificationId and refreshes it until successdownload
 * is called.
 */
public class Notificationwidget {
	
	private App mApp = new App();
	private DownloadGameInfo info;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	private Context context;

	private RemoteViews contentView;
	int notificationId;

	Notification note;
	NotificationManager notiManage;

	public Notificationwidget(Context context, DownloadGameInfo info,
			int notificationId) {
		this.info = info;
		this.context = context;
		this.notificationId = notificationId;
		this.notiManage = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		note = new Notification();
		// Ongoing flag keeps the notification from being swiped away while the download runs.
		note.flags = Notification.FLAG_ONGOING_EVENT;
		// A notification without a small icon is not shown, so it is set before the first post.
		note.icon = R.drawable.iconsmall;
		contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification);
	}

	public Notification getNote() {
		return note;
	}

	public void setNote(Notification note) {
		this.note = note;
	}

	// Refreshes the progress shown in the notification every 1.5 seconds
	private Runnable runnable = new Runnable() {

		public void run() {
			mApp.getdownloading(info.getMovieName());
			contentView.setTextViewText(R.id.notificationPercent, info.getPercentage() + "");
			contentView.setProgressBar(R.id.notificationProgress,
					info.getProgressCount(), info.getCurrentProgress(), false);
			note.contentView = contentView;
			notiManage.notify(notificationId, note);
			// Reschedules itself, so updates continue until removeCallbacks(runnable) in
			// successdownload.
			handler.postDelayed(this, 1500);
		}
	};

	public void setnotfication() {
		System.out.println(new File(info.getFilePath() + ".apk")
				.getAbsolutePath() + "AAAAAAAAAAAAAAAAAAAAAAA");
		contentView.setTextViewText(R.id.notificationTitle, "正在下载"
				+ info.getMovieName());
		contentView.setTextViewText(R.id.notificationPercent, info.getPercentage()+"");
		contentView.setProgressBar(R.id.notificationProgress,
				info.getProgressCount(), info.getCurrentProgress(),
				false);
		// The icon loads asynchronously; the click intent and ticker are set only when loading
		// completes, so if the image fails the earlier notify posts without them. The
		// refresh loop posts them: the load may end after the download was paused or finished.
		ImageLoader.getInstance().loadImage(info.getMovieHeadImagePath(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						contentView.setImageViewBitmap(R.id.notification_gameImage,
								loadedImage);
						Intent i = new Intent(context, DownloadManagerActivity.class);
						// notificationId is also the request code, keeping each download's
						// PendingIntent distinct.
						note.contentIntent = PendingIntent.getActivity(context, notificationId, i, 0);
						note.contentView = contentView;
						note.tickerText = "正在下载";
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		notiManage.notify(notificationId, note);
		// Starts the repeating refresh; calling this twice would schedule two refresh loops for
		// the same id.
		handler.postDelayed(runnable, 1500);
	}

	/**
	 * Stops the refresh loop first so a late run cannot overwrite the finished state with progress
	 * again.
	 */
	public void successdownload(int notificationId, Notification notification) {
		handler.removeCallbacks(runnable);
		// Replaces the ongoing flag, so the finished notification can be dismissed and clears
		// itself when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The install target is the file path plus ".apk"; tapping opens the package installer for
		// it.
		Uri uri = Uri.fromFile(new File(info.getFilePath() + ".apk"));
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(uri,
				"application/vnd.android.package-archive");
		notification.contentIntent = PendingIntent.getActivity(context, notificationId,
				installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setViewVisibility(R.id.notificationProgress, View.GONE);
		contentView.setViewVisibility(R.id.notificationPercent, View.GONE);
		contentView.setViewVisibility(R.id.notificationsuccess, View.VISIBLE);
		notiManage.notify(notificationId, notification);
	}

	/**
	 * Stops the refresh loop and removes the notification (download paused, failed or deleted).
	 */
	public void cancelnotfication() {
		handler.removeCallbacks(runnable);
		notiManage.cancel(notificationId);
	}

}
