/*
 * Checks how the app reacts when game 115, package demo.games.lianliankan, is installed or
 * removed, and when a screen unlock triggers the checkDami.do check-in. openGame reaches the game
 * through FenLeiAct and leaves the category list, similar-games grid and download button in fields
 * that the helpers and tests read later, so it must run first. Labels come from each adapter
 * drawing the game's row afresh, so they show the adapter's current state and not views already on
 * screen. The check-in tests seed the isNextday preferences loadingtimefirst, loadingTime and
 * loadingtimelast before calling unlock.
 */
package com.evrafen.damigamemarket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.FenLeiAct;
import com.evrafen.damigamemarket.activity.GameYeMianAct;
import com.evrafen.damigamemarket.activity.PaiHangBangAct;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.activity.ShouYeAct;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.tool.DateUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PackageEventsTest extends AppTestBase {
	// 开心连连看: on home page 1, in the newest ranking, in category 10002 and its similar-games grid
	static final String ID = "115", PKG = "demo.games.lianliankan";
	/**
	 * ROW is the button in rank and category rows, CELL the download button in the similar-games
	 * grid.
	 */
	static final int ROW = R.id.bt_paihangbang_gamedownload, CELL = R.id.bt_gamexiangqing_huanyipi_gamedownload1;
	ListView cat;
	GridView grid;
	TextView bt;

	/** The label the list's own adapter draws on the game's button. */
	static String label(AdapterView<?> list, int buttonId) {
		// Draws the first item whose GameInfo id is 115 with a null convertView; it returns null
		// when the game is absent, and the array comparisons then fail.
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof GameInfo && ID.equals(((GameInfo) a.getItem(i)).getId())) {
				return ((TextView) a.getView(i, null, list).findViewById(buttonId)).getText().toString().trim();
			}
		}
		return null;
	}

	static String home(ShouYeAct home) {
		// Position 2 of the wrapped adapter is the module row whose grid holds the game.
		ListView lv = view(home, R.id.lv_shouye);
		Adapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		return label((GridView) a.getView(2, null, lv).findViewById(R.id.gv_shouye), R.id.bt_shouye_gamedownload);
	}

	/** Categories → 休闲益智 → the game's page. */
	void openGame() {
		// Cell 2 of the category grid, then row 1 of its list, which is the game; each wait covers
		// one network load.
		phone.item((AdapterView<?>) view(phone.launch(FenLeiAct.class), R.id.gv_fenlei_fenlei), 2);
		cat = view(phone.top(), R.id.lv_fenleixiangqing);
		assertTrue(phone.waitFor(() -> cat.getCount() > 2, 10000));
		phone.item(cat, 1);
		assertTrue(phone.waitFor(() -> phone.top() instanceof GameYeMianAct, 5000));
		grid = view(phone.top(), R.id.hlv_gamexiangqing_huanyipi);
		bt = view(phone.top(), R.id.bt_youxijiemian_downloadGame);
		assertTrue(phone.waitFor(() -> grid.getCount() > 1, 10000));
	}

	boolean sent(String action) {
		// True if any broadcast from the app has this action and a packageName extra equal to PKG.
		for (Intent i : shadowOf(phone.app).getBroadcastIntents()) {
			if (action.equals(i.getAction()) && PKG.equals(i.getStringExtra("packageName"))) return true;
		}
		return false;
	}

	@Test
	public void installAndRemovalOfADownloadedGame() throws Exception {
		// ShouYeAct and PaiHangBangAct are launched first so their adapters exist when the install
		// arrives.
		ShouYeAct home = (ShouYeAct) phone.launch(ShouYeAct.class);
		ListView rank = view(phone.launch(PaiHangBangAct.class), R.id.lv_paihangbang);
		openGame();
		phone.tap(bt);
		assertTrue(phone.waitFor(() -> "安装".equals(bt.getText().toString()), 10000));
		// Installing the downloaded apk from getAfterUnZip() must send one type=3 report with
		// marketCode=10001 and a paihangbang broadcast, after which all five places show 打开.
		phone.install(new File(AppConfig.getAfterUnZip() + "开心连连看.apk"));
		String report = "gameDownload.do?gameId=" + ID + "&type=3";
		assertTrue(phone.waitFor(() -> requests(report).size() == 1, 10000));
		assertTrue(requests(report).get(0).contains("marketCode=10001"));
		assertTrue(sent("paihangbang"));
		assertArrayEquals(new String[] { "打开", "打开", "打开", "打开", "打开" },
				new String[] { bt.getText().toString(), home(home), label(rank, ROW), label(cat, ROW), label(grid, CELL) });
		// After removal the four lists show 安装 again.
		phone.uninstall(PKG);
		assertTrue(phone.waitFor(() -> "安装".equals(bt.getText().toString()), 5000));
		assertArrayEquals(new String[] { "安装", "安装", "安装", "安装" },
				new String[] { home(home), label(rank, ROW), label(cat, ROW), label(grid, CELL) });
	}

	@Test
	public void gameNotDownloadedHereIsNotReportedAndOffersDownloadAfterRemoval() throws Exception {
		openGame();
		// The apk is copied from the server into the cache directory instead of getAfterUnZip(),
		// so this install is not one the app downloaded.
		File apk = new File(phone.app.getCacheDir(), "other.apk");
		try (InputStream in = new URL(phone.app.getString(R.string.base_url) + "files/apk/" + ID + ".apk").openStream()) {
			Files.copy(in, apk.toPath());
		}
		phone.install(apk);
		assertTrue(phone.waitFor(() -> "打开".equals(bt.getText().toString()), 5000));
		assertEquals("打开", label(cat, ROW));
		// Such an install sends no paihangbang broadcast; after removal the labels read 下载 and no
		// type=3 report exists.
		assertFalse(sent("paihangbang"));
		phone.uninstall(PKG);
		assertTrue(phone.waitFor(() -> !"打开".equals(bt.getText().toString()), 5000));
		assertArrayEquals(new String[] { "下载", "下载", "下载" }, new String[] { bt.getText().toString(), label(cat, ROW), label(grid, CELL) });
		assertTrue(requests("gameDownload.do?gameId=" + ID + "&type=3").isEmpty());
	}

	@Test
	public void unlockChecksInOnceADayWithinAWeekOfFirstLaunch() throws Exception {
		phone.net(true);
		// as the first launch left them (LoadAct), a day later
		SharedPreferences p = phone.app.getSharedPreferences("isNextday", 0);
		// One day after first launch with an old loadingtimelast, an unlock checks in once and
		// stores today.
		p.edit().putInt("loadingtimefirst", 0).putLong("loadingTime", System.currentTimeMillis() - 86400000L)
				.putString("loadingtimelast", "2000-01-01").commit();
		phone.unlock();
		assertTrue(phone.waitFor(() -> DateUtil.getToday1().equals(p.getString("loadingtimelast", "")), 10000));
		assertEquals(1, requests("checkDami.do").size());
		// A second unlock on the same day sends nothing.
		phone.unlock();
		phone.pump(700);
		// Eight days after first launch, outside the week, an unlock sends nothing even though
		// loadingtimelast is old.
		p.edit().putString("loadingtimelast", "2000-01-01").putLong("loadingTime", System.currentTimeMillis() - 8 * 86400000L).commit();
		phone.unlock();
		phone.pump(700);
		// Within the week but offline, an unlock sends nothing, so the count stays 1.
		p.edit().putLong("loadingTime", System.currentTimeMillis()).commit();
		phone.net(false);
		phone.unlock();
		phone.pump(700);
		assertEquals(1, requests("checkDami.do").size());
		// Back online, the next unlock checks in, making 2.
		phone.net(true);
		phone.unlock();
		assertTrue(phone.waitFor(() -> requests("checkDami.do").size() == 2, 10000));
	}

	@Test
	public void unlockReplyWithoutFlagIsNotTakenForACheckIn() throws Exception {
		// A check-in is due, but every request gets {}; once that reply is logged, loadingtimelast
		// must still hold 2000-01-01.
		SharedPreferences p = phone.app.getSharedPreferences("isNextday", 0);
		p.edit().putInt("loadingtimefirst", 0).putLong("loadingTime", System.currentTimeMillis())
				.putString("loadingtimelast", "2000-01-01").commit();
		HttpServer s = serveInstead(r -> "{}");
		try {
			phone.unlock();
			assertTrue(phone.waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> "{}".equals(l.msg)), 10000));
		} finally {
			s.stop(0);
		}
		assertEquals("2000-01-01", p.getString("loadingtimelast", ""));
	}
}
