/*
 * With the network off, the ShouYeAct embedded in MainActivity must show its ll_shouyeno panel,
 * keep the list at height 0 and send no getIndex request. The settings button must fire
 * android.settings.SETTINGS. Once the network is back, the retry button must request page 1 and
 * the banner once each and hide the panel.
 */
package com.evrafen.damigamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evrafen.damigamemarket.activity.MainActivity;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.activity.ShouYeAct;
import com.evrafen.damigamemarket.widget.XListView;

import org.junit.Test;

public class OfflineTest extends AppTestBase {

	@Test
	public void offlineHomeShowsPanelRetriesSamePageAndOpensSettings() {
		phone.net(false);
		MainActivity main = (MainActivity) phone.launch(MainActivity.class);
		ShouYeAct home = (ShouYeAct) main.getLocalActivityManager().getActivity("view1");
		View panel = view(home, R.id.ll_shouyeno), list = view(home, R.id.ll_shouye);
		XListView lv = view(home, R.id.lv_shouye);
		// Pumps 1000 ms so that any request the screen would make has had time to be recorded.
		phone.pump(1000);
		assertTrue(panel.isShown());
		assertEquals(0, list.getHeight());
		assertEquals(0, requests("getIndex").size());
		phone.tap((View) view(home, R.id.bt_noInternet_seting));
		assertEquals("android.settings.SETTINGS", phone.opened.get(0).getAction());
		phone.net(true);
		phone.tap((View) view(home, R.id.bt_noInternet_again));
		// The retry must load the 4 rows and give the list a real height again.
		assertTrue(phone.waitFor(() -> lv.getCount() == 4, 10000));
		assertEquals(View.GONE, panel.getVisibility());
		assertTrue(list.isShown() && list.getHeight() > 0);
		assertEquals(1, requests("getIndexModule.do?pageNo=1&").size());
		assertEquals(1, requests("getIndexBanner.do").size());
	}
}
