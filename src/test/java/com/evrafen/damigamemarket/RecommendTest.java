/*
 * Tests the dialog MainActivity shows at launch, found as the shown window holding recommend_grid.
 * When APKs of uninstalled games lie in AppConfig.getAfterUnZip(), it must offer them for install
 * without fetching recommendations. Otherwise it must list the type-6 games from getRankList.do
 * and download the checked ones through DownloadService. Its settings row must keep it hidden for
 * 7 or 30 days, using the "readparameter" preferences.
 */
package com.evrafen.damigamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.MainActivity;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.service.DownloadService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class RecommendTest extends AppTestBase {

	/**
	 * Fetches the server's APK for a game id and saves it under the name given. Files.copy fails
	 * if that file already exists, so each name can be used once per test.
	 */
	private void apk(String id, String name) throws Exception {
		int port = Uri.parse(phone.app.getString(R.string.base_url)).getPort();
		try (InputStream in = new URL("http://localhost:" + port + "/files/apk/" + id + ".apk").openStream()) {
			Files.copy(in, new File(AppConfig.getAfterUnZip(), name + ".apk").toPath());
		}
	}

	/** The shown window (dialog or popup, over or under others) holding `id`. */
	private View win(int id) {
		// mViews is WindowManagerGlobal's private list of the root views of added windows, read by
		// reflection. isShown skips windows that are hidden or detached, and the first match is
		// returned.
		List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		for (View v : views) {
			if (v.isShown() && v.findViewById(id) != null) return v;
		}
		return null;
	}

	/**
	 * Null when no shown window holds the grid, which lets the tests wait for the dialog to come
	 * up or go away.
	 */
	private View dialog() {
		return win(R.id.recommend_grid);
	}

	private View cell(String name) {
		// Only cells that are laid out are searched. A cell scrolled out of the grid is not found,
		// and the error lists the screen.
		GridView gv = (GridView) dialog().findViewById(R.id.recommend_grid);
		for (int i = 0; i < gv.getChildCount(); i++) {
			View c = gv.getChildAt(i);
			if (name.equals(((TextView) c.findViewById(R.id.recommend_item_textview)).getText().toString())) return c;
		}
		throw new AssertionError(name + " not in " + phone.screen());
	}

	@Test
	public void uninstalledApksAreOfferedForInstall() throws Exception {
		apk("101", "仙剑情缘");
		apk("102", "龙之谷传说");
		phone.launch(MainActivity.class);
		assertTrue(phone.waitFor(() -> dialog() != null, 10000));
		// In install mode the title must be the install one, and the settings row must stay
		// hidden.
		assertEquals("安装提示", ((TextView) dialog().findViewById(R.id.tv_reommend_title)).getText());
		assertEquals(View.GONE, dialog().findViewById(R.id.ll_recommend_set).getVisibility());
		assertTrue(((CheckBox) cell("仙剑情缘").findViewById(R.id.recommend_item_checkbox)).isChecked());
		phone.tap(cell("龙之谷传说").findViewById(R.id.recommend_item_checkbox));
		phone.tap(dialog().findViewById(R.id.recommend_installaaa));
		// Only the game left checked may be installed. Also, no type-6 recommendation request may
		// be sent in this mode.
		String changes = phone.changes();
		assertTrue(changes, changes.contains("installed demo.games.xianjian"));
		assertFalse(changes, changes.contains("demo.games.longzhigu"));
		assertTrue(requests("type=6").isEmpty());
		assertTrue(phone.waitFor(() -> dialog() == null, 2000));
	}

	@Test
	public void recommendedGamesAreOfferedForDownload() throws Exception {
		phone.launch(MainActivity.class);
		assertTrue(phone.waitFor(() -> dialog() != null, 10000));
		// Exactly one recommendation request is expected, and all five games start checked.
		assertEquals(1, requests("getRankList.do?type=6").size());
		for (String name : new String[] { "仙剑情缘", "忍者跑酷", "消除乐园", "欢乐斗地主", "雷霆战机" }) {
			assertTrue(((CheckBox) cell(name).findViewById(R.id.recommend_item_checkbox)).isChecked());
		}
		phone.tap(cell("忍者跑酷").findViewById(R.id.recommend_item_checkbox));
		// Unchecking one of the five must drop the counter to four.
		assertEquals("(4)", ((TextView) dialog().findViewById(R.id.recommend_count)).getText().toString());
		phone.tap(dialog().findViewById(R.id.recommend_installaaa));
		assertTrue(phone.services.containsKey(DownloadService.class));
		// At least four APK requests are awaited. Then each checked id must be fetched exactly
		// once, and 112, the unchecked game, never.
		assertTrue(phone.waitFor(() -> requests("/files/apk/").size() >= 4, 10000));
		for (String id : new String[] { "101", "114", "118", "120" }) {
			assertEquals(1, requests("/files/apk/" + id + ".apk").size());
		}
		assertTrue(requests("/files/apk/112.apk").isEmpty());
	}

	/** Starts the app again; whether the dialog comes up once the recommendations are in. */
	private boolean shownAtLaunch(int launches) {
		phone.launch(MainActivity.class);
		// Launches are counted across the test, so call n waits for the n-th type-6 request. The
		// pump gives the dialog time to appear once data is in.
		assertTrue(phone.waitFor(() -> requests("type=6").size() == launches, 10000));
		phone.pump(1500);
		return dialog() != null;
	}

	private void choose(String choice) {
		phone.tap(dialog().findViewById(R.id.ll_recommend_set));
		phone.tap(choice);
		phone.tap(dialog().findViewById(R.id.recommend_notinstall));
		phone.back();
	}

	@Test
	public void settingsKeepTheDialogHiddenForAWeekOrAMonth() throws Exception {
		// Mode 0 is MODE_PRIVATE, the same file the app writes its recommendation settings to.
		SharedPreferences sp = phone.app.getSharedPreferences("readparameter", 0);
		assertTrue(shownAtLaunch(1));
		choose("一周内不再提醒");
		assertEquals(7, sp.getInt("recommendInterval", -1));
		assertFalse(shownAtLaunch(2));
		phone.back();
		// This moves the stored recommend_now back by 8 days (8 × 86,400,000 ms = 691,200,000 ms).
		// That is past the 7-day interval, so launch 3 must show the dialog again.
		sp.edit().putLong("recommend_now", sp.getLong("recommend_now", 0) - 8 * 86400000L).commit();
		assertTrue(shownAtLaunch(3));
		choose("一个月内不再提醒");
		assertEquals(30, sp.getInt("recommendInterval", -1));
		// The same 8-day rewind is still inside the 30-day interval, so launch 4 must keep the
		// dialog hidden.
		sp.edit().putLong("recommend_now", sp.getLong("recommend_now", 0) - 8 * 86400000L).commit();
		assertFalse(shownAtLaunch(4));
	}
}
