/*
 * Groups a titled section for a list: a count plus two separate lists, one of MyFile items and one
 * of GameInfo items. All four values are set and read through plain accessors.
 */
package com.evrafen.damigamemarket.entity;

import java.util.List;

public class GroupInfo {
	private String title;

	/**
	 * Set independently of the lists, so nothing keeps it equal to either list's size.
	 */
	private int count;

	private List<MyFile> list_myFlies;

	private List<GameInfo> list_gameInfo;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<MyFile> getList_myFlies() {
		return list_myFlies;
	}

	public void setList_myFlies(List<MyFile> list_myFlies) {
		this.list_myFlies = list_myFlies;
	}

	public List<GameInfo> getList_gameInfo() {
		return list_gameInfo;
	}

	public void setList_gameInfo(List<GameInfo> list_gameInfo) {
		this.list_gameInfo = list_gameInfo;
	}

}
