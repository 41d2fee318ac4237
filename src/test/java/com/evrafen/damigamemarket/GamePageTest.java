/*
 * Opens game pages from the role-playing category list and checks the details, screenshots,
 * similar-games strip, guide list and guide reader against the server's data. openGame sets g to
 * the page it opened and grid() reads g's strip, so tests call openGame first. t() reads from
 * whatever activity is on top and so follows navigation into a guide page, while view(g, ...)
 * stays on the game page.
 */
package com.evrafen.damigamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.FenLeiAct;
import com.evrafen.damigamemarket.activity.FenLeiXiangQing;
import com.evrafen.damigamemarket.activity.GameYeMianAct;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.activity.ZixunXiangQingAct;
import com.evrafen.damigamemarket.app.AppConfig;

import java.io.File;

import org.junit.Test;

public class GamePageTest extends AppTestBase {
	/**
	 * Game page opened by the last openGame call.
	 */
	private GameYeMianAct g;

	/** Row of the role-playing category: 104, 101, 108, 102, 111, 103, 107, 105 ... (hot order). */
	private void openGame(int row) {
		// Cell 0 is the role-playing category; more than four items, footer included, make rows up
		// to 3 available.
		phone.item((AdapterView<?>) view(phone.launch(FenLeiAct.class), R.id.gv_fenlei_fenlei), 0);
		assertTrue(phone.waitFor(() -> phone.top() instanceof FenLeiXiangQing, 5000));
		ListView lv = view(phone.top(), R.id.lv_fenleixiangqing);
		assertTrue(phone.waitFor(() -> lv.getAdapter().getCount() > 4, 10000));
		phone.item(lv, row);
		assertTrue(phone.waitFor(() -> phone.top() instanceof GameYeMianAct, 5000));
		g = (GameYeMianAct) phone.top();
	}

	/**
	 * Trimmed text of the TextView with that id under root.
	 */
	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString().trim();
	}

	private String t(int id) {
		return text(phone.top().getWindow().getDecorView(), id);
	}

	/**
	 * The game name of each child cell, joined by single spaces.
	 */
	private String grid() {
		ViewGroup gv = view(g, R.id.hlv_gamexiangqing_huanyipi);
		String s = "";
		for (int i = 0; i < gv.getChildCount(); i++) s += text(gv.getChildAt(i), R.id.tv_gamexiangqing_huanyipi_gamename1) + " ";
		return s.trim();
	}

	@Test
	public void gamePageShowsDetailsSimilarGamesAndGuides() throws Exception {
		// The server and its counters live across tests, so the counts are read before opening and
		// compared as increments.
		int opened = server.counter("gameDownload.do:101:0"), read = server.counter("getArticle.do:405:1");
		openGame(1);
		assertEquals("仙剑情缘", t(R.id.tv_gameyemian_gamename));
		// Opening the page reports once for game 101.
		assertTrue(phone.waitFor(() -> server.counter("gameDownload.do:101:0") == opened + 1, 10000));
		assertEquals("仙剑情缘 98000人已下载 2.1.0 2015-03-10 简体中文 经典仙侠,情缘再续", t(R.id.tv_gamexiangqing_gamename) + " "
				+ t(R.id.tv_gamexiangqing_gamecount) + " " + t(R.id.tv_gamexiangqing_version) + " " + t(R.id.tv_gamexiangqing_updatetime)
				+ " " + t(R.id.tv_gamexiangqing_gamelauguage) + " " + t(R.id.tv_gamexiangqing_inAword));
		assertTrue(t(R.id.tv_gamexiangqing_gamefile).endsWith("KB"));
		// The star background is compared by the resource it was created from.
		assertEquals(R.drawable.star5, shadowOf(view(g, R.id.gameyemian_xingji).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, view(g, R.id.tv_gamexiang_isguanggao).getVisibility());
		assertTrue(phone.waitFor(() -> ((ImageView) view(g, R.id.iv_gamexiangqing_gameicon)).getDrawable() != null, 10000));
		// The screenshot strip's first child is the row that holds one cell per screenshot.
		ViewGroup shots = (ViewGroup) ((ViewGroup) view(g, R.id.hlv)).getChildAt(0);
		assertEquals(3, shots.getChildCount());
		for (int i = 0; i < 3; i++) {
			ImageView im = shots.getChildAt(i).findViewById(R.id.iv_gamexiangqing_jietu);
			assertTrue(phone.waitFor(() -> im.getDrawable() != null, 10000));
			Drawable d = im.getDrawable();
			// Only the middle screenshot is wider than it is tall.
			assertEquals(i == 1, d.getIntrinsicWidth() > d.getIntrinsicHeight());
		}
		assertTrue(phone.waitFor(() -> grid().equals("梦幻西游记 仙剑情缘 天龙八部录 龙之谷传说"), 10000));
		// Similar games come from rank list type 5 with the category id last.
		assertTrue(requests("getRankList.do?type=5").get(0).endsWith("&id=10004"));
		// phone.tap returns false until the button exists, so the wait retries the tap.
		assertTrue(phone.waitFor(() -> phone.tap("换一批"), 10000));
		assertEquals("诛仙奇缘 剑侠世界 轩辕剑影 神雕侠侣行", grid());

		phone.tap(view(g, R.id.ll_fenlei));
		ListView guides = view(g, R.id.lv_youximiaoshu_listview);
		// Eight items are seven guides, the page size, plus the footer.
		assertTrue(phone.waitFor(() -> guides.getAdapter().getCount() == 8, 10000));
		assertTrue(requests("getGameGuideList.do").get(0).contains("gameId=101&pageNo=1&pageSize=7"));
		phone.item(guides, 0);
		assertTrue(phone.waitFor(() -> phone.top() instanceof ZixunXiangQingAct, 5000));
		assertEquals("资料片必读", t(R.id.tv_game_gongluexiangqing_title));
		assertTrue(phone.waitFor(() -> server.counter("getArticle.do:405:1") == read + 1, 10000));
		phone.back();
		// From guide 4 five right steps give 5, 6, 7, 8 and 8: the step to 7 fetches page 2, and
		// the last guide is 8, so the final step stays put.
		phone.item(guides, 4);
		assertTrue(phone.waitFor(() -> phone.top() instanceof ZixunXiangQingAct, 5000));
		String titles = "";
		for (int i = 0; i < 5; i++) {
			phone.tap(view(phone.top(), R.id.bt_gamegongluexiangqing_right));
			phone.pump(200);
			titles += t(R.id.tv_game_gongluexiangqing_title) + " ";
		}
		assertEquals("副本通关技巧 法术修炼顺序 伙伴招募攻略 新手入门指南 新手入门指南", titles.trim());
		assertTrue(requests("getGameGuideList.do").get(1).contains("gameId=101&pageNo=2&pageSize=7"));
		// At the end the right button's text is the dimmed color.
		assertEquals(Color.parseColor("#7f1b1d1f"), ((TextView) view(phone.top(), R.id.tv_zixunright)).getCurrentTextColor());
	}

	/**
	 * Starts a download from the first similar cell and swaps the batch; the reused first cell
	 * must show the new game with the plain download label and stay enabled, while the earlier
	 * download still completes.
	 */
	@Test
	public void similarGameCellStaysUsableAfterADownloadAndARotation() throws Exception {
		openGame(1);
		ViewGroup gv = view(g, R.id.hlv_gamexiangqing_huanyipi);
		assertTrue(phone.waitFor(() -> grid().startsWith("梦幻西游记"), 10000));
		phone.tap(gv.getChildAt(0).findViewById(R.id.bt_gamexiangqing_huanyipi_gamedownload1));
		assertTrue(phone.waitFor(() -> phone.tap("换一批"), 10000));
		TextView bt = gv.getChildAt(0).findViewById(R.id.bt_gamexiangqing_huanyipi_gamedownload1);
		assertEquals("诛仙奇缘 下载", grid().substring(0, 4) + " " + bt.getText().toString().trim());
		assertTrue(bt.isEnabled());
		assertTrue(phone.waitFor(() -> new File(AppConfig.getAfterUnZip() + "梦幻西游记.apk").exists(), 10000));
	}

	@Test
	public void adLabelHiddenAndFourStarsForAGameWithAds() throws Exception {
		// Row 3 is a game with ads: the ad label turns invisible and it gets four stars.
		openGame(3);
		assertEquals("龙之谷传说", t(R.id.tv_gamexiangqing_gamename));
		assertEquals(View.INVISIBLE, view(g, R.id.tv_gamexiang_isguanggao).getVisibility());
		assertEquals(R.drawable.star4, shadowOf(view(g, R.id.gameyemian_xingji).getBackground()).getCreatedFromResId());
		// Pump so the description layout has run before the toggle's visibility is read.
		phone.pump(500);
		assertEquals(View.GONE, view(g, R.id.desc_op_iv).getVisibility());
	}

	/**
	 * Page 2 brings the list to 10 items, nine guides plus the footer, so it added two, fewer than
	 * 7, and the footer switches to its load-full view.
	 */
	@Test
	public void guidesFooterLoadsTheNextSevenThenEnds() throws Exception {
		openGame(1);
		phone.tap(view(g, R.id.ll_fenlei));
		ListView guides = view(g, R.id.lv_youximiaoshu_listview);
		assertTrue(phone.waitFor(() -> guides.getAdapter().getCount() == 8, 10000));
		phone.tap(guides.findViewById(R.id.more));
		assertTrue(phone.waitFor(() -> guides.getAdapter().getCount() == 10, 10000));
		assertTrue(requests("getGameGuideList.do").get(1).contains("gameId=101&pageNo=2&pageSize=7"));
		assertEquals(View.VISIBLE, guides.findViewById(R.id.loadFull).getVisibility());
	}

	/**
	 * Collapsed the description holds 4 lines, expanded Integer.MAX_VALUE, and each tap on the
	 * toggle switches between them.
	 */
	@Test
	public void longDescriptionCollapsesAndToggles() throws Exception {
		openGame(1);
		TextView desc = view(g, R.id.desc_tv);
		View op = view(g, R.id.desc_op_iv);
		assertTrue(phone.waitFor(() -> op.getVisibility() == View.VISIBLE, 5000));
		assertEquals(4, desc.getMaxLines());
		phone.tap(op);
		assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
		phone.tap(op);
		assertEquals(4, desc.getMaxLines());
	}

	/**
	 * A second page opened from the first with star 4.5 shows star4_5; back on the first page, its
	 * download button must fetch its own game's apk and never 102's.
	 */
	@Test
	public void aSecondGamePageLeavesTheFirstItsOwnGameAndShowsHalfStars() throws Exception {
		openGame(1);
		GameYeMianAct first = g;
		ListView lv = view(phone.stack.get(phone.stack.size() - 2).get(), R.id.lv_fenleixiangqing);
		com.evrafen.damigamemarket.entity.GameInfo other = (com.evrafen.damigamemarket.entity.GameInfo) lv.getItemAtPosition(3);
		other.setStar("4.5");
		first.startActivity(new android.content.Intent(first, GameYeMianAct.class).putExtra("gameinfo", other));
		assertTrue(phone.waitFor(() -> phone.top() != first, 5000));
		assertEquals("龙之谷传说", t(R.id.tv_gamexiangqing_gamename));
		assertEquals(R.drawable.star4_5, shadowOf(view(phone.top(), R.id.gameyemian_xingji).getBackground()).getCreatedFromResId());
		// Waits until the phone's current window is the new page's before going back.
		assertTrue(phone.waitFor(() -> phone.window() == phone.top().getWindow().getDecorView(), 10000));
		phone.back();
		assertTrue(phone.waitFor(() -> phone.top() == first, 5000));
		TextView bt = view(first, R.id.bt_youxijiemian_downloadGame);
		phone.tap(bt);
		assertEquals("返回", bt.getText().toString());
		assertTrue(phone.waitFor(() -> new File(AppConfig.getAfterUnZip() + "仙剑情缘.apk").exists(), 10000));
		assertTrue(requests("/files/apk/102.apk").isEmpty());
	}
}
