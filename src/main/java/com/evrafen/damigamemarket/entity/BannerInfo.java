package com.evrafen.damigamemarket.entity;

import java.io.Serializable;

/**
 * 轮播图/专题/分类信息
 * type: "0" game banner (image and click from gameInfo), "3" fixed category, "4" subject.
 */
public class BannerInfo implements Serializable {
	private String id;
	private String type;
	private String entityId;
	private String name;
	// 图片地址
	private String banner;
	private GameInfo gameInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}
}
