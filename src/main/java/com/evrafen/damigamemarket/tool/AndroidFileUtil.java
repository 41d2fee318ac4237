/*
 * Builds absolute paths for app files under either external storage or the app's internal files
 * directory, creating the needed directories before returning. canReadSdcard decides which root
 * getStorageFileAbPath uses. The methods ending in PathName create the whole resulting path as a
 * directory. The methods ending in PathFileName create only its parent, so a file can be written
 * at the returned path.
 */
package com.evrafen.damigamemarket.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * android额外文件访问工具类
 * 
 */

public class AndroidFileUtil {
	@SuppressWarnings("unused")
	private static final String tag = AndroidFileUtil.class.getSimpleName();

	/**
	 * Filled by getSdcardPath on its first call and never refreshed afterwards; because it is
	 * public, any code may overwrite it.
	 */
	public static String sdcardPath = null;

	/**
	 * 是否能读取SD卡
	 * 
	 * @return
	 */
	public static boolean canReadSdcard() {
		boolean result = false;
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount reports false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 得到SD卡的路径
	 * 
	 * @return
	 */
	public static String getSdcardPath() {
		if (sdcardPath == null) {
			sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return sdcardPath;
	}

	/**
	 * 得到存储文件的绝对路径
	 * 
	 * @return
	 */
	public static String getStorageFileAbPath(Context context, String filePath) {
		String fileNamePath = "";
		if (canReadSdcard()) { // 优先获取SD卡准确路径
			fileNamePath = getSdcardPathFileName(filePath);
		} else {
			File contextFile = context.getFilesDir();
			fileNamePath = FilePathUtil.getAbPathFileNameByWebPath(contextFile.getAbsolutePath(), filePath);
			// As in getSdcardPathFileName, only the parent directory is created, so the caller can
			// then create the file at this path.
			File fatherDirFile = new File(FilePathUtil.getFatherDir(fileNamePath));
			fatherDirFile.mkdirs();
		}
		return fileNamePath;
	}

	/**
	 * 得到sd卡存放的路径
	 * 
	 * @return
	 */
	public static String getSdcardPathName(String filePath) {
		File SdcardFile = Environment.getExternalStorageDirectory();
		String basePath = SdcardFile.getAbsolutePath();
		String abPath = FilePathUtil.getAbPathFileNameByWebPath(basePath, filePath);
		File file = new File(abPath);
		// mkdirs on the full path turns it into a directory, so this suits folder paths, not file
		// paths.
		file.mkdirs();
		return abPath;
	}

	/**
	 * 得到sd卡存放文件的路径
	 * 
	 * @param fileName
	 *            放入SD卡存放文件的相对路径
	 * @return
	 */
	public static String getSdcardPathFileName(String fileName) {
		File SdcardFile = Environment.getExternalStorageDirectory();
		String basePath = SdcardFile.getAbsolutePath();
		String abPath = FilePathUtil.getAbPathFileNameByWebPath(basePath, fileName);
		File fatherDirFile = new File(FilePathUtil.getFatherDir(abPath));
		fatherDirFile.mkdirs();
		return abPath;
	}

	/**
	 * 得到保存上下文路径名
	 * 
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static String getContextPathName(Context context, String filePath) {
		File contextFile = context.getFilesDir();
		String abPath = FilePathUtil.getAbPathFileNameByWebPath(contextFile.getAbsolutePath(), filePath);
		File file = new File(abPath);
		// As in getSdcardPathName, the whole path is created as a directory, here under
		// getFilesDir.
		file.mkdirs();
		return abPath;
	}

	/**
	 * 得到保存上下文文件的路径名
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String getContextPathFileName(Context context, String fileName) {
		File contextFile = context.getFilesDir();
		String abPath = FilePathUtil.getAbPathFileNameByWebPath(contextFile.getAbsolutePath(), fileName);
		File fatherDirFile = new File(FilePathUtil.getFatherDir(abPath));
		fatherDirFile.mkdirs();
		return abPath;
	}
}
