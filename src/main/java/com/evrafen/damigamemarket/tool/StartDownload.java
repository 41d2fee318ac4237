/*
 * Copies a game's fields into a DownloadGameInfo and starts DownloadService with it under the
 * extra "downloadurl", along with a "servicetype" extra of 99 and a download state of 4.
 */
package com.evrafen.damigamemarket.tool;

import android.content.Context;
import android.content.Intent;

import com.evrafen.damigamemarket.download.DownloadGameInfo;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.service.DownloadService;

public class StartDownload {
	public static void  start(Context context,GameInfo gameinfo){
		Intent intent = new Intent(context, DownloadService.class);
		DownloadGameInfo mDownloadGameInfo = new DownloadGameInfo();
		// The game's file name is what the service receives as its download URL; icon, id and name
		// go into the Movie-named fields.
		mDownloadGameInfo.setDownloadUrl(gameinfo.getGameFileName());
		mDownloadGameInfo.setMovieHeadImagePath(gameinfo.getIcon());
		mDownloadGameInfo.setMovieId(gameinfo.getId());
		mDownloadGameInfo.setMovieName(gameinfo.getName());
		mDownloadGameInfo.setInAWrod(gameinfo.getInAWrod());
		mDownloadGameInfo.setPakcageName(gameinfo.getPakcageName());
		mDownloadGameInfo.setVersionCode(gameinfo.getVersionCode());
		mDownloadGameInfo.setVersionName(gameinfo.getVersionName());
		mDownloadGameInfo.setDownloadState(4);
		intent.putExtra("servicetype", 99);
		intent.putExtra("downloadurl", mDownloadGameInfo);
		context.startService(intent);
	}

}
