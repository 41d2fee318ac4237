/*
 * Covers downloading, installing and opening a game from the ranking list and the button-state
 * rule, and holds static helpers that DownloadManagerTest reuses. game() climbs from a button to
 * its ListView row to read that row's GameInfo, url() builds file URLs on the server from
 * base_url, and fetch() copies an apk from there into a file.
 */
package com.evrafen.damigamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.PaiHangBangAct;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.db.Dao;
import com.evrafen.damigamemarket.download.DownloadGameInfo;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.tool.UtiltButtonState;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DownloadTest extends AppTestBase {

	/**
	 * bt must sit inside a ListView row; the loop stops at the view whose parent is the ListView
	 * and maps it to its adapter position.
	 */
	static GameInfo game(View bt) {
		View row = bt;
		while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
		ListView lv = (ListView) row.getParent();
		return (GameInfo) lv.getItemAtPosition(lv.getPositionForView(row));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString().trim();
	}

	/**
	 * base_url ends with a slash here, as the /files/apk/ paths checked in requests show.
	 */
	static String url(String path) {
		return RuntimeEnvironment.getApplication().getString(R.string.base_url) + "files/" + path;
	}

	/**
	 * Files.copy with no options fails if the target file already exists.
	 */
	static File fetch(String id, File to) throws Exception {
		try (InputStream in = new URL(url("apk/" + id + ".apk")).openStream()) {
			Files.copy(in, to.toPath());
		}
		return to;
	}

	/**
	 * Launches the ranking screen and waits up to 20 s for its download buttons.
	 */
	private List<View> rankingButtons() {
		phone.launch(PaiHangBangAct.class);
		assertTrue(phone.waitFor(() -> !phone.find("bt_paihangbang_gamedownload").isEmpty(), 20000));
		return phone.find("bt_paihangbang_gamedownload");
	}

	@Test
	public void rankingRowDownloadsTheGame() throws Exception {
		View bt = rankingButtons().get(0);
		GameInfo g = game(bt);
		assertEquals("下载", text(bt));
		phone.tap(bt);
		// The label changes on the tap itself, before any network work finishes.
		assertEquals("下载中", text(bt));
		assertTrue(phone.waitFor(() -> text(bt).equals("安装"), 20000));
		List<String> sent = new ArrayList<>();
		for (Intent i : shadowOf(phone.app).getBroadcastIntents()) sent.add(i.getAction());
		// Exactly two broadcasts, start then success, in that order.
		assertEquals(Arrays.asList("startdownload", "downloadsuccessful"), sent);
		assertEquals(1, requests("/files/apk/" + g.getId() + ".apk").size());
		Dao dao = new Dao(phone.app);
		DownloadGameInfo task = dao.findDownloadgameinfo("downloadtask", g.getPakcageName());
		assertEquals(6, task.getDownloadState());
		assertEquals("100%", task.getPercentage());
		// Total progress equals the length of the saved apk.
		assertEquals(new File(AppConfig.getAfterUnZip() + g.getName() + ".apk").length(), task.getProgressCount());
		assertEquals(g.getId(), dao.findDownloadgameinfo("hasdownloadtask", g.getPakcageName()).getMovieId());
		NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The finished notification cancels itself when tapped.
		assertEquals(Notification.FLAG_AUTO_CANCEL, shadowOf(nm).getNotification(task.getUuid().hashCode()).flags);
	}

	/**
	 * Tap downloads, tap installs, two more taps open; both opens launch the game, but the server
	 * must count this game's report key only once.
	 */
	@Test
	public void installThenOpenReportsOncePerPackage() throws Exception {
		View bt = rankingButtons().get(0);
		GameInfo g = game(bt);
		phone.tap(bt);
		assertTrue(phone.waitFor(() -> text(bt).equals("安装"), 20000));
		phone.tap(bt);
		assertTrue(phone.waitFor(() -> text(bt).equals("打开"), 10000));
		phone.tap(bt);
		phone.tap(bt);
		assertEquals(2, phone.opened.size());
		assertEquals(g.getPakcageName(), phone.opened.get(1).getComponent().getPackageName());
		String key = "gameDownload.do:" + g.getId() + ":4";
		assertTrue(phone.waitFor(() -> server.counter(key) == 1, 10000));
		// Pump after the count reaches 1, so a late second report would still be caught.
		phone.pump(500);
		assertEquals(1, server.counter(key));
	}

	/**
	 * An apk of another game leaves state 5, the game's own apk in a subfolder of the unzip folder
	 * gives 1, and installing that apk gives 0.
	 */
	@Test
	public void buttonStateFollowsInstallAndApkInFolder() throws Exception {
		GameInfo g = new GameInfo();
		g.setPakcageName("demo.games.xianjian");
		File dir = new File(AppConfig.getAfterUnZip(), "old");
		dir.mkdirs();
		fetch("102", new File(dir, "other.apk"));
		assertEquals(5, UtiltButtonState.setButtonstate(phone.app, g));
		File apk = fetch("101", new File(dir, "仙剑情缘.apk"));
		assertEquals(1, UtiltButtonState.setButtonstate(phone.app, g));
		phone.install(apk);
		assertEquals(0, UtiltButtonState.setButtonstate(phone.app, g));
	}

	@Test
	public void downloadNotificationHasItsSmallIconWhenTheGameIconDoesNotLoad() throws Exception {
		View bt = rankingButtons().get(0);
		// Edits the adapter's item in place before the tap.
		game(bt).setIcon(url("icon/missing.jpg"));
		phone.tap(bt);
		NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(phone.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 10000));
		// The notification must still carry a nonzero small icon when the game icon fails to load.
		assertTrue(shadowOf(nm).getAllNotifications().get(0).icon != 0);
		assertTrue(phone.waitFor(() -> text(bt).equals("安装"), 20000));
	}

	@Test
	public void openingAGameWithNoLauncherOpensNothingAndStartsNoMoreThreads() throws Exception {
		PackageInfo pi = new PackageInfo();
		// row 1: installThenOpenReportsOncePerPackage counts the open reports of row 0's game
		pi.packageName = game(rankingButtons().get(1)).getPakcageName();
		shadowOf(phone.app.getPackageManager()).installPackage(pi);
		// Relaunching the ranking screen makes the button show the open label for the fake
		// install.
		View bt = rankingButtons().get(1);
		assertEquals("打开", text(bt));
		phone.tap(bt);
		phone.pump(500);
		// Counted after the first tap has settled, so only the next two taps are checked for new
		// threads.
		long threads = volleyThreads();
		phone.tap(bt);
		phone.tap(bt);
		assertTrue(volleyThreads() <= threads);
		assertTrue(phone.opened.isEmpty());
	}
}
