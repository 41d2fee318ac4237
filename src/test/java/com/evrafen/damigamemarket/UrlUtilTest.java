/*
 * Checks UrlUtil on plain JVM: getAbsoluteUrl resolves links against a base like a browser, and
 * encodeUrl percent-encodes only some characters.
 */
package com.evrafen.damigamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrafen.damigamemarket.tool.UrlUtil;

import org.junit.Test;

public class UrlUtilTest {
	/**
	 * The trailing slash makes files a folder, so relative links resolve inside it while links
	 * starting with / replace the whole path.
	 */
	static final String BASE = "http://h:8080/files/";

	@Test
	public void pathsResolveAgainstTheBase() {
		assertEquals("http://localhost:8080/android/dami/getNewsList.do?pageNo=1",
				UrlUtil.getAbsoluteUrl("http://localhost:8080/", "/android/dami/getNewsList.do?pageNo=1"));
		// Surrounding spaces are trimmed, and an absolute link is returned as it is.
		assertEquals("http://cdn/x.png", UrlUtil.getAbsoluteUrl(BASE, " http://cdn/x.png "));
		assertEquals("http://h:8080/img/a.png", UrlUtil.getAbsoluteUrl(BASE, "/img/a.png"));
		assertEquals("http://h:8080/files/img/a.png", UrlUtil.getAbsoluteUrl(BASE, "img/a.png"));
		assertEquals("http://h:8080/files/img/a.png", UrlUtil.getAbsoluteUrl(BASE, "./img/a.png"));
		assertEquals("http://h:8080/files/a.png", UrlUtil.getAbsoluteUrl(BASE + "apk/", "../a.png"));
		// Each ../ climbs one folder from files/apk/: one step gives files/, two give the root.
		assertEquals("http://h:8080/a.png", UrlUtil.getAbsoluteUrl(BASE + "apk/", "../../a.png"));
		// Without a trailing slash, files is treated as a file name and dropped, so the link lands
		// at the root.
		assertEquals("http://h:8080/img/a.png", UrlUtil.getAbsoluteUrl("http://h:8080/files", "img/a.png"));
		assertNull(UrlUtil.getAbsoluteUrl(BASE, null));
	}

	@Test
	public void onlyRunsAbove255AndSpacesAreEncoded() {
		// Only characters above U+00FF and spaces are encoded: 小 becomes %E5%B0%8F in UTF-8 and
		// the space becomes %20, while + and é stay as they are.
		assertEquals("http://h/a.do?m=%E5%B0%8F%E7%B1%B3%204&v=1+2&l=é&n=%E6%B8%B8%E6%88%8F",
				UrlUtil.encodeUrl("http://h/a.do?m=小米 4&v=1+2&l=é&n=游戏", "UTF-8"));
	}

	@Test
	public void httpsLinksStayAndHostOnlyBasesTakeRootLinks() {
		assertEquals("https://cdn/x.png", UrlUtil.getAbsoluteUrl(BASE, "https://cdn/x.png"));
		assertEquals("http://h:8080/img/a.png", UrlUtil.getAbsoluteUrl("http://h:8080", "/img/a.png"));
	}
}
