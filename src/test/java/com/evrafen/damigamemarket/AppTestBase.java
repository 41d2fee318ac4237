package com.evrafen.damigamemarket;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.android.volley.NetworkDispatcher;
import com.evrafen.damigamemarket.activity.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import market.MarketServer;
import phone.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app on the phone stand-in against the stand-in market server (started once, on base_url's port). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so one server serves every test in the JVM. Its port is taken from base_url, so the
	 * app reaches it unchanged.
	 */
	protected static MarketServer server;
	protected Phone phone;
	private int seen;

	@Before
	public void startPhone() throws Exception {
		phone = new Phone();
		if (server == null) {
			server = MarketServer.start(Uri.parse(phone.app.getString(R.string.base_url)).getPort());
		}
		// The request log spans all tests; this baseline makes requests() see only this test's
		// requests.
		seen = server.requests().size();
	}

	/** Downloads a test started end within it, so that their notifications do not reach the next test. */
	@After
	public void endDownloads() {
		// Waits up to 10 s for every DownloadService$DownloadThread to end, then pumps briefly so
		// their last callbacks land in this test.
		phone.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().endsWith("DownloadService$DownloadThread")), 10000);
		phone.pump(100);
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

	/** Stops the market server and answers on its port instead: `bodies` maps a request (path and query) to
	 *  its body, null for a 404. Stop the returned server at the end; the next test starts the market server. */
	protected HttpServer serveInstead(Function<String, String> bodies) throws IOException {
		server.stop();
		// Cleared so the next startPhone starts the market server again. Both servers cannot bind
		// the same port at once.
		server = null;
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				Uri.parse(phone.app.getString(R.string.base_url)).getPort()), 0);
		s.createContext("/", ex -> {
			String body = bodies.apply(ex.getRequestURI().toString());
			byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			// A length of -1 sends a 404 with no body; the write of the empty array after it adds
			// nothing.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		return s;
	}

	/** Volley network threads now running, of every request queue. */
	protected static long volleyThreads() {
		// Counted by type across every thread, so queues created anywhere in the app are included.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}
}
