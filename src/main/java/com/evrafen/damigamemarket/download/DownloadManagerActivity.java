/*
 * Screen that lists games in three expandable lists: awaiting install, downloading and installed.
 * initView builds each list with one empty placeholder group, starts the download service when the
 * app holds no download items, and posts a runnable that every 1.5 seconds reloads the downloading
 * list from the application and re-measures all three lists. Each onResume starts a thread running
 * initdata, which sorts recorded downloads and APK files found on disk into two new groups. The
 * handler then swaps those groups in on the main thread. onDestroy removes the runnable so the
 * loop stops.
 */
package com.evrafen.damigamemarket.download;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.adapter.MyExpandableListAdapter_downloading;
import com.evrafen.damigamemarket.adapter.MyExpandableListAdapter_intall;
import com.evrafen.damigamemarket.adapter.MyExpandableListAdapter_nointall;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.db.DBHelper;
import com.evrafen.damigamemarket.db.Dao;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.entity.GroupInfo;
import com.evrafen.damigamemarket.entity.MyFile;
import com.evrafen.damigamemarket.tool.ApkSearchUtils;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.evrafen.damigamemarket.tool.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerActivity extends BaseActivity {

	/**
	 * Bound in initView: weianzhuang shows adapter_Not, xiazaizhong shows adapter_download, and
	 * yianzhuang shows adapter_install.
	 */
	private ExpandableListView exlistView_weianzhuang, exlistView_xiazaizhong,
			exlistView_yianzhuang;

	/** 下载框的数据源 **/
	private MyExpandableListAdapter_downloading adapter_download;
	private MyExpandableListAdapter_intall adapter_install;
	private MyExpandableListAdapter_nointall adapter_Not;

	/**
	 * Each of these three lists holds exactly one GroupInfo, which is the single group its adapter
	 * shows.
	 */
	private List<GroupInfo> list_gGroupInfos_Not;
	private List<GroupInfo> list_gGroupInfos_install;
	private List<GroupInfo> list_gGroupInfos_download;

	/**
	 * Back only the placeholder groups; initdata fills its own local lists of the same names
	 * instead.
	 */
	private List<MyFile> list_Inall;
	private List<MyFile> list_notInall;

	/**
	 * Created in initView and later used from the background thread in initdata.
	 */
	private Dao dao;

	/**
	 * Starts as an empty list so the downloading adapter is built with a non-null list before the
	 * first refresh.
	 */
	private List<DownloadGameInfo> movies;


	/**
	 * Runs on the main thread, so the lists bound to adapters are only swapped here, after a
	 * background scan has built its groups.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(
				Message msg) {
			// Each initdata run builds new groups on a worker thread and hands them over in msg.obj;
			// putting them in here keeps the adapters' own lists changed only on the UI thread.
			GroupInfo[] groups = (GroupInfo[]) msg.obj;
			// groups[0] is the awaiting-install group and groups[1] the installed one, matching
			// the array order built at the end of initdata.
			list_gGroupInfos_Not.clear();
			list_gGroupInfos_Not.add(groups[0]);
			list_gGroupInfos_install.clear();
			list_gGroupInfos_install.add(groups[1]);
			adapter_install.notifyDataSetChanged();
			adapter_Not.notifyDataSetChanged();
		}
	};

	// 每 1.5 秒刷新一次下载列表
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			
			// When the application returns null, the adapter keeps the list it already had.
			movies = getMyApp().getDownloadItems();
			if(movies != null){
				if (adapter_download != null) {
					adapter_download.setMovies(movies);
					adapter_download.notifyDataSetChanged();
				} else {
					adapter_download = new MyExpandableListAdapter_downloading(
							DownloadManagerActivity.this,
							list_gGroupInfos_download, movies);
				}
			}
			// 列表在 ScrollView 里, 高度随数据和展开的组重新计算
			Utility.setListViewHeightBasedOnChildren(exlistView_weianzhuang);
			Utility.setListViewHeightBasedOnChildren(exlistView_xiazaizhong);
			Utility.setListViewHeightBasedOnChildren(exlistView_yianzhuang);
			// Reposting itself keeps the refresh going until onDestroy removes it.
			handler.postDelayed(this, 1500);
		}
	};

	@Override
	public void onDestroy() {
		// Removed first so no further refresh touches the views after the activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadmannger);
		setmContext(DownloadManagerActivity.this);
		initView();
	}

	@Override
	public void initView() {
		super.initView();

		dao = new Dao(getBaseContext());

		// Used as the width of the title bar in every branch below.
		int x = CommonUtil.getScreenWidth(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_downmannger_title);
		System.out.println(CommonUtil.getScreenHeight(this)
				+ "???????????????????????");
		// Title bar height scales with screen height using integer arithmetic. A 480-pixel screen
		// gets 50*480/480 = 50 and text size 46*480/960 = 23. An 800-pixel screen gets 70, and a
		// 1280-pixel screen gets 70*1280/960 = 93 after truncation.
		if (CommonUtil.getScreenHeight(this) <= 480) {
			findViewById(R.id.ll_downloadmannger_title).setLayoutParams(
					new LinearLayout.LayoutParams(x, 50 * CommonUtil
							.getScreenHeight(this) / 480));
			tv_title.setTextSize(46 * CommonUtil.getScreenHeight(this) / 960);
		} else if (CommonUtil.getScreenHeight(this) > 480
				&& CommonUtil.getScreenHeight(this) <= 800) {
			findViewById(R.id.ll_downloadmannger_title).setLayoutParams(
					new LinearLayout.LayoutParams(x, 70 * CommonUtil
							.getScreenHeight(this) / 800));
			tv_title.setTextSize(22f);
		} else {
			tv_title.setTextSize(23f);
			findViewById(R.id.ll_downloadmannger_title).setLayoutParams(
					new LinearLayout.LayoutParams(x, 70 * CommonUtil
							.getScreenHeight(this) / 960));
		}
		exlistView_weianzhuang = (ExpandableListView) findViewById(R.id.elv_download_daianzhuang);
		exlistView_xiazaizhong = (ExpandableListView) findViewById(R.id.elv_download_xiazaizhong);
		exlistView_yianzhuang = (ExpandableListView) findViewById(R.id.elv_download_yianzhuang);

		// Passing null hides the default expand arrow on each group header.
		exlistView_weianzhuang.setGroupIndicator(null);
		exlistView_xiazaizhong.setGroupIndicator(null);
		exlistView_yianzhuang.setGroupIndicator(null);
		
		
		list_gGroupInfos_Not = new ArrayList<GroupInfo>();
		list_gGroupInfos_download = new ArrayList<GroupInfo>();
		list_gGroupInfos_install = new ArrayList<GroupInfo>();
		list_Inall = new ArrayList<MyFile>();
		list_notInall = new ArrayList<MyFile>();
		movies = new ArrayList<DownloadGameInfo>();
		
		// Placeholder groups with a count of 0 give the lists their headers before the first
		// initdata run delivers real content.
		GroupInfo groupInfo = new GroupInfo();
		groupInfo.setTitle("待安装");
		groupInfo.setCount(list_notInall.size());
		groupInfo.setList_myFlies(list_notInall);

		List<GameInfo> list_downloading = new ArrayList<GameInfo>();
		GroupInfo downloadGroupInfo = new GroupInfo();
		downloadGroupInfo.setTitle("下载中");
		downloadGroupInfo.setCount(list_downloading.size());
		downloadGroupInfo.setList_gameInfo(list_downloading);

		GroupInfo groupInfo_in = new GroupInfo();
		groupInfo_in.setTitle("已安装");
		groupInfo_in.setCount(list_Inall.size());
		groupInfo_in.setList_myFlies(list_Inall);

		list_gGroupInfos_Not.add(groupInfo);
		list_gGroupInfos_download.add(downloadGroupInfo);
		list_gGroupInfos_install.add(groupInfo_in);
		adapter_Not = new MyExpandableListAdapter_nointall(this,
				list_gGroupInfos_Not);
		adapter_download = new MyExpandableListAdapter_downloading(this,
				list_gGroupInfos_download, movies);
		adapter_install = new MyExpandableListAdapter_intall(this,
				list_gGroupInfos_install);
		exlistView_weianzhuang.setAdapter(adapter_Not);
		Utility.setListViewHeightBasedOnChildren(exlistView_weianzhuang);
		// Only the awaiting-install list is expanded at start. Its height was measured before
		// expanding, and the periodic refresh re-measures it.
		exlistView_weianzhuang.expandGroup(0);
		exlistView_xiazaizhong.setAdapter(adapter_download);
		Utility.setListViewHeightBasedOnChildren(exlistView_xiazaizhong);
		
		exlistView_yianzhuang.setAdapter(adapter_install);
		Utility.setListViewHeightBasedOnChildren(exlistView_yianzhuang);
		
		// 没有下载任务时启动服务加载
		if(getMyApp().getDownloadItems() == null){
			Intent i = getServiceIntent();
			i.putExtra("servicetype", 10);
			startService(i);
		}else if(getMyApp().getDownloadItems().size() ==0){
			Intent i = getServiceIntent();
			i.putExtra("servicetype", 10);
			startService(i);
		}
		// A delay of 0 runs the first refresh on the main thread right after the current work, and
		// that refresh then reschedules itself.
		handler.postDelayed(runnable, 0);
		
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The database query and directory walk run off the main thread. Each resume starts a
		// fresh thread, and those threads queue on initdata's lock.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				initdata();
			}
		}).start();
	}
	/**
	 * Synchronized: runs started by quick resumes share dao, whose lookups close the database, so
	 * they take turns.
	 */
	private synchronized void initdata() {
		ApkSearchUtils apkSearchUtils = new ApkSearchUtils(getBaseContext());
		// Each run fills lists of its own, so the lists the adapters show never change here.
		List<MyFile> list_Inall = new ArrayList<MyFile>();
		List<MyFile> list_notInall = new ArrayList<MyFile>();
		PackageManager pm = getPackageManager();
		// Reads every row of the has-download table. Each row becomes a candidate for the
		// installed group.
		List<DownloadGameInfo> list_hasdownload = dao.findalldata(DBHelper.HAS_DOWNLOADTASK_TABLE);
		for (int i = 0; i < list_hasdownload.size(); i++) {
			DownloadGameInfo game = list_hasdownload.get(i);
			// Only entries for which doType returns 0 for their package name are added to the
			// installed group.
			if (apkSearchUtils.doType(pm, game.getPakcageName()) == 0) {
				MyFile myfile = new MyFile();
				myfile.setIcon(game.getMovieHeadImagePath());
				myfile.setApkName(game.getMovieName());
				myfile.setInAword(game.getInAWrod());
				myfile.setPackageName(game.getPakcageName());
				// An empty version code leaves the field unset, because Integer.valueOf would
				// throw on an empty string.
				if(!game.getVersionCode().equals("")){
					myfile.setVersionCode(Integer.valueOf(game.getVersionCode()));
				}
				myfile.setVersionName(game.getVersionName());
				myfile.setId(game.getMovieId());
				list_Inall.add(myfile);
			}
		}
		// Walks the directory given by AppConfig.getAfterUnZip, collecting APK files that
		// getMyFiles then returns.
		File file  = new File(AppConfig.getAfterUnZip());
		apkSearchUtils.FindAllAPKFile(file);
		List<MyFile> myFiles = apkSearchUtils.getMyFiles();
		for (int i = 0; i < myFiles.size(); i++) {
			// Files reporting 1 or 2 both go to the awaiting-install group. Case 2 falls through
			// to default's break, and any other value is left out.
			switch (myFiles.get(i).getInstalled()) {
			case 1:
				list_notInall.add(myFiles.get(i));
				break;
			case 2:
				list_notInall.add(myFiles.get(i));
			default:
				break;
			}

		}
		
		// Counts are taken from the list sizes here, so they match the lists handed to the
		// adapters.
		GroupInfo groupInfo = new GroupInfo();
		groupInfo.setTitle("待安装");
		groupInfo.setCount(list_notInall.size());
		groupInfo.setList_myFlies(list_notInall);
		GroupInfo groupInfo_in = new GroupInfo();
		groupInfo_in.setTitle("已安装");
		groupInfo_in.setCount(list_Inall.size());
		groupInfo_in.setList_myFlies(list_Inall);
		// Hands the rebuilt groups to the main thread, which puts them into the adapters' lists.
		handler.obtainMessage(0, new GroupInfo[] { groupInfo, groupInfo_in }).sendToTarget();
	}
}
