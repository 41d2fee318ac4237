/*
 * Static helpers for path strings and the file system, all stateless. Some work on disk, by
 * recursive deletion and directory creation. Others only rewrite strings: they resolve a web-style
 * relative path against a base directory, build a "../" relative path between two paths, and split
 * out file names. getNewApkFileNamePath combines path resolution with existence checks to pick a
 * free, numbered file name. The remaining helpers sort file listings and probe for asset or
 * app-private files.
 */
package com.evrafen.damigamemarket.tool;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilePathUtil {

    /**
     * Empties a directory but keeps the directory itself; a missing path or a plain file is left
     * alone. listFiles can return null on an I/O error, which the null check covers.
     */
    public static void delDirChildDirOrFile(String fileNamePath) {
        File myFile = new File(fileNamePath);
        if (myFile != null && myFile.exists() && myFile.isDirectory()) {
            File[] files = myFile.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    delDirOrFile(files[i].getAbsolutePath());
                }
            }
        }
    }

    /**
     * Deletes depth-first: children are removed through recursion before the directory, because
     * File.delete fails on a non-empty directory. Delete results are ignored, so a failed delete
     * leaves that entry behind without notice.
     */
    public static void delDirOrFile(String fileNamePath) {
        File myFile = new File(fileNamePath);
        if (myFile != null && myFile.exists()) {
            if (myFile.isFile()) {
                myFile.delete();
            } else {
                File[] files = myFile.listFiles();

                if (files != null && files.length != 0) {
                    for (int i = 0; i < files.length; i++) {
                        delDirOrFile(files[i].getAbsolutePath());
                    }
                }
                // Runs for an empty directory too, once its children are gone.
                myFile.delete();
            }
        }
    }

    /**
     * mkdirs also creates any missing parent directories; its boolean result is ignored.
     */
    public static void makeDir(String fileNamePath) {
        File myFile = new File(fileNamePath);
        if (myFile != null && !myFile.exists()) {
            myFile.mkdirs();
        }
    }

    /**
     * Makes sure the directories above a file path exist so the file itself can be created next. A
     * bare name has no parent (getParentFile returns null), so nothing is made.
     */
    public static void makeFatherDir(String fileNamePath) {
        File myFile = new File(fileNamePath);
        if (myFile != null) {
            File fatherFile = myFile.getParentFile();
            if (fatherFile != null && !fatherFile.exists()) {
                fatherFile.mkdirs();
            }
        }
    }

    /**
     * Cuts at the last "/": "a/b/c.txt" gives "a/b", "/x" gives "", and a name with no slash is
     * returned unchanged.
     */
    public static String getFatherDir(String abPathFileName) {
        if (abPathFileName == null || abPathFileName.length() == 0) {
            return null;
        }
        int ind = abPathFileName.lastIndexOf("/");
        if (ind != -1) {
            return abPathFileName.substring(0, ind);
        }
        return abPathFileName;
    }

    /**
     * Resolves webPathFileName against the base directory abPathFileName. A null web path returns
     * the base, and a path already starting with the base is returned as is. For example, base
     * "/data/game" with "../img/a.png" trims to "/data" and yields "/data/img/a.png".
     */
    public static String getAbPathFileNameByWebPath(String abPathFileName,
            String webPathFileName) {
        String rscPathFileName = abPathFileName;
        if (webPathFileName != null) {
            String newFileNamePath = webPathFileName.trim();
            if (newFileNamePath.startsWith(abPathFileName)) {
                rscPathFileName = newFileNamePath;
            } else if (newFileNamePath.startsWith("/")) {
                if (abPathFileName.endsWith("/")) {
                    rscPathFileName = abPathFileName + newFileNamePath.substring(1);
                } else {
                    rscPathFileName = abPathFileName + newFileNamePath;
                }
            } else if (newFileNamePath.startsWith("./")) {
                if (abPathFileName.endsWith("/")) {
                    rscPathFileName = abPathFileName + newFileNamePath.substring(2);
                } else {
                    // The base has no trailing slash, so the dot is dropped and the slash kept:
                    // "/d" with "./a" gives "/d/a".
                    rscPathFileName = abPathFileName + newFileNamePath.substring(1);
                }
            } else if (newFileNamePath.startsWith("../")) {
                String cachePathFileName = abPathFileName;
                if (cachePathFileName.endsWith("/")) {
                    cachePathFileName = cachePathFileName.substring(0, cachePathFileName.length() - 1);
                }

                // Each "../" removes one trailing segment from the base copy. Once that copy has
                // no "/" left it stays as it is, and further "../" prefixes are only consumed.
                while (newFileNamePath.startsWith("../")) {
                    if (cachePathFileName.indexOf("/") != -1) {
                        cachePathFileName = cachePathFileName.substring(0, cachePathFileName.lastIndexOf("/"));
                    }
                    newFileNamePath = newFileNamePath.substring(newFileNamePath.indexOf("/") + 1);
                }

                if (cachePathFileName.endsWith("/")) {
                    rscPathFileName = cachePathFileName + newFileNamePath;
                } else {
                    rscPathFileName = cachePathFileName + "/" + newFileNamePath;
                }
            } else if (abPathFileName.endsWith("/")) {
                rscPathFileName = abPathFileName + newFileNamePath;
            } else {
                rscPathFileName = abPathFileName + "/" + newFileNamePath;
            }
        }

        return rscPathFileName;
    }

    /**
     * basePath的长度如果超过abFileNamePath的长度，则获取不到。 但可以混合路径文件名 实现网络文件 和本地文件之间对应
     */
    public static String getWebPathFileName(String basePath, String abFileNamePath) {
        // Strips basePath from the front and forces a leading slash. With basePath "/sd/game",
        // "/sd/game/x.apk" becomes "/x.apk". A path not under basePath gives null, and basePath
        // itself must be non-null.
        String rscFileName = null;
        if (abFileNamePath != null) {
            if (abFileNamePath.startsWith(basePath)) {
                rscFileName = abFileNamePath.substring(basePath.length());
                if (!rscFileName.startsWith("/")) {
                    rscFileName = "/" + rscFileName;
                }
            }
        }

        return rscFileName;
    }

    /**
     * 兼容绝对路径
     */
    public static String getRelativePathFileName(String basePath, String abFileNamePath) {
        // When abFileNamePath lies under basePath, the prefix and any leading slash are removed.
        // Otherwise the path climbs with "../" from the shared root.
        String rscFileName = null;
        if (basePath != null && abFileNamePath != null) {
            if (abFileNamePath.startsWith(basePath)) {
                rscFileName = abFileNamePath.substring(basePath.length());
                if (rscFileName.startsWith("/")) {
                    rscFileName = rscFileName.substring(1);
                }
            } else {
                // Finds the longest leading run of whole basePath segments that abFileNamePath
                // also starts with; this becomes the shared root. The "/" after the run keeps a
                // sibling whose name only begins with the last segment ("r/dx" for "r/d") out.
                String reallyBasePath = "";
                String path = "";
                String[] arrs = basePath.split("/");
                for (int i = 0; i < arrs.length; i++) {
                    if (i == 0) {
                        path = arrs[i];
                    } else {
                        path = path + "/" + arrs[i];
                    }

                    if (path.length() > 0) {
                        if (abFileNamePath.startsWith(path + "/")) {
                            reallyBasePath = path;
                        }
                    }
                }

                // Worked case: basePath "r/d/e" and abFileNamePath "r/x/y.png" share root "r", so
                // this gives "/d/e", trimmed to "d/e".
                String selfFileName = getWebPathFileName(reallyBasePath, basePath);
                if (selfFileName.startsWith("/")) {
                    selfFileName = selfFileName.substring(1);
                }
                String[] selfArrs = selfFileName.split("/");

                // The loop stops one short of the segment count, so the last basePath segment
                // counts as a file name. "d/e" yields one "../", and the result is "../x/y.png".
                String preDir = "";
                for (int i = 0; i < selfArrs.length - 1; i++) {// 每多一级目录加一个 "../"
                    preDir = "../" + preDir;
                }

                rscFileName = getWebPathFileName(reallyBasePath, abFileNamePath);
                if (rscFileName.startsWith("/")) {
                    rscFileName = rscFileName.substring(1);
                }

                if (preDir.length() > 0) {
                    rscFileName = preDir + rscFileName;
                }
            }
        }

        return rscFileName;
    }

    /**
     * Splits on File.separator, while getFatherDir splits on a literal "/".
     */
    public static String getFileNameWithExt(String abPathFileName) {
        if (abPathFileName == null || abPathFileName.length() == 0) {
            return null;
        }

        int ind = abPathFileName.lastIndexOf(File.separator);
        if (ind != -1) {
            return abPathFileName.substring(ind + 1);
        }
        return abPathFileName;
    }

    /**
     * Cuts at the last dot, so "a.tar.gz" gives "a.tar".
     */
    public static String getFileNameNoExt(String abPathFileName) {
        if (abPathFileName == null || abPathFileName.length() == 0) {
            return null;
        }

        String fileNameWithExt = getFileNameWithExt(abPathFileName);

        int lastIndex = fileNameWithExt.lastIndexOf(".");
        if (lastIndex != -1) {
            return fileNameWithExt.substring(0, lastIndex);
        }
        return fileNameWithExt;
    }

    /**
     * Cuts at the first dot instead, so "a.tar.gz" gives "a".
     */
    public static String getFileNameAbNoExt(String abPathFileName) {
        if (abPathFileName == null || abPathFileName.length() == 0) {
            return null;
        }

        String fileNameWithExt = getFileNameWithExt(abPathFileName);
        int dotIndex = fileNameWithExt.indexOf(".");
        if (dotIndex != -1) {
            return fileNameWithExt.substring(0, dotIndex);
        }
        return fileNameWithExt;
    }

    /**
     * Orders directories before files, then by lower-cased name. Arrays.asList is backed by the
     * array, so the caller's array is also reordered in place; the returned array is a copy of
     * that order.
     */
    public static File[] fileSort(File[] files) {
        List<File> arrs = Arrays.asList(files);
        Collections.sort(arrs, new Comparator<File>() {
            @Override
            public int compare(File file0, File file1) {
                if (file0.isDirectory() && file1.isFile()) {
                    return -1;
                } else if (file0.isFile() && file1.isDirectory()) {
                    return 1;
                }
                return file0.getName().toLowerCase().compareTo(file1.getName().toLowerCase());
            }
        });
        return arrs.toArray(new File[files.length]);
    }

    /**
     * When the resolved path exists according to FileUtil.exits, suffixes -1, -2, … are tried
     * before the extension until a free name is found. For example "game.apk" becomes
     * "game-1.apk", then "game-2.apk". The loop has no upper bound.
     */
    public static String getNewApkFileNamePath(String basePath, String fileName) {
        String abFileNamePath = getAbPathFileNameByWebPath(basePath, fileName);
        if (FileUtil.exits(abFileNamePath)) {
            // 如果文件存在,则相应添加编号
            int lastIndex = fileName.lastIndexOf(".");
            boolean found = false;
            int ind = 1;
            // The condition lastIndex > 0 treats a leading dot as part of the name, so ".cfg"
            // becomes ".cfg-1" rather than "-1.cfg".
            if (lastIndex > 0) {
                // 最后存在后缀
                String beName = fileName.substring(0, lastIndex);
                String ext = fileName.substring(lastIndex);
                while (!found) {
                    String fn = beName + "-" + ind + ext;
                    abFileNamePath = getAbPathFileNameByWebPath(basePath, fn);
                    if (FileUtil.exits(abFileNamePath)) {
                        ind++;
                    } else {
                        // 如果文件不存在
                        found = true;
                    }
                }
            } else {
                // 文件不存在后缀
                while (!found) {
                    String fn = fileName + "-" + ind;
                    abFileNamePath = getAbPathFileNameByWebPath(basePath, fn);
                    if (FileUtil.exits(abFileNamePath)) {
                        ind++;
                    } else {
                        found = true;
                    }
                }
            }
        }

        return abFileNamePath;
    }

    /**
     * Opens the asset and closes it at once. Any exception, including the one thrown for a missing
     * asset, is printed and gives false.
     */
    public static boolean isExistsAssetsFile(AssetManager assets, String assetsFileName) {
        boolean isExists = false;
        try {
            InputStream is = assets.open(assetsFileName);
            if (is != null) {
                is.close();

                isExists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isExists;
    }

    /**
     * Probes the app's private file storage through openFileInput in the same way; a missing file
     * throws and gives false.
     */
    public static boolean isExistsContextFile(Context ctx, String fileName) {
        boolean isExists = false;
        try {
            FileInputStream is = ctx.openFileInput(fileName);
            if (is != null) {
                is.close();

                isExists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isExists;
    }
}
