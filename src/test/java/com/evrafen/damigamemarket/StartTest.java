/*
 * Launches LoadAct against the market server and checks what the splash does. It must stay up for
 * at least 2.5 seconds and then finish and open MainActivity. It must send userLogin.do with the
 * device and market fields, and take the market code from a file, then from manifest meta-data,
 * then 10000. It must install a newer version when the login reply announces one, reach the main
 * UI when the server is down or replies with non-JSON, and open MainActivity only once despite key
 * presses.
 */
package com.evrafen.damigamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.evrafen.damigamemarket.activity.LoadAct;
import com.evrafen.damigamemarket.activity.MainActivity;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.service.MyService;
import com.evrafen.damigamemarket.tool.AndroidFileUtil;
import com.evrafen.damigamemarket.tool.FileUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void splashLogsInAndOpensMainUi() throws Exception {
		LoadAct load = (LoadAct) phone.launch(LoadAct.class);
		// The clock starts after launch returns, so the 2500 ms bound measures the splash delay
		// alone.
		long t0 = System.currentTimeMillis();
		assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 8000));
		assertTrue(System.currentTimeMillis() - t0 >= 2500);
		assertTrue(load.isFinishing());
		String login = requests("userLogin.do").get(0);
		// Each parameter name must appear, even where its value may be empty. marketCode 10001
		// comes from the manifest meta-data.
		for (String p : new String[] { "imei=", "marketCode=10001", "versionCode=1", "phoneNum=", "phoneModel=", "networkType=" }) {
			assertTrue(login, login.contains(p));
		}
		// The code taken from meta-data must be written to the market code file.
		assertEquals("10001", FileUtil.readFileToString(AppConfig.getMarketCode(), "UTF-8"));
		SharedPreferences p = phone.app.getSharedPreferences("isNextday", 0);
		assertEquals(0, p.getInt("loadingtimefirst", -1));
		assertTrue(p.getLong("loadingTime", 0) > 0);
	}

	@Test
	public void marketCodeInFileIsKeptAndMissingMetaDataFallsBack() throws Exception {
		// A code already in the file must win over meta-data and be left unchanged.
		FileUtil.write(AppConfig.getMarketCode(), "20002", "UTF-8");
		phone.launch(LoadAct.class);
		assertTrue(phone.waitFor(() -> !requests("userLogin.do").isEmpty(), 10000));
		assertTrue(requests("userLogin.do").get(0).contains("marketCode=20002"));
		assertEquals("20002", FileUtil.readFileToString(AppConfig.getMarketCode(), "UTF-8"));

		new File(AppConfig.getMarketCode()).delete();
		// Removes market_code from the package info Robolectric serves. With the file also gone,
		// the app must fall back to 10000 and write it back.
		shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName())
				.applicationInfo.metaData.remove("market_code");
		phone.launch(LoadAct.class);
		// Two login requests are expected because the first launch's login is still in the log.
		assertTrue(phone.waitFor(() -> requests("userLogin.do").size() == 2, 10000));
		assertTrue(requests("userLogin.do").get(1).contains("marketCode=10000"));
		assertEquals("10000", FileUtil.readFileToString(AppConfig.getMarketCode(), "UTF-8"));
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		// The server will announce versionCode 2, above the app's own 1 sent as versionCode=1. It
		// is reset in finally so later tests see no update.
		server.setUpdateVersionCode(2);
		try {
			phone.launch(LoadAct.class);
			assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 10000));
			// The update is taken as done once MyService has stopped.
			assertTrue(phone.waitFor(() -> !phone.services.containsKey(MyService.class), 10000));
		} finally {
			server.setUpdateVersionCode(1);
		}
		String changes = phone.changes();
		assertTrue(changes, changes.contains("toast: 发现新版本正在下载更新"));
		assertTrue(changes, changes.contains("installed com.evrafen.damigamemarket.activity"));
		assertEquals(1, requests("/files/app/market.apk").size());
		assertTrue(new File(AndroidFileUtil.getSdcardPathFileName("DaMiApk/update.apk")).exists());
		// The update APK must land under DaMiApk on the SD card path, not in the unzip folder.
		assertFalse(new File(AppConfig.getAfterUnZip(), "update.apk").exists());
	}

	@Test
	public void serverDownStillOpensMainUi() throws Exception {
		server.stop();
		server = null;
		phone.launch(LoadAct.class);
		assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 10000));
	}

	@Test
	public void loginReplyThatIsNotJsonStillOpensMainUi() throws Exception {
		// userLogin.do is answered with an HTML page instead of JSON, and the server is stopped in
		// finally.
		HttpServer s = serveInstead(r -> r.contains("userLogin.do") ? "<html>busy</html>" : null);
		try {
			phone.launch(LoadAct.class);
			assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 8000));
		} finally {
			s.stop(0);
		}
	}

	@Test
	public void keysDuringTheSplashOpenTheMainUiOnce() throws Exception {
		LoadAct load = (LoadAct) phone.launch(LoadAct.class);
		// Two key presses during the splash must still leave exactly one MainActivity on the
		// stack, even after an extra second.
		load.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		load.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 8000));
		phone.pump(1000);
		assertEquals(1, phone.stack.stream().filter(c -> c.get() instanceof MainActivity).count());
	}
}
