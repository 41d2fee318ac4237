/*
 * Application subclass that holds process-wide state and configures the image loader at startup.
 * onCreate resolves a cache directory, builds the default display options, then initialises
 * ImageLoader with both; the adapters later use it through ImageLoader.getInstance(). It also
 * keeps the home module list in a static field. The download list and the currently toggled
 * download item live in instance fields, and getdownloading looks items up by name.
 */
package com.evrafen.damigamemarket.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.evrafen.damigamemarket.download.DownloadGameInfo;
import com.evrafen.damigamemarket.entity.ShouyeMokuaiInfo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局变量存取类
 **/
public class App extends Application {
	public static final String catchHost = "ppt2/catch";
	/**
	 * Because the field is static, the getter and setter of every App instance share one list; the
	 * setter replaces the reference rather than filling the list.
	 */
	public static  List<ShouyeMokuaiInfo> list_mokuaiinfo = new ArrayList<ShouyeMokuaiInfo>();
	public static final List<String> appRecever = new ArrayList<String>();
	public List<ShouyeMokuaiInfo> getList_mokuaiinfo() {
		return list_mokuaiinfo;
	}

	public void setList_mokuaiinfo(List<ShouyeMokuaiInfo> list_mokuaiinfo) {
		App.list_mokuaiinfo = list_mokuaiinfo;
	}

	public void onCreate() {
		super.onCreate();
		cacheDir = StorageUtils
				.getOwnCacheDirectory(getApplicationContext(), catchHost);
		// This must run before initImageLoader, which reads the options field as the loader's
		// default; in the other order that default would be the still-null field.
		setImageOptions();
		initImageLoader(getApplicationContext());
	}

	DisplayImageOptions options;
	File cacheDir;

	public void initImageLoader(Context context) {
		// Three loader threads run at lowered priority and take the newest request first (LIFO).
		// Disk files are named by MD5 under cacheDir, and the memory cache holds weak references.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.threadPoolSize(3).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.memoryCacheExtraOptions(800, 480)
				.discCacheExtraOptions(800, 480, Bitmap.CompressFormat.PNG, 70,
						null)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(1000).defaultDisplayImageOptions(options)
				.build();

		ImageLoader.getInstance().init(config);

	}

	/*
	 * 图片设置相关设置
	 */
	public DisplayImageOptions setImageOptions() {
		// These are the defaults for any call without its own options: disk caching only,
		// ARGB_4444 bitmaps using half the memory per pixel of ARGB_8888, and integer downsampling
		// on decode.
		options = new DisplayImageOptions.Builder()
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				// 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build(); // 创建配置好的DisplayImageOptions对象
		return options;
	}

	public DisplayImageOptions getImageOptions() {
		return options;
	}

	private List<DownloadGameInfo> downloadItems = new ArrayList<DownloadGameInfo>();

	/**
	 * 获取下载列表
	 */
	public List<DownloadGameInfo> getDownloadItems() {
		return downloadItems;
	}

	public void setDownloadItems(List<DownloadGameInfo> downloadItems) {
		this.downloadItems = downloadItems;
	}

	// 点击暂停、继续或删除的下载项
	private DownloadGameInfo stopOrStartDownloadMovieItem;

	public DownloadGameInfo getStopOrStartDownloadMovieItem() {
		return stopOrStartDownloadMovieItem;
	}

	/**
	 * 获取正在下载游戏的信息
	 */
	public DownloadGameInfo getdownloading(String movieName) {
		DownloadGameInfo downloadgameinfo = null;
		// A linear scan returns the first item whose name ends with the given text, or null when
		// none does. Because it matches suffixes, searching "Ace" also hits "SpaceAce" if that
		// item comes first.
		for (int i = 0; i < downloadItems.size(); i++) {
			if (downloadItems.get(i).getMovieName().endsWith(movieName)) {
				downloadgameinfo = downloadItems.get(i);
				break;
			}
		}
		return downloadgameinfo;
	}

	public void setStopOrStartDownloadMovieItem(
			DownloadGameInfo stopOrStartDownloadMovieItem) {
		this.stopOrStartDownloadMovieItem = stopOrStartDownloadMovieItem;
	}

}
