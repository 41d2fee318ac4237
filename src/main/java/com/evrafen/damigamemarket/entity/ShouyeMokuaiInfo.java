package com.evrafen.damigamemarket.entity;

import java.util.List;

/**
 * 首页模块信息
 */
public class ShouyeMokuaiInfo {
	private String id;
	private String name;
	private List<GameInfo> list;
	private BannerInfo bannerInfo;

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

	public List<GameInfo> getList() {
		return list;
	}

	public void setList(List<GameInfo> list) {
		this.list = list;
	}

	public BannerInfo getBannerInfo() {
		return bannerInfo;
	}

	public void setBannerInfo(BannerInfo bannerInfo) {
		this.bannerInfo = bannerInfo;
	}
}
