package com.evrafen.damigamemarket;

import static com.evrafen.damigamemarket.DownloadTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.evrafen.damigamemarket.activity.PaiHangBangAct;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.app.App;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.db.Dao;
import com.evrafen.damigamemarket.download.DownloadGameInfo;
import com.evrafen.damigamemarket.download.DownloadManagerActivity;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.tool.StartDownload;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DownloadManagerTest extends AppTestBase {

	private String shown(String id) {
		List<View> vs = phone.find(id);
		return vs.isEmpty() ? "" : text(vs.get(0));
	}

	private DownloadGameInfo record(String id, String name, String pkg, int state) {
		DownloadGameInfo d = new DownloadGameInfo();
		d.setMovieId(id);
		d.setMovieName(name);
		d.setPakcageName(pkg);
		d.setUuid(id + "1");
		d.setVersionCode("");
		d.setDownloadState(state);
		d.setDownloadUrl(phone.app.getString(R.string.base_url) + "files/apk/" + id + ".apk");
		d.setFilePath(AppConfig.getAfterUnZip() + name);
		return d;
	}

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
		assertTrue(phone.waitFor(() -> phone.find("安 装").size() == 1, 10000));
		assertEquals(b.getName(), shown("tv_download_child_name"));
		phone.tap("已安装");
		phone.tap("下载中");
		assertTrue(phone.waitFor(() -> phone.find("打 开").size() == 1 && phone.find("tv_Download_bookname").size() == 2, 10000));
		assertEquals(a.getName(), text(phone.find("tv_download_child_name").get(1)));
		assertEquals(b.getName(), text(phone.find("tv_Download_bookname").get(1)));
		assertEquals("100%", text(phone.find("tv_download_finishtime").get(1)));
	}

	@Test
	public void openingWithNoItemsReloadsUnfinishedTasksAndResumes() throws Exception {
		byte[] bytes = Files.readAllBytes(DownloadTest.fetch("103", new File(phone.app.getCacheDir(), "a")).toPath());
		Dao dao = new Dao(phone.app);
		dao.isHasInfors("");
		DownloadGameInfo paused = record("103", "剑侠世界", "demo.games.jianxia", 3);
		paused.setProgressCount(bytes.length);
		paused.setCurrentProgress(bytes.length / 2);
		paused.setPercentage("50%");
		Files.write(new File(paused.getFilePath()).toPath(), Arrays.copyOf(bytes, bytes.length / 2));
		dao.saveInfos(paused, phone.app, "downloadtask");
		dao.saveInfos(record("104", "梦幻西游记", "demo.games.menghuan", 6), phone.app, "hasdownloadtask");
		phone.install(DownloadTest.fetch("104", new File(phone.app.getCacheDir(), "b")));
		phone.launch(DownloadManagerActivity.class);
		phone.tap("已安装");
		phone.tap("下载中");
		assertTrue(phone.waitFor(() -> phone.find("打 开").size() == 1 && shown("tv_download_finishtime").equals("50%"), 10000));
		assertEquals("梦幻西游记 剑侠世界", shown("tv_download_child_name") + " " + shown("tv_Download_bookname"));
		phone.tap(phone.find("bt_download").get(0));
		File apk = new File(paused.getFilePath() + ".apk");
		assertTrue(phone.waitFor(() -> dao.findalldata("downloadtask").get(0).getDownloadState() == 6, 10000));
		assertArrayEquals(bytes, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void runningDownloadPausesResumesFailsAndRetries() throws Exception {
		ServerSocket slow = new ServerSocket(0);
		List<Socket> conns = new CopyOnWriteArrayList<>();
		new Thread(() -> {
			try {
				while (true) {
					Socket s = slow.accept();
					conns.add(s);
					new Thread(() -> {
						try (OutputStream o = s.getOutputStream()) {
							o.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
							for (;; Thread.sleep(300)) o.write(new byte[100]);
						} catch (Exception e) {
						}
					}).start();
				}
			} catch (Exception e) {
			}
		}).start();
		GameInfo g = new GameInfo();
		g.setId("901");
		g.setName("慢");
		g.setIcon(phone.app.getString(R.string.base_url) + "files/icons/101.png");
		g.setGameFileName("http://127.0.0.1:" + slow.getLocalPort() + "/a.apk");
		StartDownload.start(phone.app, g);
		NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(phone.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1
				&& shadowOf(nm).getAllNotifications().get(0).contentIntent != null, 10000));
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		assertTrue(phone.waitFor(() -> phone.top() instanceof DownloadManagerActivity, 5000));
		DownloadGameInfo d = ((App) phone.app).getDownloadItems().get(0);
		Dao dao = new Dao(phone.app);
		phone.tap("下载中");
		assertTrue(phone.waitFor(() -> !shown("tv_download_finishtime").matches("|0%"), 10000));
		assertEquals(2, d.getDownloadState());
		phone.tap(phone.find("bt_download").get(0));
		assertTrue(phone.waitFor(() -> dao.findalldata("downloadtask").get(0).getDownloadState() == 3, 10000));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		phone.tap(phone.find("bt_download").get(0));
		assertTrue(phone.waitFor(() -> conns.size() == 2 && d.getDownloadState() == 2, 10000));
		for (Socket s : conns) s.close();
		assertTrue(phone.waitFor(() -> shown("tv_download_finishtime").equals("下载失败"), 10000));
		assertEquals(5, dao.findalldata("downloadtask").get(0).getDownloadState());
		phone.tap(phone.find("bt_download").get(0));
		assertEquals("重新下载：慢", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.waitFor(() -> conns.size() == 3 && d.getDownloadState() == 2, 10000));
		slow.close();
		for (Socket s : conns) s.close();
		assertTrue(phone.waitFor(() -> d.getDownloadState() == 5, 10000));
	}
}
