/*
 * Exercises the download manager screen and the download service through the Dao tables
 * downloadtask and hasdownloadtask, the App's in-memory download list and the notifications
 * Robolectric records. Tests set up state either by tapping ranking-row buttons or by writing
 * records and files directly, then switch the manager's tabs by their labels and read the first
 * matching view. States are compared as raw ints: the tests expect 6 after a finished download, 3
 * after a pause and 2 while downloading.
 */
package com.evrafen.damigamemarket;

import static com.evrafen.damigamemarket.DownloadTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrafen.damigamemarket.activity.PaiHangBangAct;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.app.App;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.db.Dao;
import com.evrafen.damigamemarket.download.DownloadGameInfo;
import com.evrafen.damigamemarket.download.DownloadManagerActivity;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.service.DownloadService;
import com.evrafen.damigamemarket.tool.StartDownload;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DownloadManagerTest extends AppTestBase {

	/**
	 * Empty string when no view has that id, so a waiting lambda can poll before the view exists.
	 */
	private String shown(String id) {
		List<View> vs = phone.find(id);
		return vs.isEmpty() ? "" : text(vs.get(0));
	}

	/**
	 * Reads the first downloadtask row; the tests using it have a single task there.
	 */
	private int saved() {
		return new Dao(phone.app).findalldata("downloadtask").get(0).getDownloadState();
	}

	/**
	 * The file path is the unzip folder plus the name with no .apk suffix; uuid is id plus "1" and
	 * the URL points at the server's apk for id.
	 */
	private DownloadGameInfo record(String id, String name, String pkg, int state) {
		DownloadGameInfo d = new DownloadGameInfo();
		d.setMovieId(id);
		d.setMovieName(name);
		d.setPakcageName(pkg);
		d.setUuid(id + "1");
		d.setVersionCode("");
		d.setDownloadState(state);
		d.setDownloadUrl(DownloadTest.url("apk/" + id + ".apk"));
		d.setFilePath(AppConfig.getAfterUnZip() + name);
		return d;
	}

	/**
	 * Downloads two ranking games and installs the first; the to-install tab must then list only
	 * the second, and the installed and downloading tabs one and two rows.
	 */
	@Test
	public void managerShowsToInstallDownloadsAndInstalled() throws Exception {
		phone.launch(PaiHangBangAct.class);
		assertTrue(phone.waitFor(() -> !phone.find("bt_paihangbang_gamedownload").isEmpty(), 20000));
		List<View> bts = phone.find("bt_paihangbang_gamedownload");
		GameInfo a = DownloadTest.game(bts.get(0)), b = DownloadTest.game(bts.get(1));
		phone.tap(bts.get(0));
		phone.tap(bts.get(1));
		assertTrue(phone.waitFor(() -> text(bts.get(0)).equals("安装") && text(bts.get(1)).equals("安装"), 20000));
		phone.tap(bts.get(0));
		phone.tap("下载管理");
		// One install button means only the second game is left to install.
		assertTrue(phone.waitFor(() -> phone.find("安 装").size() == 1, 10000));
		assertEquals(b.getName(), shown("tv_download_child_name"));
		phone.tap("已安装");
		phone.tap("下载中");
		assertTrue(phone.waitFor(() -> phone.find("打 开").size() == 1 && phone.find("tv_Download_bookname").size() == 2, 10000));
		// Second rows of each list: the installed game a, then b at 100%.
		assertEquals(a.getName() + b.getName() + "100%", text(phone.find("tv_download_child_name").get(1))
				+ text(phone.find("tv_Download_bookname").get(1)) + text(phone.find("tv_download_finishtime").get(1)));
	}

	/**
	 * Seeds a half-written paused task plus a finished, installed one, then opens the manager with
	 * nothing in memory: it must reload the unfinished task from the database, show 50%, and on
	 * tap finish the file.
	 */
	@Test
	public void openingWithNoItemsReloadsUnfinishedTasksAndResumes() throws Exception {
		Dao dao = new Dao(phone.app);
		byte[] bytes = Files.readAllBytes(DownloadTest.fetch("103", new File(phone.app.getCacheDir(), "a")).toPath());
		dao.isHasInfors("");
		DownloadGameInfo paused = record("103", "剑侠世界", "demo.games.jianxia", 3);
		paused.setProgressCount(bytes.length);
		paused.setCurrentProgress(bytes.length / 2);
		paused.setPercentage("50%");
		// Writes exactly the first half, matching currentProgress, so the resume has to continue
		// from that offset.
		Files.write(new File(paused.getFilePath()).toPath(), Arrays.copyOf(bytes, bytes.length / 2));
		dao.saveInfos(paused, phone.app, "downloadtask");
		// The finished record goes only to hasdownloadtask, so downloadtask holds just the paused
		// task that saved() reads.
		dao.saveInfos(record("104", "梦幻西游记", "demo.games.menghuan", 6), phone.app, "hasdownloadtask");
		phone.install(DownloadTest.fetch("104", new File(phone.app.getCacheDir(), "b")));
		phone.launch(DownloadManagerActivity.class);
		phone.tap("已安装");
		phone.tap("下载中");
		assertTrue(phone.waitFor(() -> phone.find("打 开").size() == 1 && shown("tv_download_finishtime").equals("50%"), 10000));
		assertEquals("梦幻西游记 剑侠世界", shown("tv_download_child_name") + " " + shown("tv_Download_bookname"));
		phone.tap("bt_download");
		assertTrue(phone.waitFor(() -> saved() == 6, 10000));
		// The finished file is the record's path with .apk appended and must equal the full
		// download byte for byte.
		assertArrayEquals(bytes, Files.readAllBytes(new File(paused.getFilePath() + ".apk").toPath()));
	}

	/**
	 * A local socket server holds the icon until released and streams 100 bytes every 300 ms
	 * against a declared length of 100000, so the download runs long enough to pause, resume, fail
	 * and retry.
	 */
	@Test
	public void runningDownloadPausesResumesFailsAndRetries() throws Exception {
		ServerSocket slow = new ServerSocket(0);
		byte[] icon = new URL(DownloadTest.url("icons/101.png")).openStream().readAllBytes();
		CountDownLatch iconHeld = new CountDownLatch(1);
		List<Socket> conns = new CopyOnWriteArrayList<>();
		new Thread(() -> {
			while (!slow.isClosed()) try {
				Socket s = slow.accept();
				new Thread(() -> {
					try (OutputStream o = s.getOutputStream()) {
						// Only the request line is read: a .png path waits on the latch, any other
						// path counts as a download connection.
						if (new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().contains(".png")) {
							iconHeld.await();
							o.write(("HTTP/1.1 200 OK\r\nContent-Length: " + icon.length + "\r\n\r\n").getBytes());
							o.write(icon);
							return;
						}
						// conns grows by one per download attempt: 1 at start, 2 after resuming, 3
						// after the retry.
						conns.add(s);
						o.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
						for (;; Thread.sleep(300)) o.write(new byte[100]);
					} catch (Exception e) {
					}
				}).start();
			} catch (Exception e) {
			}
		}).start();
		GameInfo g = new GameInfo();
		g.setId("901");
		g.setName("慢");
		g.setPakcageName("demo.slow");
		g.setIcon("http://127.0.0.1:" + slow.getLocalPort() + "/icon.png");
		g.setGameFileName("http://127.0.0.1:" + slow.getLocalPort() + "/a.apk");
		StartDownload.start(phone.app, g);
		NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
		App app = (App) phone.app;
		assertTrue(phone.waitFor(() -> !app.getDownloadItems().isEmpty(), 10000));
		DownloadGameInfo d = app.getDownloadItems().get(0);
		// Notifications are posted under the hashCode of the task's uuid.
		int id = d.getUuid().hashCode();
		// the notification's tap target comes with its icon: a collection meanwhile must not lose it
		assertTrue(phone.waitFor(() -> shadowOf(nm).getNotification(id) != null, 10000));
		// Three collections, with pumps between them, while the icon is still held back.
		for (int i = 0; i < 3; i++, phone.pump(100)) System.gc();
		iconHeld.countDown();
		assertTrue(phone.waitFor(() -> shadowOf(nm).getNotification(id) != null
				&& shadowOf(nm).getNotification(id).contentIntent != null, 20000));
		// Firing the notification's intent must bring the manager to the front.
		shadowOf(nm).getNotification(id).contentIntent.send();
		assertTrue(phone.waitFor(() -> phone.top() instanceof DownloadManagerActivity, 15000));
		phone.tap("下载中");
		// The pattern matches empty or 0%, so this waits for real progress.
		assertTrue(phone.waitFor(() -> !shown("tv_download_finishtime").matches("|0%"), 10000));
		phone.tap("bt_download");
		// First tap pauses, and the stored state becomes 3.
		assertTrue(phone.waitFor(() -> saved() == 3, 10000));
		phone.tap("bt_download");
		// Second tap resumes: a new connection and state 2.
		assertTrue(phone.waitFor(() -> conns.size() == 2 && d.getDownloadState() == 2, 10000));
		phone.pump(1000);
		// Closing the server-side sockets cuts the body short, which must show the failure text.
		for (Socket s : conns) s.close();
		assertTrue(phone.waitFor(() -> shown("tv_download_finishtime").equals("下载失败"), 10000));
		phone.tap("bt_download");
		// A tap on a failed task restarts it and toasts the game's name.
		assertEquals("重新下载：慢", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.waitFor(() -> conns.size() == 3 && d.getDownloadState() == 2, 10000));
		phone.pump(1000);
		app.setStopOrStartDownloadMovieItem(d);
		// With d marked as the item to act on, service type 8 must drop the task from memory, the
		// notification, the database and the disk.
		phone.app.startService(new Intent(phone.app, DownloadService.class).putExtra("servicetype", 8));
		assertTrue(phone.waitFor(() -> app.getDownloadItems().isEmpty() && shadowOf(nm).getNotification(id) == null, 10000));
		assertTrue(new Dao(phone.app).findalldata("downloadtask").isEmpty() && !new File(d.getFilePath()).exists());
		slow.close();
	}

	/**
	 * Puts a finished apk in the unzip folder, then pauses and resumes the manager three times in
	 * a row; the to-install group must still list it once.
	 */
	@Test
	public void resumingAgainQuicklyListsEachApkOnce() throws Exception {
		new File(AppConfig.getAfterUnZip()).mkdirs();
		DownloadTest.fetch("104", new File(AppConfig.getAfterUnZip() + "梦幻西游记.apk"));
		ExpandableListView toInstall = view(phone.launch(DownloadManagerActivity.class), R.id.elv_download_daianzhuang);
		assertTrue(phone.waitFor(() -> toInstall.getExpandableListAdapter().getChildrenCount(0) == 1, 10000));
		for (int i = 0; i < 3; i++) phone.stack.get(phone.stack.size() - 1).pause().resume();
		phone.pump(2000);
		assertEquals(1, toInstall.getExpandableListAdapter().getChildrenCount(0));
	}
}
