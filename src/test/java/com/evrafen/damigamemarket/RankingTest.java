/*
 * Runs PaiHangBangAct against the local market server and checks its three ViewPager pages, each
 * an XListView filled from getRankList.do with the type equal to the page index. The helpers go
 * from the pager's adapter to a page's view, then to its list, then to a row after scrolling to
 * it. The first test covers first pages, medals, footer paging and opening a game. The second
 * checks that header taps and swipes move the pager and the underline animation. The third checks
 * the no-connection state and its retry.
 */
package com.evrafen.damigamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;

import com.evrafen.damigamemarket.activity.GameYeMianAct;
import com.evrafen.damigamemarket.activity.PaiHangBangAct;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.widget.XListView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import market.MarketServer;

public class RankingTest extends AppTestBase {

	private PaiHangBangAct act;

	/**
	 * The cast to FragmentPagerAdapter must hold for the pager's adapter, or this throws
	 * ClassCastException.
	 */
	private View page(int n) {
		ViewPager p = view(act, R.id.Pager_paihangbang);
		return ((FragmentPagerAdapter) p.getAdapter()).getItem(n).getView();
	}

	private XListView list(int n) {
		return (XListView) page(n).findViewById(R.id.lv_paihangbang);
	}

	/**
	 * The adapter counts one more entry than the games: the footer with "more" and "loadFull".
	 * With 7 games, getCount is 8 and the footer sits at position 7, which is why the tests reach
	 * footers through row(list, size).
	 */
	private int size(int page) {
		return list(page).getAdapter().getCount() - 1;
	}

	private String name(int page, int pos) {
		return ((GameInfo) list(page).getItemAtPosition(pos)).getName();
	}

	/**
	 * setSelection only asks for a scroll, and pumping lets layout place the row. getChildAt takes
	 * an index among the laid-out children, so the position is shifted by the first visible one:
	 * position 14 with 10 first visible gives child 4.
	 */
	private View row(XListView lv, int pos) {
		lv.setSelection(pos);
		phone.pump(200);
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/**
	 * Each page loads on its own, so waiting for one page is not enough before reading another.
	 */
	private boolean loaded(int n) {
		return size(0) == n && size(1) == n && size(2) == n;
	}

	@Test
	public void rankingsListThreeTypesPagedWithMedalsAndOpenGames() throws Exception {
		act = (PaiHangBangAct) phone.launch(PaiHangBangAct.class);
		assertTrue(phone.waitFor(() -> loaded(7), 10000));
		for (int t = 0; t < 3; t++) {
			// Each type must be asked for exactly once, starting at page 1 with 7 per page.
			assertEquals(1, requests("getRankList.do?type=" + t + "&pageNo=1&pageSize=7&").size());
		}
		assertEquals("倚天屠龙传", name(0, 0));
		assertEquals("开心连连看", name(1, 0));
		assertEquals("消除乐园", name(2, 0));
		XListView hot = list(2);
		int[] medals = { R.drawable.paihangbangjiaobiao1, R.drawable.paihangbangjiaobiao2, R.drawable.paihangbangjiaobiao3 };
		// Rows 0 to 2 must show the three medal drawables in order, and row 3 none. Drawables from
		// the same resource share a ConstantState, which is what the comparison relies on. The i <
		// 3 guard also keeps medals[3] from being read.
		for (int i = 0; i < 4; i++) {
			Drawable bg = row(hot, i).findViewById(R.id.paihangbang_jiaobiao).getBackground();
			boolean medal = i < 3 && bg.getConstantState() == act.getResources().getDrawable(medals[i]).getConstantState();
			assertEquals("row " + i, i < 3, medal);
		}
		// The footer of a 7-game list is row 7. Tapping its "more" must fetch page 2 and append 7
		// games, so the list goes to 14.
		assertTrue(phone.tap(row(hot, 7).findViewById(R.id.more)));
		assertTrue(phone.waitFor(() -> size(2) == 14, 10000));
		assertEquals(1, requests("getRankList.do?type=2&pageNo=2&pageSize=7&").size());
		assertEquals("龙之谷传说", name(2, 7));
		// The third page brings only 6 games (14 + 6 = 20), and then the footer must show loadFull
		// instead of more.
		assertTrue(phone.tap(row(hot, 14).findViewById(R.id.more)));
		assertTrue(phone.waitFor(() -> size(2) == 20, 10000));
		assertEquals(View.VISIBLE, row(hot, 20).findViewById(R.id.loadFull).getVisibility());
		assertEquals(View.GONE, row(hot, 20).findViewById(R.id.more).getVisibility());
		// Row 1 of page 0 must open GameYeMianAct, carrying that row's GameInfo in the "gameinfo"
		// extra.
		phone.item(list(0), 1);
		assertTrue(phone.top() instanceof GameYeMianAct);
		assertEquals("神雕侠侣行", ((GameInfo) phone.top().getIntent().getSerializableExtra("gameinfo")).getName());
	}

	/**
	 * Reads the start and end X of the underline's current animation from its private fields by
	 * reflection. Each tab change is therefore seen as a move from one tab position to another.
	 */
	private float[] line() {
		Animation a = act.findViewById(R.id.iv_bottom_line).getAnimation();
		return new float[] { ReflectionHelpers.getField(a, "mFromXValue"), ReflectionHelpers.getField(a, "mToXValue") };
	}

	@Test
	public void tabHeadersAndSwipesMovePagerAndUnderline() throws Exception {
		act = (PaiHangBangAct) phone.launch(PaiHangBangAct.class);
		ViewPager p = view(act, R.id.Pager_paihangbang);
		// One tab's width. The underline is expected at 0, step or 2 × step, within 2 pixels.
		float step = p.getWidth() / 3f;
		assertTrue(phone.tap("热度"));
		assertEquals(2, p.getCurrentItem());
		assertEquals(0, line()[0], 2);
		assertEquals(2 * step, line()[1], 2);
		// Dragging right by 70% of the width must settle one page back, from 2 to 1, and the
		// underline must move from 2 × step to step. The pump lets the settle animation end.
		assertTrue(p.beginFakeDrag());
		p.fakeDragBy(p.getWidth() * 0.7f);
		p.endFakeDrag();
		phone.pump(500);
		assertEquals(1, p.getCurrentItem());
		assertEquals(2 * step, line()[0], 2);
		assertEquals(step, line()[1], 2);
		assertTrue(phone.tap("最新"));
		assertEquals(0, p.getCurrentItem());
		assertEquals(step, line()[0], 2);
		assertEquals(0, line()[1], 2);
	}

	@Test
	public void retryAfterFailureReloadsEveryTabAndFooterTapDoesNothing() throws Exception {
		// The port is read before the server stops, so the server can be restarted on the same
		// port.
		int port = Uri.parse(phone.app.getString(R.string.base_url)).getPort();
		server.stop();
		try {
			act = (PaiHangBangAct) phone.launch(PaiHangBangAct.class);
			// All three pages must show their no-connection layout.
			assertTrue(phone.waitFor(() -> phone.find("ll_paihangbang_no").size() == 3, 10000));
		} finally {
			// The restart is in finally, so the server is back for the retry even if the wait
			// fails.
			server = MarketServer.start(port);
		}
		assertTrue(phone.tap(page(0).findViewById(R.id.bt_noInternet_again)));
		assertTrue(phone.waitFor(() -> loaded(7), 10000));
		// The restarted server keeps a fresh request log, so exactly 3 ranking requests show that
		// one retry button reloaded every tab.
		assertEquals(3, server.requests().stream().filter(r -> r.contains("getRankList.do")).count());
		assertTrue(phone.find("ll_paihangbang_no").isEmpty());
		// Position 7 is the footer of a 7-game list, and tapping it must open nothing.
		phone.item(list(1), 7);
		assertSame(act, phone.top());
	}
}
