// Phone stand-in's start: the stand-in market server, then the app from its launcher activity LoadAct on
// Robolectric, driven by typed commands (see README). Run with `mvn -q test-compile exec:java`.
package phone;

import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evrafen.damigamemarket.activity.LoadAct;
import com.evrafen.damigamemarket.activity.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import market.MarketServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {
	private static final String HELP = "commands: screen | tap <id-name or text> [n] | item <list-id> <position> | scroll <list-id> <position>"
			+ " | back | wait <seconds> | net off|on | notification <n> | launch | unlock | uninstall <package> | quit";

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		org.junit.runner.Result r = JUnitCore.runClasses(PhoneLauncher.class);
		for (Failure f : r.getFailures()) System.err.println(f.getTestHeader() + ": " + f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Phone phone = new Phone();
		int port = Uri.parse(phone.app.getString(R.string.base_url)).getPort();
		MarketServer server = MarketServer.start(port);
		LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
				for (String l; (l = in.readLine()) != null;) input.add(l);
			} catch (Exception e) {
				// end of input
			}
			input.add("quit");
		});
		reader.setDaemon(true);
		reader.start();
		System.out.println("market server on port " + port + "; " + HELP);
		launch(phone);
		while (true) {
			String line = null;
			while (line == null) {
				phone.pump(50);
				line = input.poll(1, TimeUnit.MILLISECONDS);
			}
			String[] w = line.trim().split("\\s+", 2);
			String arg = w.length > 1 ? w[1] : "";
			Object before = phone.top();
			switch (w[0]) {
			case "quit":
				server.stop();
				return;
			case "screen":
				System.out.print(phone.screen());
				break;
			case "tap": {
				String[] a = arg.split("\\s+(?=\\d+$)");
				List<View> vs = phone.find(a[0]);
				int n = a.length > 1 ? Integer.parseInt(a[1]) : 0;
				System.out.println(n < vs.size() ? "tapped " + arg + (phone.tap(vs.get(n)) ? "" : " (no action)")
						: "not on screen: " + arg);
				break;
			}
			case "item":
			case "scroll": {
				String[] a = arg.split("\\s+");
				List<View> vs = phone.find(a[0]);
				if (!vs.isEmpty() && vs.get(0) instanceof AbsListView && w[0].equals("scroll")) {
					phone.scroll((AbsListView) vs.get(0), Integer.parseInt(a[1]));
					System.out.println("scrolled " + arg);
				} else if (!vs.isEmpty() && vs.get(0) instanceof AdapterView && w[0].equals("item")) {
					phone.item((AdapterView<?>) vs.get(0), Integer.parseInt(a[1]));
					System.out.println("item " + arg);
				} else {
					System.out.println("no list " + a[0]);
				}
				break;
			}
			case "back":
				phone.back();
				break;
			case "wait":
				phone.pump((long) (Double.parseDouble(arg) * 1000));
				break;
			case "net":
				phone.net(!arg.equals("off"));
				break;
			case "notification":
				System.out.println(phone.notification(Integer.parseInt(arg)) ? "tapped notification " + arg : "no notification " + arg);
				break;
			case "launch":
				// LoadAct is started only when no activity is left; with the app still open, the
				// command does nothing, whereas an Android launcher brings the running app's task
				// back to the front.
				if (phone.top() == null) launch(phone);
				before = phone.top();
				break;
			case "unlock":
				phone.unlock();
				break;
			case "uninstall":
				phone.uninstall(arg);
				break;
			default:
				System.out.println(HELP);
			}
			phone.pump(300);
			report(phone, before);
		}
	}

	/** The launcher's tap on the app: the splash, then the screen it opens. */
	private static void launch(Phone phone) {
		phone.launch(LoadAct.class);
		report(phone, null);
		phone.waitFor(() -> !(phone.top() instanceof LoadAct), 10000);
		phone.pump(1500);
		report(phone, null);
	}

	private static void report(Phone phone, Object before) {
		if (phone.top() != before) System.out.print(phone.top() == null ? "(app closed)\n" : phone.screen());
		System.out.print(phone.changes());
		System.out.flush();
	}
}
