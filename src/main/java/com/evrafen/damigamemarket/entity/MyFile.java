package com.evrafen.damigamemarket.entity;

import android.graphics.drawable.Drawable;

/**
 * 本地apk或已安装游戏
 */
public class MyFile {
	private String id;
	private String icon;
	private String apkName;
	private String inAword;
	private String packageName;
	private String versionName;
	private int versionCode;
	private String filepath;
	// 0 已安装, 1 未安装, 2 可升级 (ApkSearchUtils)
	private int installed;
	private Drawable apk_icon;
	// 多选框的选中情况, selected by default
	private boolean check = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getInAword() {
		return inAword;
	}

	public void setInAword(String inAword) {
		this.inAword = inAword;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int getInstalled() {
		return installed;
	}

	public void setInstalled(int installed) {
		this.installed = installed;
	}

	public Drawable getApk_icon() {
		return apk_icon;
	}

	public void setApk_icon(Drawable apk_icon) {
		this.apk_icon = apk_icon;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
