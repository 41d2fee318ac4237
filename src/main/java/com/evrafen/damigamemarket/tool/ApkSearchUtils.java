/*
 * Walks a directory tree to find APK archives and parses each one with PackageManager into a
 * MyFile. Each MyFile records the label, icon, package, path, version and install status.
 * FindAllAPKFile appends to myFiles, which is never cleared, so repeated scans accumulate entries;
 * read the results through getMyFiles after scanning. FindAllAPKFile2 only answers whether an
 * archive for a given package exists under a directory.
 */
package com.evrafen.damigamemarket.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evrafen.damigamemarket.entity.MyFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于获取手机上的安装包
 * 
 * 安装状态: 0 已安装该应用, 1 未安装该应用
 *
 */

public class ApkSearchUtils {
	private Context context;
	private static int INSTALLED=0;
	private static int UNINSTALLED=1;
	private static int INSTALLED_UPDATE=2;
	
	private List<MyFile> myFiles;
	public List<MyFile> getMyFiles() {
		return myFiles;
	}
	public void setMyFiles(List<MyFile> myFiles) {
		this.myFiles = myFiles;
	}
	public ApkSearchUtils(Context context){
		this.context=context;
		myFiles=new ArrayList<MyFile>();
	}
	public void FindAllAPKFile(File file) {
		
		if (file.isFile()) {
			String fileName = file.getName();
			MyFile myFile = new MyFile();
			// The extension test ignores case, so GAME.APK also matches.
			if (fileName.toLowerCase().endsWith(".apk")) {
				String apk_path = file.getAbsolutePath();
				PackageManager pm = context.getPackageManager();
				PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path,PackageManager.GET_ACTIVITIES);
				// getPackageArchiveInfo returns null for an archive it cannot parse, and such
				// files are skipped.
				if (packageInfo != null) {
					ApplicationInfo appInfo = packageInfo.applicationInfo;

					// loadLabel and loadIcon read resources through these two fields, so both are
					// pointed at the archive file first.
					appInfo.sourceDir = apk_path;
					appInfo.publicSourceDir = apk_path;

					myFile.setApkName(appInfo.loadLabel(pm).toString());
					myFile.setApk_icon(appInfo.loadIcon(pm));
					String packageName=packageInfo.packageName;
					myFile.setPackageName(packageName);
					myFile.setFilepath(file.getAbsolutePath());
					myFile.setVersionName(packageInfo.versionName);
					myFile.setVersionCode(packageInfo.versionCode);
					int type=doType(pm, packageName);
					myFile.setInstalled(type);
					Log.i("ok", "处理类型:"+String.valueOf(type)+"\n------------------我是纯洁的分割线-------------------");
					myFiles.add(myFile);
				}
			}
		} else {
			// listFiles returns null for a path it cannot list, which ends this branch.
			File[] files = file.listFiles();
			if (files != null && files.length > 0)

			{
				for (File child : files) {
					FindAllAPKFile(child);
				}
			}
		}
	}

	/**
	 * Description:<br>
	 *    判断目录中是否存在该包名的安装包.
	 * @param file
	 * @param packagename
	 * @return
	 */
	public boolean FindAllAPKFile2(File file, String packagename) {
		if (file.isFile()) {
			String fileName = file.getName();
			if (fileName.toLowerCase().endsWith(".apk")) {
				String apk_path = file.getAbsolutePath();
				PackageManager pm = context.getPackageManager();
				PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path,PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					// A null packagename never matches, so the whole tree is scanned and false is
					// returned.
					if (packagename != null && packageInfo.packageName.equals(packagename)) {
						return true;
					}
				}
			}
		} else {
			File[] files = file.listFiles();
			if (files != null && files.length > 0)

			{
				for (File child : files) {
					// A match anywhere below ends the search.
					if (FindAllAPKFile2(child, packagename)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	

	public static PackageInfo getPackageInfo(Context context,PackageManager pm,String packageName) {
		// GET_UNINSTALLED_PACKAGES also includes packages removed with their data kept. The list
		// is searched linearly, and null is returned when nothing matches.
		List<PackageInfo> pakageinfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pi : pakageinfos) {
			String pi_packageName=pi.packageName;
			if(packageName.equals(pi_packageName)){
				return pi;
			}
		}
		return null;
	}
	public int doType(PackageManager pm,String packageName){
		// The installed list is fetched on every call, so FindAllAPKFile queries it once per APK
		// found. The result is INSTALLED (0) on a match and UNINSTALLED (1) otherwise.
		List<PackageInfo> pakageinfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pi : pakageinfos) {
			String pi_packageName=pi.packageName;
			if(packageName.equals(pi_packageName)){
				
				return INSTALLED;
			}
		}
			Log.i("test","未安装该应用，可以安装");
			return UNINSTALLED;
	}
}
