package com.evrafen.damigamemarket;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.evrafen.damigamemarket.activity.R;

import java.util.ArrayList;
import java.util.List;

import market.MarketServer;
import phone.Phone;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app on the phone stand-in against the stand-in market server (started once, on base_url's port). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static MarketServer server;
	protected Phone phone;
	private int seen;

	@Before
	public void startPhone() throws Exception {
		phone = new Phone();
		if (server == null) {
			server = MarketServer.start(Uri.parse(phone.app.getString(R.string.base_url)).getPort());
		}
		seen = server.requests().size();
	}

	/** Requests the server received since the test began whose path contains `part`. */
	protected List<String> requests(String part) {
		List<String> all = server.requests(), out = new ArrayList<String>();
		for (String r : all.subList(seen, all.size())) {
			if (r.contains(part)) out.add(r);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(Activity a, int id) {
		return (T) a.findViewById(id);
	}
}
