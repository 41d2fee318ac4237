package com.evrafen.damigamemarket.tool;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

/**
 * 关闭流, null is skipped and IOException ignored
 */
public class FileCloseUtil {

	public static void closeFileInputStream(FileInputStream stream) {
		close(stream);
	}

	public static void closeFileOutputStream(FileOutputStream stream) {
		close(stream);
	}

	public static void closeInputStream(InputStream stream) {
		close(stream);
	}

	public static void closeInputStreamReader(InputStreamReader reader) {
		close(reader);
	}

	public static void closeBufferedReader(BufferedReader reader) {
		close(reader);
	}

	public static void closeWriter(Writer writer) {
		close(writer);
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
