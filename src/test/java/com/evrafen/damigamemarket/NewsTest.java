/*
 * Drives the ZiXunAct news list and the ZixunXiangQingAct articles it opens. openNews and open
 * share the list and the current article through the fields lv and d, so open must come after
 * openNews, and step acts on the article that open stored. Tests read the title after tapping the
 * left and right buttons and compare WebView URLs built from base_url. Server counters keyed
 * getArticle.do:id:0 confirm that each viewed article is reported once.
 */
package com.evrafen.damigamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.activity.ZiXunAct;
import com.evrafen.damigamemarket.activity.ZixunXiangQingAct;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class NewsTest extends AppTestBase {
	private ListView lv;
	private ZixunXiangQingAct d;

	private void openNews() {
		// Waits until the adapter holds more than one row.
		lv = view(phone.launch(ZiXunAct.class), R.id.lv_zixun);
		assertTrue(phone.waitFor(() -> lv.getAdapter().getCount() > 1, 10000));
	}

	private void open(int row) {
		phone.item(lv, row);
		assertTrue(phone.waitFor(() -> phone.top() instanceof ZixunXiangQingAct, 5000));
		d = (ZixunXiangQingAct) phone.top();
	}

	private String step(int button) {
		phone.tap(view(d, button));
		return ((TextView) view(d, R.id.tv_game_gongluexiangqing_title)).getText().toString();
	}

	/**
	 * True once the article's counter is exactly one above the value read before the test opened
	 * it.
	 */
	private boolean counted(String id, int before) {
		return phone.waitFor(() -> server.counter("getArticle.do:" + id + ":0") == before + 1, 10000);
	}

	@Test
	public void newsListOpensArticlesAndStepsThroughThem() throws Exception {
		int c314 = server.counter("getArticle.do:314:0"), c307 = server.counter("getArticle.do:307:0");
		openNews();
		// 11 rows, one more than the page size of 10 sent in the first request.
		assertEquals(11, lv.getAdapter().getCount());
		assertTrue(requests("getNewsList.do").get(0).contains("pageNo=1&pageSize=10"));
		// Only the first 3 rows show the tv_zixun_zhiding marker.
		for (int i = 0; i < 4; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_zixun_zhiding).getVisibility());
		}
		open(3);
		assertEquals("倚天屠龙传预约开启", ((TextView) view(d, R.id.tv_game_gongluexiangqing_title)).getText());
		assertEquals("2015-06-28 09:30", ((TextView) view(d, R.id.tv_game_gongluexiangqing_GongLueUpdateTime)).getText());
		WebView web = view(d, R.id.tv_game_gongluexiang_body);
		String base = d.getString(R.string.base_url);
		assertEquals(base + "android/dami/page/news/314.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(counted("314", c314));
		assertEquals("防骗提醒", step(R.id.bt_gamegongluexiangqing_left));
		assertEquals(base + "android/dami/page/news/307.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(counted("307", c307));
		// From 307 the first right step returns to 314, and the second goes one article further.
		step(R.id.bt_gamegongluexiangqing_right);
		assertEquals("神雕侠侣行首发", step(R.id.bt_gamegongluexiangqing_right));
	}

	@Test
	public void articleGoesOnPastTheLoadedPageAndGreysOutAtTheEnds() throws Exception {
		int c301 = server.counter("getArticle.do:301:0");
		openNews();
		open(0);
		TextView left = view(d, R.id.tv_zixun_left), right = view(d, R.id.tv_zixunright);
		// Before any step, on row 0, the left label is drawn in #7f1b1d1f.
		assertEquals(Color.parseColor("#7f1b1d1f"), left.getCurrentTextColor());
		assertEquals("端午活动公告", step(R.id.bt_gamegongluexiangqing_left));
		Set<String> seen = new HashSet<String>();
		seen.add("端午活动公告");
		String title = null;
		// Thirteen right steps must each give a title not seen before, which crosses the end of
		// the first 10-row page so page 2 is requested; each 200 ms pump lets a load finish.
		for (int i = 0; i < 13; i++) {
			title = step(R.id.bt_gamegongluexiangqing_right);
			assertTrue(title, seen.add(title));
			phone.pump(200);
		}
		assertEquals("暑期新游抢先看", title);
		assertTrue(requests("getNewsList.do").get(1).contains("pageNo=2&pageSize=10"));
		// Another right step on the last article keeps its title, the right label turns #7f1b1d1f
		// and the left one #20b7bc.
		assertEquals("暑期新游抢先看", step(R.id.bt_gamegongluexiangqing_right));
		assertEquals(Color.parseColor("#7f1b1d1f"), right.getCurrentTextColor());
		assertEquals(Color.parseColor("#20b7bc"), left.getCurrentTextColor());
		assertTrue(counted("301", c301));
	}

	@Test
	public void footerLoadsTheNextPageThenShowsAllLoaded() throws Exception {
		openNews();
		// Tapping more takes the rows from 11 to 15 and shows loadFull; tapping row 14 must leave
		// ZiXunAct on top.
		phone.tap(lv.findViewById(R.id.more));
		assertTrue(phone.waitFor(() -> lv.getAdapter().getCount() == 15, 10000));
		assertTrue(requests("getNewsList.do").get(1).contains("pageNo=2&pageSize=10"));
		assertEquals(View.VISIBLE, lv.findViewById(R.id.loadFull).getVisibility());
		phone.item(lv, 14);
		assertTrue(phone.top() instanceof ZiXunAct);
	}

	@Test
	public void closedArticleStopsItsRequestThreads() throws Exception {
		openNews();
		// Opening and closing one article must bring the Volley thread count back to its value
		// with only the list open, within 5000 ms.
		long before = volleyThreads();
		open(0);
		phone.back();
		assertTrue(phone.top() instanceof ZiXunAct);
		assertTrue(phone.waitFor(() -> volleyThreads() == before, 5000));
	}
}
