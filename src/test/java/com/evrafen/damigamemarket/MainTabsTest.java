/*
 * Checks MainActivity's four tab buttons. Each tap must colour the chosen button #1d2839 and the
 * others #2d3e58, and leave exactly one child in the layout container: the decor view of the
 * matching local activity, view1 to view4. Showing a tab again must reuse the same activity
 * instance. Back, whether pressed in MainActivity or sent to an embedded tab, must finish
 * MainActivity.
 */
package com.evrafen.damigamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evrafen.damigamemarket.activity.FenLeiAct;
import com.evrafen.damigamemarket.activity.MainActivity;
import com.evrafen.damigamemarket.activity.PaiHangBangAct;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.activity.ShouYeAct;
import com.evrafen.damigamemarket.activity.ZiXunAct;

import org.junit.Test;

public class MainTabsTest extends AppTestBase {

	private MainActivity main() {
		MainActivity main = (MainActivity) phone.launch(MainActivity.class);
		assertTrue(phone.waitFor(() -> phone.tap("以后再说"), 10000));
		return main;
	}

	/** The activity whose window is shown in the tab area, after checking the tab colours. */
	private Activity shown(MainActivity main, int selected) {
		// Checks the colour of each button's ColorDrawable, then finds the registered local
		// activity whose decor view is that child; it returns null when none matches, and the
		// instanceof checks then fail.
		int[] btns = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4 };
		for (int b : btns) {
			int c = ((ColorDrawable) main.findViewById(b).getBackground()).getColor();
			assertEquals(Color.parseColor(b == selected ? "#1d2839" : "#2d3e58"), c);
		}
		LinearLayout layout = view(main, R.id.layout);
		assertEquals(1, layout.getChildCount());
		View v = layout.getChildAt(0);
		for (String id : new String[] { "view1", "view2", "view3", "view4" }) {
			Activity a = main.getLocalActivityManager().getActivity(id);
			if (a != null && a.getWindow().getDecorView() == v) return a;
		}
		return null;
	}

	@Test
	public void tabsEmbedTheirScreensOnceAndHomeComesBack() throws Exception {
		MainActivity main = main();
		Activity home = shown(main, R.id.btn1);
		assertTrue(home instanceof ShouYeAct);
		phone.tap(main.findViewById(R.id.btn2));
		Activity rank = shown(main, R.id.btn2);
		assertTrue(rank instanceof PaiHangBangAct);
		phone.tap(main.findViewById(R.id.btn3));
		assertTrue(shown(main, R.id.btn3) instanceof FenLeiAct);
		phone.tap(main.findViewById(R.id.btn4));
		assertTrue(shown(main, R.id.btn4) instanceof ZiXunAct);
		phone.tap(main.findViewById(R.id.btn2));
		// Returning to a tab must give the same instance, so each tab activity is started once and
		// kept.
		assertSame(rank, shown(main, R.id.btn2));
		phone.tap(main.findViewById(R.id.btn1));
		assertSame(home, shown(main, R.id.btn1));
		assertFalse(main.isFinishing());
	}

	@Test
	public void backEndsTheAppFromMainOrFromATab() throws Exception {
		MainActivity main = main();
		phone.back();
		assertTrue(main.isFinishing());

		main = main();
		phone.tap(main.findViewById(R.id.btn3));
		Activity tab = main.getLocalActivityManager().getActivity("view3");
		// Back sent straight to the view3 activity, not through MainActivity, must still finish
		// MainActivity and leave no activity on top.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertTrue(phone.waitFor(() -> phone.top() == null, 5000));
	}
}
