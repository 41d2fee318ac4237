package com.evrafen.damigamemarket.download;

import java.io.Serializable;

/**
 * 下载任务, one row of the downloadtask/hasdownloadtask tables (see DBHelper).
 */
public class DownloadGameInfo implements Serializable {
	// 游戏id
	private String movieId;
	// 文件总大小
	private long progressCount;
	// 已下载大小
	private long currentProgress;
	// 2 下载中, 3 暂停, 4 开始/排队, 5 下载失败, 6 完成, 12 等待中
	private int downloadState;
	// 图标地址
	private String movieHeadImagePath;
	private String fileSize;
	// 游戏名
	private String movieName;
	private String downloadUrl;
	private String downloadFile;
	// 如 "45%"
	private String percentage;
	private String uuid;
	// 本地路径, without ".apk"
	private String filePath;
	private String finishTime;
	private String pakcageName;
	private String versionCode;
	private String versionName;
	// 一句话推荐
	private String inAWrod;

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public int getProgressCount() {
		return (int) progressCount;
	}

	public void setProgressCount(long progressCount) {
		this.progressCount = progressCount;
	}

	public int getCurrentProgress() {
		return (int) currentProgress;
	}

	public void setCurrentProgress(long currentProgress) {
		this.currentProgress = currentProgress;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public String getMovieHeadImagePath() {
		return movieHeadImagePath;
	}

	public void setMovieHeadImagePath(String movieHeadImagePath) {
		this.movieHeadImagePath = movieHeadImagePath;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadFile() {
		return downloadFile;
	}

	public void setDownloadFile(String downloadFile) {
		this.downloadFile = downloadFile;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getPakcageName() {
		return pakcageName;
	}

	public void setPakcageName(String pakcageName) {
		this.pakcageName = pakcageName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getInAWrod() {
		return inAWrod;
	}

	public void setInAWrod(String inAWrod) {
		this.inAWrod = inAWrod;
	}
}
