package com.evrafen.damigamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.evrafen.damigamemarket.activity.LoadAct;
import com.evrafen.damigamemarket.activity.MainActivity;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.tool.FileUtil;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void splashLogsInAndOpensMainUi() throws Exception {
		LoadAct load = (LoadAct) phone.launch(LoadAct.class);
		long t0 = System.currentTimeMillis();
		assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 8000));
		assertTrue(System.currentTimeMillis() - t0 >= 2500);
		assertTrue(load.isFinishing());
		String login = requests("userLogin.do").get(0);
		for (String p : new String[] { "imei=", "marketCode=10001", "versionCode=1", "phoneNum=", "phoneModel=", "networkType=" }) {
			assertTrue(login, login.contains(p));
		}
		assertEquals("10001", FileUtil.readFileToString(AppConfig.getMarketCode(), "UTF-8"));
		SharedPreferences p = phone.app.getSharedPreferences("isNextday", 0);
		assertEquals(0, p.getInt("loadingtimefirst", -1));
		assertTrue(p.getLong("loadingTime", 0) > 0);
	}
}
