/*
 * Drives the ShouYeAct screen against the local market server and checks its banner pager, dots,
 * module list, paging footer, the screens its banners and cells open, and its retry after a failed
 * load. The screen is either embedded in MainActivity under the id view1 or launched alone. The
 * home helper taps the 以后再说 button and waits for a loaded first page before any test touches the
 * screen. Tests count the recorded requests per endpoint to show that a page is fetched once. Two
 * tests replace the server through serveInstead with replies fetched from the real server
 * beforehand, and stop the replacement in a finally block.
 */
package com.evrafen.damigamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;

import com.evrafen.damigamemarket.activity.FenLeiXiangQing;
import com.evrafen.damigamemarket.activity.GameYeMianAct;
import com.evrafen.damigamemarket.activity.MainActivity;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.activity.ShouYeAct;
import com.evrafen.damigamemarket.entity.BannerInfo;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.widget.LoopViewPager;
import com.evrafen.damigamemarket.widget.XListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class HomeTest extends AppTestBase {

	/**
	 * Returns the tab activity registered as view1 once its list reports 4 rows; getCount on the
	 * XListView includes its header and footer views.
	 */
	private ShouYeAct home() {
		MainActivity main = (MainActivity) phone.launch(MainActivity.class);
		assertTrue(phone.waitFor(() -> phone.tap("以后再说"), 20000));
		ShouYeAct home = (ShouYeAct) main.getLocalActivityManager().getActivity("view1");
		XListView lv = view(home, R.id.lv_shouye);
		assertTrue(phone.waitFor(() -> lv.getCount() == 4, 20000));
		return home;
	}

	/**
	 * isShown also requires every ancestor to be visible, and a missing id gives false instead of
	 * a NullPointerException.
	 */
	private static boolean shows(View root, int id) {
		View v = root.findViewById(id);
		return v != null && v.isShown();
	}

	/**
	 * Reads the id of the GameInfo passed in the gameinfo extra, then goes back and waits for
	 * MainActivity to be on top again, so a later tap in the same test lands on the home tab.
	 */
	private String openedGame() {
		Activity top = phone.top();
		assertTrue(String.valueOf(top), top instanceof GameYeMianAct);
		String id = ((GameInfo) top.getIntent().getSerializableExtra("gameinfo")).getId();
		phone.back();
		assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 5000));
		return id;
	}

	/** The banner page at position k, as the pager lays it out. */
	private View page(LoopViewPager pager, int k) {
		// LoopViewPager lays pages side by side, so page k is the child whose left edge is k times
		// the pager width; the width check skips frames before layout, when k * 0 is 0 and any
		// child at left 0 would match.
		pager.setCurrentItem(k);
		// One-element array so the lambda can record the match, since a captured local must be
		// effectively final.
		View[] out = new View[1];
		assertTrue(phone.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == k * pager.getWidth()) out[0] = pager.getChildAt(i);
			}
			return out[0] != null;
		}, 5000));
		return out[0].findViewById(R.id.iv_shouye_viewpager);
	}

	/**
	 * Returns the index of the only dot drawn from bannerviewpager_movebar_select, -1 if none is,
	 * and -2 as soon as a second one is found, so a highlight left on an old dot fails the
	 * equality checks; backgrounds select, normal, select give -2.
	 */
	private static int selectedDot(ViewGroup dots) {
		int sel = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.bannerviewpager_movebar_select) {
				if (sel >= 0) return -2;
				sel = i;
			}
		}
		return sel;
	}

	@Test
	public void homeShowsBannersAndModulesAndPagesByFooter() throws Exception {
		ShouYeAct home = home();
		XListView lv = view(home, R.id.lv_shouye);
		// The banner data yields 3 pages and one dot per page.
		assertEquals(3, ((LoopViewPager) view(home, R.id.pager_shouye_banner)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) view(home, R.id.ll_movebar)).getChildCount());
		assertEquals(1, phone.find("编辑推荐").size());
		assertEquals(1, requests("getIndexBanner.do").size());
		assertEquals(1, requests("getIndexModule.do?pageNo=1&pageSize=2").size());
		// Scrolling to row 3 reaches the footer, which must request page 2 and take the count from
		// 4 to 5.
		phone.scroll(lv, 3);
		assertTrue(requests("getIndexModule").toString(), phone.waitFor(() -> lv.getCount() == 5, 10000));
		assertEquals(1, requests("getIndexModule.do?pageNo=2&pageSize=2").size());
		phone.scroll(lv, 4);
		// After page 2 the footer shows loadFull and the 经典必玩 module appears once.
		assertTrue(phone.find("经典必玩").size() == 1 && shows(lv, R.id.loadFull));
		// Pumping 300 ms more shows that a full list asks for no third page: the module total
		// stays 2.
		phone.pump(300);
		assertEquals(2, requests("getIndexModule.do").size());
	}

	@Test
	public void bannerAdvancesEveryThreeSecondsWrapsAndDotsFollow() {
		ShouYeAct home = home();
		LoopViewPager pager = view(home, R.id.pager_shouye_banner);
		ViewGroup dots = view(home, R.id.ll_movebar);
		// Lets the first frames settle before reading the starting page.
		phone.pump(500);
		int c = pager.getCurrentItem();
		// Waits for one automatic turn first, so the timing below starts right after a turn and
		// not partway through an interval.
		assertTrue(phone.waitFor(() -> pager.getCurrentItem() != c, 5000));
		long t = System.currentTimeMillis();
		int d = pager.getCurrentItem();
		assertTrue(phone.waitFor(() -> pager.getCurrentItem() != d, 6000));
		// The next turn must take at least 2500 ms, a margin under three seconds, and move to (d +
		// 1) % 3, so from 2 it goes to 0.
		assertTrue(System.currentTimeMillis() - t >= 2500);
		assertEquals((d + 1) % 3, pager.getCurrentItem());
		assertEquals(pager.getCurrentItem(), selectedDot(dots));
		// Starting on the last page, the next automatic turn must wrap to 0 and the dot must
		// follow.
		pager.setCurrentItem(2);
		assertTrue(phone.waitFor(() -> pager.getCurrentItem() == 0, 5000));
		assertEquals(0, selectedDot(dots));
	}

	@Test
	public void bannersAndCellsOpenTheirGameOrSubject() {
		ShouYeAct home = home();
		LoopViewPager pager = view(home, R.id.pager_shouye_banner);
		// Banner 0 opens game 104, the module image opens 101, and cell 1 of the grid opens 108.
		phone.tap(page(pager, 0));
		assertEquals("104", openedGame());
		phone.tap((View) view(home, R.id.iv_shouyeitem));
		assertEquals("101", openedGame());
		phone.item((AdapterView<?>) view(home, R.id.gv_shouye), 1);
		assertEquals("108", openedGame());
		// Banner 2 opens FenLeiXiangQing instead of a game, and its BannerInfo type 4 and id 201
		// must reach the getRankList request.
		phone.tap(page(pager, 2));
		assertTrue(phone.top() instanceof FenLeiXiangQing);
		BannerInfo b = (BannerInfo) phone.top().getIntent().getSerializableExtra("bannerinfo");
		assertEquals("4", b.getType());
		assertEquals("201", b.getId());
		assertTrue(phone.waitFor(() -> requests("getRankList.do?type=4&").size() == 1, 10000));
		assertTrue(requests("getRankList.do?type=4&").get(0).contains("&id=201"));
	}

	@Test
	public void footerShowsNoDataFullOrMoreAndLoadsOnceAtATime() {
		// A bare XListView with an empty adapter, outside any screen, tests the footer states
		// alone; position 0 of its adapter is the footer view.
		XListView lv = new XListView(phone.app);
		lv.setAdapter(new ArrayAdapter<String>(phone.app, 0, new ArrayList<String>()));
		View footer = lv.getAdapter().getView(0, null, lv);
		View more = footer.findViewById(R.id.more);
		// Counts onLoad calls; it is an array so the lambda can change it.
		int[] loads = new int[1];
		lv.setOnLoadListener(() -> loads[0]++);
		lv.setPageSize(2);
		lv.onLoadComplete();
		// A result size of 0 shows noData and hides more, so a click on more must not load.
		lv.setResultSize(0);
		assertTrue(footer.findViewById(R.id.noData).getVisibility() == View.VISIBLE && more.getVisibility() == View.GONE);
		more.performClick();
		assertEquals(0, loads[0]);
		// A full page, 2 results for a page size of 2, shows more; two quick clicks give one load,
		// because the footer stays in loading until onLoadComplete.
		lv.setResultSize(2);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		more.performClick();
		assertEquals(1, loads[0]);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.loading).getVisibility());
		lv.onLoadComplete();
		// A short page, 1 result below the page size of 2, ends the list: loadFull shows, more
		// hides and a further click loads nothing.
		lv.setResultSize(1);
		more.performClick();
		assertEquals(1, loads[0]);
		assertTrue(footer.findViewById(R.id.loadFull).getVisibility() == View.VISIBLE && more.getVisibility() == View.GONE);
		assertEquals(View.GONE, footer.findViewById(R.id.noData).getVisibility());
	}

	/** What the market server answers to a request of the app's. */
	private String fetch(String path) throws IOException {
		// Decodes the real server's reply as UTF-8, so a test can serve it again, or an edited
		// copy, through serveInstead.
		try (InputStream in = new URL(phone.app.getString(R.string.base_url) + "android/dami/" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void retryAfterOnlyTheBannerFailedLoadsNoModuleTwice() throws Exception {
		// Both replies are read from the real server before the replacement takes over.
		String modules = fetch("getIndexModule.do?pageNo=1&pageSize=2"), banners = fetch("getIndexBanner.do");
		String[] banner = { null };
		// The replacement answers page 1 of the modules, answers the banner with banner[0], which
		// starts as null, and returns null for every other request.
		HttpServer s = serveInstead(r -> r.contains("getIndexModule.do?pageNo=1&") ? modules : r.contains("getIndexBanner.do") ? banner[0] : null);
		try {
			ShouYeAct home = (ShouYeAct) phone.launch(ShouYeAct.class);
			// The panel must show while the module reply is already logged under TAG, so the
			// modules arrived and only the banner failed.
			assertTrue(phone.waitFor(() -> ((View) view(home, R.id.ll_shouyeno)).isShown()
					&& ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> modules.equals(l.msg)), 10000));
			// Only now does the banner get an answer, and then the retry is tapped.
			banner[0] = banners;
			phone.tap((View) view(home, R.id.bt_noInternet_again));
			XListView lv = view(home, R.id.lv_shouye);
			// The list must reach 4 rows and not pass 4 within 1500 ms; more rows would mean the
			// retry added the already loaded modules a second time.
			assertTrue(phone.waitFor(() -> lv.getCount() == 4, 10000));
			assertFalse(phone.waitFor(() -> lv.getCount() > 4, 1500));
		} finally {
			s.stop(0);
		}
	}

	@Test
	public void moduleWithoutAGameListShowsNoGames() throws Exception {
		JsonObject page = JsonParser.parseString(fetch("getIndexModule.do?pageNo=1&pageSize=2")).getAsJsonObject();
		// Removes gameList from the second module of page 1 and serves the edited page.
		page.getAsJsonArray("moduleList").get(1).getAsJsonObject().remove("gameList");
		String banners = fetch("getIndexBanner.do");
		HttpServer s = serveInstead(r -> r.contains("getIndexModule.do?pageNo=1&") ? page.toString() : r.contains("getIndexBanner.do") ? banners : null);
		try {
			XListView lv = view(phone.launch(ShouYeAct.class), R.id.lv_shouye);
			assertTrue(phone.waitFor(() -> lv.getCount() == 4, 10000));
			// Draws a fresh row at position 2 of the wrapped adapter; its grid must hold 0 games.
			View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(2, null, lv);
			assertEquals(0, ((GridView) row.findViewById(R.id.gv_shouye)).getCount());
		} finally {
			s.stop(0);
		}
	}

	@Test
	public void bannerStopsTurningOnceTheAppIsClosed() {
		// After back there is no activity on top, and the pager must stay on the same page for
		// 3500 ms, longer than one three-second turn.
		LoopViewPager pager = view(home(), R.id.pager_shouye_banner);
		phone.back();
		assertTrue(phone.top() == null);
		int c = pager.getCurrentItem();
		phone.pump(3500);
		assertEquals(c, pager.getCurrentItem());
	}
}
