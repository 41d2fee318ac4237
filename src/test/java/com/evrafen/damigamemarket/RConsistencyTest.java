/*
 * Reads aapt's R.txt from target/aapt-gen and compares each declared value with the same-named
 * field of the nested R classes in the activity package. int[] entries are parsed from their
 * braced list, and other entries through Integer.decode, which accepts hex. Lines whose class or
 * field does not exist are skipped, and more than 300 checked lines are required.
 */
package com.evrafen.damigamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

/** The hand-written activity/R.java gives every resource the number aapt gave it in the resources apk. */
public class RConsistencyTest {
	@Test
	public void handWrittenRMatchesAapt() throws Exception {
		int checked = 0;
		for (String line : Files.readAllLines(Paths.get("target/aapt-gen/R.txt"), StandardCharsets.UTF_8)) {
			// The limit of 4 splits a line into kind, class, name and value, keeping the spaces
			// inside an int[] list in the last word.
			String[] w = line.split(" ", 4);
			Field f;
			try {
				f = Class.forName("com.evrafen.damigamemarket.activity.R$" + w[1]).getField(w[2]);
			} catch (ClassNotFoundException | NoSuchFieldException e) {
				continue;
			}
			if (w[0].equals("int[]")) {
				String[] ids = w[3].replaceAll("[{} ]", "").split(",");
				int[] want = new int[ids.length];
				for (int i = 0; i < ids.length; i++) want[i] = Integer.decode(ids[i]);
				assertTrue(line, Arrays.equals(want, (int[]) f.get(null)));
			} else {
				assertEquals(line, (int) Integer.decode(w[3]), f.getInt(null));
			}
			checked++;
		}
		assertTrue(checked > 300);
	}
}
