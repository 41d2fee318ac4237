// Phone stand-in: plays Android's part around Robolectric for the start and the tests (no device here).
// It runs the main looper with real time, creates the activities and services the app starts, shows its
// windows, installs APKs the app opens (package-installer stand-in) and delivers the system broadcasts.
// It is a touch screen, and its network is a SOCKS relay that the app's connections go through.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class Phone {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	public final Map<Class<?>, Service> services = new HashMap<>();
	/** intents for other apps: launch intents of games, settings */
	public final List<Intent> opened = new ArrayList<>();
	private final List<String> log = new ArrayList<>();
	private int startId, toasts, notes;
	private static Network network;

	public Phone() {
		new Instrumentation().setInTouchMode(true);
		if (network == null) network = new Network();
		ProxySelector.setDefault(network);
		network.set(true);
	}

	public Activity launch(Class<? extends Activity> cls) {
		return start(new Intent(app, cls));
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets `ms` of real time pass, with the main looper's clock following it. */
	public void pump(long ms) {
		waitFor(() -> false, ms);
	}

	/** Pumps until the condition holds or `ms` pass; returns the condition. */
	public boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms, last = System.currentTimeMillis();
		while (true) {
			serve();
			if (cond.getAsBoolean()) return true;
			if (System.currentTimeMillis() >= end) return false;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		}
	}

	/** Does what the system would for what the app asked since the last call. */
	private void serve() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent i;
		while ((i = shadowOf(app).getNextStartedActivity()) != null) start(i);
		while ((i = shadowOf(app).getNextStartedService()) != null) startService(i);
		for (Map.Entry<Class<?>, Service> e : new ArrayList<>(services.entrySet())) {
			if (shadowOf(e.getValue()).isStoppedBySelf()) {
				services.remove(e.getKey());
				e.getValue().onDestroy();
			}
		}
		for (int n = stack.size() - 1; n >= 0; n--) {
			ActivityController<? extends Activity> c = stack.get(n);
			if (c.get().isFinishing()) {
				stack.remove(n);
				c.pause().stop().destroy();
				// The activity below is only restarted and resumed. Unlike Android, any result set
				// by the finished activity never reaches onActivityResult.
				if (n == stack.size() && n > 0) stack.get(n - 1).restart().resume();
			}
		}
	}

	private Activity start(Intent i) {
		ComponentName cn = i.getComponent();
		if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
				// Every start builds and pushes a new instance, ignoring intent flags and launch
				// modes, unlike Android, which honors flags such as FLAG_ACTIVITY_CLEAR_TOP and
				// modes such as singleTop.
				ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, i);
				if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
				stack.add(c);
				c.setup();
				if (stack.size() > 1) stack.get(stack.size() - 2).stop();
				return c.get();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) {
			// the installer's screen covers the app while it installs, then the app comes back
			ActivityController<? extends Activity> c = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (c != null) c.pause().stop();
			install(new File(i.getData().getPath()));
			if (c != null) c.restart().resume();
		} else {
			opened.add(i);
			log.add("opened for another app: " + i);
		}
		return null;
	}

	private void startService(Intent i) {
		try {
			Class<?> cls = Class.forName(i.getComponent().getClassName());
			Service s = services.get(cls);
			if (s == null) {
				s = (Service) Robolectric.buildService(cls.asSubclass(Service.class), i).create().get();
				services.put(cls, s);
			}
			// Flags are always 0 here, where Android would mark redelivered or retried starts.
			s.onStartCommand(i, 0, ++startId);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The package installer: installs the APK into the package manager, then PACKAGE_ADDED. */
	public void install(File apk) {
		PackageManager pm = app.getPackageManager();
		PackageInfo pi = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES);
		if (pi == null) {
			log.add("installer: not a package: " + apk);
			return;
		}
		if (pi.packageName.equals(app.getPackageName())) {
			// the app's own update: noted only (a device would restart the app with it)
			log.add("installed " + pi.packageName + " " + pi.versionName + " (update of this app)");
			return;
		}
		// the activity first: once the package is installed, addActivityIfNotPresent finds it there and skips
		// the filter entry that addIntentFilterForActivity needs
		if (pi.activities != null && pi.activities.length > 0) {
			// Only the archive's first activity gets a MAIN/LAUNCHER filter, whatever the manifest
			// declares. Android uses the intent filters the package itself declares.
			ComponentName cn = new ComponentName(pi.packageName, pi.activities[0].name);
			shadowOf(pm).addActivityIfNotPresent(cn);
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(pm).addIntentFilterForActivity(cn, f);
		}
		shadowOf(pm).installPackage(pi);
		log.add("installed " + pi.packageName + " " + pi.versionName);
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, pi.packageName);
	}

	public void uninstall(String pkg) {
		shadowOf(app.getPackageManager()).removePackage(pkg);
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, pkg);
	}

	/** Robolectric registers manifest receivers without their <data> schemes, so package broadcasts
	 *  would miss them: they get it here, a new instance each, after the registered receivers. */
	private void packageBroadcast(String action, String pkg) {
		final Intent i = new Intent(action, Uri.parse("package:" + pkg));
		app.sendBroadcast(i);
		for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(i, 0)) {
			try {
				final BroadcastReceiver r = (BroadcastReceiver) Class.forName(ri.activityInfo.name).getDeclaredConstructor().newInstance();
				new Handler(Looper.getMainLooper()).post(() -> r.onReceive(app, i));
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public void unlock() {
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
	}

	public void net(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ReflectionHelpers.callStaticMethod(org.robolectric.shadows.ShadowNetworkInfo.class,
				"newInstance", ReflectionHelpers.ClassParameter.from(NetworkInfo.DetailedState.class,
						NetworkInfo.DetailedState.CONNECTED),
				ReflectionHelpers.ClassParameter.from(int.class, ConnectivityManager.TYPE_WIFI),
				ReflectionHelpers.ClassParameter.from(int.class, 0),
				ReflectionHelpers.ClassParameter.from(boolean.class, true),
				ReflectionHelpers.ClassParameter.from(NetworkInfo.State.class, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
		network.set(on);
	}

	/** The phone's network: the app's HTTP connections go through this SOCKS5 relay on loopback, which
	 *  refuses new ones and breaks those in progress while the network is off. */
	private static final class Network extends ProxySelector {
		private final ServerSocket relay;
		private final Set<Socket> open = ConcurrentHashMap.newKeySet();
		private volatile boolean on = true;

		Network() {
			try {
				relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			daemon(() -> {
				while (true) {
					try {
						Socket app = relay.accept();
						daemon(() -> connect(app));
					} catch (IOException e) {
						return;
					}
				}
			});
		}

		private static void daemon(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			t.start();
		}

		@Override
		public List<Proxy> select(URI uri) {
			return List.of(uri.getScheme().startsWith("http") ? new Proxy(Proxy.Type.SOCKS, relay.getLocalSocketAddress()) : Proxy.NO_PROXY);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress sa, IOException e) {
		}

		void set(boolean on) {
			this.on = on;
			for (Socket s : on ? Set.<Socket>of() : open) {
				try {
					s.setSoLinger(true, 0); // a reset, as a lost connection gives
				} catch (IOException e) {
					// closed already
				}
				close(s);
			}
		}

		/** One SOCKS5 CONNECT (no authentication), then bytes both ways until either side ends. */
		private void connect(Socket app) {
			Socket server = new Socket(Proxy.NO_PROXY);
			try {
				DataInputStream in = new DataInputStream(app.getInputStream());
				OutputStream out = app.getOutputStream();
				in.readByte();
				in.readFully(new byte[in.readUnsignedByte()]);
				out.write(new byte[] { 5, 0 });
				byte[] req = new byte[4]; // version, command, reserved, address type (1 IPv4, 3 name, 4 IPv6)
				in.readFully(req);
				byte[] addr = new byte[req[3] == 3 ? in.readUnsignedByte() : req[3] == 1 ? 4 : 16];
				in.readFully(addr);
				int port = in.readUnsignedShort();
				boolean ok = on;
				try {
					if (ok) server.connect(req[3] == 3 ? new InetSocketAddress(new String(addr, StandardCharsets.US_ASCII), port)
							: new InetSocketAddress(InetAddress.getByAddress(addr), port));
				} catch (IOException e) {
					ok = false;
				}
				out.write(new byte[] { 5, (byte) (ok ? 0 : 5), 0, 1, 0, 0, 0, 0, 0, 0 }); // 5: connection refused
				if (ok) {
					open.add(app);
					open.add(server);
					daemon(() -> pipe(app, server));
					pipe(server, app);
				}
			} catch (IOException e) {
				// the app gave up
			}
			close(app);
			close(server);
		}

		private void pipe(Socket from, Socket to) {
			try {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (IOException e) {
				// reset or closed
			}
			close(from);
			close(to);
		}

		private void close(Socket s) {
			open.remove(s);
			try {
				s.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	/** Back key on the top window, as the system delivers it. */
	public void back() {
		View w = window();
		Activity a = top();
		if (w != null && a != null && w != a.getWindow().getDecorView()) {
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (a != null) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		serve();
	}

	/** The window on top: a dialog or popup of the top activity (or of its tabs), else the activity. */
	public View window() {
		Activity a = top();
		if (a == null) return null;
		List<View> views = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
		for (int n = views.size() - 1; n >= 0; n--) {
			View v = views.get(n);
			if (!(v.getLayoutParams() instanceof WindowManager.LayoutParams) || !v.isShown()) continue;
			int type = ((WindowManager.LayoutParams) v.getLayoutParams()).type;
			if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) continue;
			for (Activity o = activityOf(v.getContext()); o != null; o = o.getParent()) {
				if (o == a) return v;
			}
		}
		return a.getWindow().getDecorView();
	}

	private static Activity activityOf(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
		return c instanceof Activity ? (Activity) c : null;
	}

	/** Visible views of the top window whose id name or text equals `key`, in tree order. */
	public List<View> find(String key) {
		List<View> out = new ArrayList<>();
		collect(window(), key, out);
		return out;
	}

	private void collect(View v, String key, List<View> out) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (key.equals(idName(v)) || (v instanceof TextView && key.equals(((TextView) v).getText().toString().trim()))) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), key, out);
		}
	}

	/** A tap: the view's own click, else its clickable parent's, else a list row's item click. */
	public boolean tap(View v) {
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.hasOnClickListeners() || (p.isClickable() && !(p instanceof AdapterView))) {
				boolean r = p.performClick();
				serve();
				return r;
			}
			if (p.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p.getParent();
				int pos = list.getPositionForView(p);
				return item(list, pos);
			}
		}
		return false;
	}

	public boolean tap(String key) {
		List<View> vs = find(key);
		return !vs.isEmpty() && tap(vs.get(0));
	}

	/** Flings of half the list's height until row `pos` (the footer: the position after the last row) is on
	 *  screen or the list ends; its scroll listener sees each one move, then come to rest. */
	public void scroll(AbsListView list, int pos) {
		for (int n = 0; n < 20 && (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()); n++) {
			list.smoothScrollBy((pos < list.getFirstVisiblePosition() ? -1 : 1) * list.getHeight() / 2, 300);
			pump(500);
		}
	}

	/** A tap on the n-th notification shown: its content intent is sent, as the status bar does. */
	public boolean notification(int n) throws PendingIntent.CanceledException {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		if (n >= all.size() || all.get(n).contentIntent == null) return false;
		all.get(n).contentIntent.send();
		serve();
		return true;
	}

	public boolean item(AdapterView<?> list, int pos) {
		int first = list.getFirstVisiblePosition();
		View row = pos - first >= 0 && pos - first < list.getChildCount() ? list.getChildAt(pos - first) : null;
		boolean r = list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		serve();
		return r;
	}

	public String idName(View v) {
		if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null;
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The visible views of the top window: id names, texts, disabled or checked state, list rows. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		sb.append("== ").append(a == null ? "(no screen)" : a.getClass().getSimpleName());
		if (a != null && window() != a.getWindow().getDecorView()) sb.append(" + dialog");
		sb.append('\n');
		dump(window(), 0, sb);
		return sb.toString();
	}

	private void dump(View v, int depth, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		String id = idName(v);
		String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
		boolean row = v.getParent() instanceof AdapterView;
		if (id != null || !text.isEmpty() || row) {
			for (int i = 0; i < depth; i++) sb.append("  ");
			if (row) sb.append("row ").append(((AdapterView<?>) v.getParent()).getPositionForView(v)).append(": ");
			sb.append(id != null ? id : v.getClass().getSimpleName());
			if (!text.isEmpty()) sb.append(" \"").append(text.replace('\n', ' ')).append('"');
			if (!v.isEnabled()) sb.append(" (disabled)");
			if (v instanceof Checkable && ((Checkable) v).isChecked()) sb.append(" (checked)");
			sb.append('\n');
			depth++;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth, sb);
		}
	}

	/** What changed since the last call: toasts, notifications, installs, intents for other apps. */
	public String changes() {
		StringBuilder sb = new StringBuilder();
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			Toast t = shown.get(toasts);
			View tv = t.getView() == null ? null : t.getView().findViewById(com.evrafen.damigamemarket.activity.R.id.tv_msg);
			sb.append("toast: ").append(tv instanceof TextView ? ((TextView) tv).getText()
					: ShadowToast.getTextOfLatestToast()).append('\n');
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		if (all.size() != notes) sb.append("notifications: ").append(all.size()).append('\n');
		notes = all.size();
		for (String l : log) sb.append(l).append('\n');
		log.clear();
		return sb.toString();
	}
}
