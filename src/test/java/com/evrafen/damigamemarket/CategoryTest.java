/*
 * Drives the category screen and the game list it opens against the market server, checking grid
 * contents, the request URLs sent, the paging footer and what a list row opens. The helpers read
 * the list on whichever activity is on top, so they are only meaningful after open has put a
 * FenLeiXiangQing there. requests() sees only traffic since the current test began, so each
 * counted URL belongs to this test alone.
 */
package com.evrafen.damigamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.FenLeiAct;
import com.evrafen.damigamemarket.activity.FenLeiXiangQing;
import com.evrafen.damigamemarket.activity.GameYeMianAct;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.entity.GameInfo;

import java.util.Arrays;

import org.junit.Test;

import market.MarketServer;

public class CategoryTest extends AppTestBase {

	private ListView games() {
		return view(phone.top(), R.id.lv_fenleixiangqing);
	}

	/**
	 * Minus one because the footer of the list is counted as an adapter item: ten games give a
	 * count of 11.
	 */
	private int size() {
		return games().getAdapter().getCount() - 1;
	}

	private String title() {
		return ((TextView) view(phone.top(), R.id.tv_fenleixiangqing_fenleiname)).getText().toString();
	}

	/**
	 * Taps cell pos and asserts a game list is now on top before polling up to 10 s for exactly n
	 * games.
	 */
	private FenLeiXiangQing open(AdapterView<?> grid, int pos, int n) {
		phone.item(grid, pos);
		assertTrue(phone.top() instanceof FenLeiXiangQing);
		assertTrue(phone.waitFor(() -> size() == n, 10000));
		return (FenLeiXiangQing) phone.top();
	}

	@Test
	public void subjectsAndCategoriesOpenTheirGameLists() throws Exception {
		FenLeiAct a = (FenLeiAct) phone.launch(FenLeiAct.class);
		AdapterView<?> subjects = view(a, R.id.gv_fenlei_renmen), categories = view(a, R.id.gv_fenlei_fenlei);
		assertTrue(phone.waitFor(() -> subjects.getCount() == 3, 10000));
		// One list request of page size 12 yields the three subjects.
		assertEquals(1, requests("getCategoryOrSubjectList.do?pageNo=1&pageSize=12&imei=").size());
		assertEquals(8, categories.getCount());
		open(subjects, 1, 4);
		assertEquals("休闲时光", title());
		assertEquals(1, requests("getRankList.do?type=4&pageNo=1&pageSize=10&").size());
		// A subject's list asks for type 4 with the subject's id as the last parameter.
		assertTrue(requests("type=4").get(0).endsWith("&id=202"));
		phone.back();
		assertSame(a, phone.top());
		open(categories, 0, 10);
		assertEquals("角色扮演", title());
		// A category's list asks for type 3 instead, again with the id last.
		assertTrue(requests("type=3&pageNo=1&pageSize=10&").get(0).endsWith("&id=10004"));
		// Position 10 is the footer after ten games; selecting it brings the more view on screen
		// so it can be tapped.
		games().setSelection(10);
		phone.pump(200);
		assertTrue(phone.tap(games().findViewById(R.id.more)));
		assertTrue(phone.waitFor(() -> size() == 11, 10000));
		// The footer tap fetched page 2, which added one game.
		assertEquals(1, requests("type=3&pageNo=2&pageSize=10&").size());
		// Position 10 is now that eleventh game, so its page must open.
		phone.item(games(), 10);
		assertTrue(phone.top() instanceof GameYeMianAct);
		assertEquals("问道仙途", ((GameInfo) phone.top().getIntent().getSerializableExtra("gameinfo")).getName());
	}

	/**
	 * For each of the eight cells the title shown afterwards selects the expected picture, so the
	 * check holds in any grid order; every listed game must carry that category.
	 */
	@Test
	public void eachCategoryCellOpensTheCategoryItPictures() throws Exception {
		FenLeiAct a = (FenLeiAct) phone.launch(FenLeiAct.class);
		AdapterView<?> categories = view(a, R.id.gv_fenlei_fenlei);
		String[] names = { "角色扮演", "棋牌桌游", "休闲益智", "经营策略", "动作冒险", "飞行射击", "体育竞技", "即时策略" };
		int[] pictures = { R.drawable.fenlei_juesebanyan, R.drawable.fenlei_qipaizhuoyou, R.drawable.fenlei_xiuxianyizhi,
				R.drawable.fenlei_jingyingcelue, R.drawable.fenlei_dongzuomaoxian, R.drawable.fenlei_feixingsheji,
				R.drawable.fenlei_tiyujinji, R.drawable.fenlei_jishicelue };
		for (int i = 0; i < 8; i++) {
			ImageView cell = (ImageView) categories.getChildAt(i).findViewById(R.id.iv_fenlei_gridview);
			phone.item(categories, i);
			assertTrue(phone.waitFor(() -> phone.top() instanceof FenLeiXiangQing && size() > 0, 10000));
			int p = Arrays.asList(names).indexOf(title());
			// Drawables from the same resource share a ConstantState, which makes them comparable.
			assertEquals(a.getResources().getDrawable(pictures[p]).getConstantState(), cell.getDrawable().getConstantState());
			for (int g = 0; g < size(); g++) {
				assertEquals(title(), ((GameInfo) games().getItemAtPosition(g)).getCategory());
			}
			phone.back();
		}
	}

	/**
	 * The server is stopped before launch so the first load fails and shows the retry layout;
	 * finally restarts it so later tests still have a server if the wait fails.
	 */
	@Test
	public void retryAfterFailureShowsSubjectsOnceAndFooterTapDoesNothing() throws Exception {
		int port = Uri.parse(phone.app.getString(R.string.base_url)).getPort();
		server.stop();
		FenLeiAct a;
		try {
			a = (FenLeiAct) phone.launch(FenLeiAct.class);
			assertTrue(phone.waitFor(() -> !phone.find("ll_fenlei_no").isEmpty(), 10000));
		} finally {
			server = MarketServer.start(port);
		}
		assertTrue(phone.tap("再试一次"));
		AdapterView<?> subjects = view(a, R.id.gv_fenlei_renmen);
		assertTrue(phone.waitFor(() -> subjects.getCount() == 3, 10000));
		// Pump, then recount: a second response must not append the subjects again.
		phone.pump(500);
		assertEquals(3, subjects.getCount());
		FenLeiXiangQing list = open(subjects, 0, 6);
		// Position 6 is the footer after six games; tapping it must leave the list on top.
		phone.item(games(), 6);
		assertSame(list, phone.top());
	}

	@Test
	public void aSecondListLeavesTheFirstItsOwnGames() throws Exception {
		FenLeiXiangQing first = open(view(phone.launch(FenLeiAct.class), R.id.gv_fenlei_fenlei), 0, 10);
		// A second category screen opens the third category in a new list.
		phone.item((AdapterView<?>) view(phone.launch(FenLeiAct.class), R.id.gv_fenlei_fenlei), 2);
		assertTrue(phone.waitFor(() -> phone.top() != first && phone.top() instanceof FenLeiXiangQing && size() > 0, 10000));
		phone.back();
		phone.back();
		assertSame(first, phone.top());
		phone.item(games(), 0);
		// The first list's row 0 still carries its own category.
		assertEquals("角色扮演", ((GameInfo) phone.top().getIntent().getSerializableExtra("gameinfo")).getCategory());
	}

	/**
	 * Back from a list must bring the number of Volley network threads back to what it was before
	 * the list opened, within 5 s.
	 */
	@Test
	public void closedListStopsItsRequestThreads() throws Exception {
		AdapterView<?> subjects = view(phone.launch(FenLeiAct.class), R.id.gv_fenlei_renmen);
		assertTrue(phone.waitFor(() -> subjects.getCount() == 3, 10000));
		long before = volleyThreads();
		open(subjects, 0, 6);
		phone.back();
		assertTrue(phone.waitFor(() -> volleyThreads() == before, 5000));
	}
}
