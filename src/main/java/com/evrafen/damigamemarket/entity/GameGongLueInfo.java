package com.evrafen.damigamemarket.entity;

import java.io.Serializable;

/**
 * 资讯/游戏攻略信息; Gson fills it, so the field names are the JSON keys.
 */
public class GameGongLueInfo implements Serializable {
	private String id;
	private String title;
	private String icon;
	private String introduce;
	// "0" 不置顶
	private String isStick;
	private String createTime;
	// page path relative to base_url
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getIsStick() {
		return isStick;
	}

	public void setIsStick(String isStick) {
		this.isStick = isStick;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
