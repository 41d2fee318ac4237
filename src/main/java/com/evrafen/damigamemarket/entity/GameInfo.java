/*
 * Holds one game's data as received from the server, plus two client-side fields: a button state
 * (isTate) that list screens overwrite as downloads start or finish, and a checked flag for
 * multi-select lists. Every field is reached only through plain getters and setters, with no
 * validation or copying. It is Serializable so a whole instance can be put into an Intent extra,
 * as the strategy fragment does when it opens the detail screen.
 */
package com.evrafen.damigamemarket.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏信息实体类
 *
 */

public class GameInfo implements Serializable{

	/**
	 * The server's scalar fields are kept as strings as received, so numeric values such as size,
	 * download count or version code must be parsed by the caller.
	 */
	private String icon;
	private String downloadNum;
	private String name;
	private String id;
	private String uploadTime;
	private String gameSize;
	private String versionName;
	/**
	 * The ranking receiver compares this with the packageName extra of download broadcasts to find
	 * which listed game to update.
	 */
	private String pakcageName;
	private String gameFileName;
	private String versionCode;
	private String categoryId;
	private String category;
	private String introduce;
	private String language;
	/**
	 * isSafe, chargeType and hasAd are flag-like values kept as strings; nothing here interprets
	 * them.
	 */
	private String isSafe;
	private String chargeType;
	private String hasAd;
	private String banner;

	private String star;//评分
	/**
	 * -1 is the value before any state is assigned; the ranking fragment replaces it with the
	 * result of UtiltButtonState.setButtonstate, or with DownloadorInstall.ISANZHUANG or ISDOWNING
	 * when broadcasts arrive.
	 */
	private int isTate=-1;
	private String inAWrod;//一句话推荐

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Starts true, so a new item counts as selected until a list clears it.
	 */
	private boolean checked=true;//用于作为多选框的选中情况

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public int getIsTate() {
		return isTate;
	}

	public void setIsTate(int isTate) {
		this.isTate = isTate;
	}

	/**
	 * Exposed as getImgs/setImgs rather than under its own name; the list reference is stored and
	 * returned as is, so changes made through either side are shared.
	 */
	private List<String> imgJsonList;
	private String imageRotators;//轮播图点击跳转地址
	
	public String getGameFileName() {
		return gameFileName;
	}

	public void setGameFileName(String gameFileName) {
		this.gameFileName = gameFileName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getIsSafe() {
		return isSafe;
	}

	public void setIsSafe(String isSafe) {
		this.isSafe = isSafe;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getHasAd() {
		return hasAd;
	}

	public void setHasAd(String hasAd) {
		this.hasAd = hasAd;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getPakcageName() {
		return pakcageName;
	}

	public void setPakcageName(String pakcageName) {
		this.pakcageName = pakcageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getGameSize() {
		return gameSize;
	}

	public void setGameSize(String gameSize) {
		this.gameSize = gameSize;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(String downloadNum) {
		this.downloadNum = downloadNum;
	}

	public String getInAWrod() {
		return inAWrod;
	}

	public void setInAWrod(String inAWrod) {
		this.inAWrod = inAWrod;
	}

	public List<String> getImgs() {
		return imgJsonList;
	}

	public void setImgs(List<String> imgs) {
		this.imgJsonList = imgs;
	}

	public String getImageRotators() {
		return imageRotators;
	}

	public void setImageRotators(String imageRotators) {
		this.imageRotators = imageRotators;
	}

}
