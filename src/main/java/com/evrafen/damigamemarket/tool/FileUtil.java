/*
 * Static helpers that move text, bytes and serialized objects between memory and four kinds of
 * storage: plain file paths, the app's private files opened through a Context, assets, and raw
 * resources. Reads copy through a 10 KB byte buffer or a 1 KB char buffer into memory, and writes
 * push the whole value in one call. Every stream a method opens is handed to FileCloseUtil in a
 * finally block. Apart from readInputStreamToString, the stream methods catch I/O failures, print
 * the stack trace and report failure only as null, false or nothing. Overloads without an encoding
 * pass ENCODING, and the only shared state is that constant.
 */
package com.evrafen.damigamemarket.tool;

import android.content.Context;

import com.evrafen.damigamemarket.widget.AndroidResourceUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 文件操作工具类
 */
public class FileUtil {
    /**
     * 默认字符集名称 (UTF-8)
     */
    public static final String ENCODING = "UTF-8";

    /**
     * 获取文件大小描述(仅转换为GB, MB, KB)
     */
    public static String getFileSizeDesc(long size) {
        // Thresholds are binary units (1024, 1024*1024, 1024*1024*1024) and each test is strict,
        // so a size exactly on a boundary falls to the smaller unit. For example, 1024 gives
        // "1024Byte" and 1048576 gives "1024.0K".
        float fsize = 0;
        String s = "";
        // One decimal place is kept. For example, 1536 bytes goes to the K branch, 1536 / 1024.0f
        // = 1.5, and the result is "1.5K"; 1000 bytes skips every branch and prints "1000Byte".
        DecimalFormat df = new DecimalFormat("0.0");
        if (size > 1073741824) {
            // Float division keeps the fraction, so 1.5 GB prints as "1.5G".
            fsize = size / 1073741824.0f;
            s = df.format(fsize) + "G";
        } else if (size > 1048576) {
            // Example: 5242880 bytes is above 1048576 but not above 1073741824, so it lands here:
            // 5242880 / 1048576 = 5.0, giving "5.0M".
            fsize = size / 1048576.0f;
            s = df.format(fsize) + "M";
        } else if (size > 1024) {
            fsize = size / 1024.0f;
            s = df.format(fsize) + "K";
        } else {
            // Sizes of 1024 or less, including zero and negative values, are printed as a whole
            // number with no decimal.
            s = size + "Byte";
        }
        return s;
    }
    
    /**
     * 将输入流中的字符串内容转换成字符串 注: 本方法内不关闭流
     * 
     * @return string
     * @throws Exception
     */
    public static String readInputStreamToString(InputStream inputStream,
            String encoding) throws Exception {
        // Reads until read() returns -1; a single read() may fill less than the buffer, so only
        // len bytes are written each pass.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int len = -1;
        byte[] buffer = new byte[10 * 1024];
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        // The bytes are decoded in one pass after the stream ends, so a multi-byte character split
        // across two read() calls is still decoded whole. An unknown encoding name throws to the
        // caller, like any read error. The caller keeps ownership of the stream and must close it.
        return new String(byteArrayOutputStream.toByteArray(), encoding);
    }

    /**
     * 删除文件(文件存在时才删除)
     * 
     * @param fileNamePath
     *            文件路径名
     */
    public static void delete(String fileNamePath) {
        File file = new File(fileNamePath);
        // When the file is absent nothing happens, and the boolean from delete() is dropped, so
        // the caller cannot tell whether a delete took place.
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * 复制文件
     * 
     * @param srcFileNamePath
     *            源文件路径名
     * @param desFileNamePath
     *            目标文件路径名
     * @return true 成功
     */
    public static boolean copyFile(String srcFileNamePath,
            String desFileNamePath) {
        boolean result = false;
        // A blank source or destination path returns false before any directory is made or any
        // file is touched.
        if ((StringUtil.isBlank(srcFileNamePath))
                || (StringUtil.isBlank(desFileNamePath))) {
        } else {
            // FilePathUtil.makeFatherDir is called on the destination path before delegating to
            // the File overload.
            FilePathUtil.makeFatherDir(desFileNamePath);
            result = copyFile(new File(srcFileNamePath), new File(
                    desFileNamePath));
        }
        return result;
    }

    /**
     * 复制文件
     * 
     * @param srcFile
     *            源文件
     * @param toFile
     *            目标文件
     * @return 是否复制成功
     */
    public static boolean copyFile(File srcFile, File toFile) {
        boolean result = false;
        // Returns false at once when the source is null or absent or the target is null; nothing
        // is created in that case.
        if ((srcFile == null) || (!srcFile.exists()) || (toFile == null)) {
        } else {
            FileInputStream srcFileInputStream = null;
            FileOutputStream outputStream = null;
            try {
                srcFileInputStream = new FileInputStream(srcFile);
                // FileOutputStream truncates an existing target, so the old content is replaced
                // rather than appended to.
                outputStream = new FileOutputStream(toFile);
                int len = -1;
                byte[] buf = new byte[10 * 1024];
                while ((len = srcFileInputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
                // Set only after the loop has reached end of source. An exception partway through
                // leaves result false and may leave a partial target on disk.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Either variable can still be null here if opening failed, so both are passed to
                // FileCloseUtil as they are.
                FileCloseUtil.closeFileInputStream(srcFileInputStream);
                FileCloseUtil.closeFileOutputStream(outputStream);
            }
        }
        return result;
    }

    /**
     * 复制raw文件
     * 
     * @param context
     *            上下文对象
     * @param rawFileName
     *            raw文件名
     * @param toFile
     *            目标文件
     */
    public static void copyRawFile(Context context, String rawFileName,
            File toFile) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            // The raw resource is found by name through AndroidResourceUtil. A failed lookup or
            // open is handled by the catch below, and the method returns without copying.
            int rawId = AndroidResourceUtil.getRawId(context, rawFileName);
            inputStream = context.getResources().openRawResource(rawId);
            if (null == inputStream) { // 不存在该raw文件，不用copy
                return;
            }

            // Any existing target is removed and recreated, so the copy never mixes with old
            // bytes. The method has no return value, so a failed copy is visible only in the log.
            if ((toFile != null) && toFile.exists()) { // 先删除目标文件
                toFile.delete();
            }
            // 新建文件
            toFile.createNewFile();
            outputStream = new FileOutputStream(toFile);
            int len = -1;
            byte[] buf = new byte[10 * 1024];
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileCloseUtil.closeInputStream(inputStream);
            FileCloseUtil.closeFileOutputStream(outputStream);
        }
    }

    /**
     * 读取raw文件中的内容
     * 
     * @param context
     *            上下文对象
     * @param rawFileName
     *            raw文件名
     * @param encoding
     *            编码
     * @return 文件内容，失败为null
     */
    public static String readRawFileToString(Context context,
            String rawFileName, String encoding) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            int rawId = AndroidResourceUtil.getRawId(context, rawFileName);
            inputStream = context.getResources().openRawResource(rawId);
            // Bytes are decoded by the given encoding through a reader; an unsupported encoding
            // name throws here and the method returns null.
            inputStreamReader = new InputStreamReader(inputStream, encoding);
            bufferedReader = new BufferedReader(inputStreamReader);
            char[] buf = new char[1024];
            StringBuffer stringBuffer = new StringBuffer();
            int size = -1;
            while ((size = bufferedReader.read(buf)) != -1) {
                stringBuffer.append(buf, 0, size);
            }
            // Returning inside try still runs the finally block, so the streams are closed before
            // the caller gets the string. An empty raw file gives an empty string, not null.
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close order is stream, then reader, then buffered reader; the innermost stream is
            // closed first.
            FileCloseUtil.closeInputStream(inputStream);
            FileCloseUtil.closeInputStreamReader(inputStreamReader);
            FileCloseUtil.closeBufferedReader(bufferedReader);
        }
        return null;
    }

    /**
     * copy assets文件到某目录
     * 
     * @param context
     *            上下文对象
     * @param assetsFileName
     *            assets文件名
     * @param toFile
     *            目标文件
     */
    public static void copyAssetsFile(Context context, String assetsFileName,
            File toFile) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            // AssetManager.open throws when the asset does not exist. That exception is caught
            // below, so a missing asset only prints a stack trace and nothing is written.
            inputStream = context.getAssets().open(assetsFileName);
            if (null == inputStream) { // 不存在该assets文件，不用copy
                return;
            }

            // As with raw files, the target is deleted and recreated first so the copy starts from
            // an empty file.
            if ((toFile != null) && toFile.exists()) { // 先删除目标文件
                toFile.delete();
            }
            // 新建文件
            toFile.createNewFile();
            outputStream = new FileOutputStream(toFile);
            int len = -1;
            byte[] buf = new byte[10 * 1024];
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileCloseUtil.closeInputStream(inputStream);
            FileCloseUtil.closeFileOutputStream(outputStream);
        }
    }
    
    /**
     * copy assets文件
     * 
     * @param context
     *            上下文对象
     * @param assetsFileName
     *            assets文件名
     * @param fileNamePath
     *            目标文件路径名
     *
     */
    public static void copyAssetsFile(Context context, String assetsFileName,
            String fileNamePath) {
        // FilePathUtil.makeFatherDir is called on the target path before the File overload is
        // used, so callers can pass a path in a directory that may not exist yet.
        FilePathUtil.makeFatherDir(fileNamePath);
        copyAssetsFile(context, assetsFileName, new File(fileNamePath));
    }

    /**
     * 判断文件是否存在
     * 
     * @return true 文件存在 false 文件不存在
     */
    public static boolean exits(String fileName) {
        boolean result = false;
        File myFile = new File(fileName);
        // File.exists is also true for directories, so a directory path returns true here.
        if (myFile.exists()) {
            result = true;
        }
        return result;
    }

    /**
     * 将字符串写入文件中 注：默认使用UTF-8格式
     * 
     * @param fileNamePath
     *            完整的文件路径
     * @param content
     *            写入的内容
     */
    public static void write(String fileNamePath, String content) {
        // Delegates with ENCODING, so the file is written as UTF-8.
        write(fileNamePath, content, ENCODING);
    }

    /**
     * 将字符串写入文件中
     * 
     * @param fileNamePath
     *            完整的文件路径
     * @param content
     *            写入的内容
     * @param encoding
     *            编码
     */
    public static void write(String fileNamePath, String content,
            String encoding) {
        FileOutputStream txtFileOutputStream = null;
        Writer writer = null;
        try {
            // FilePathUtil.makeFatherDir is called on the path first. The old file is then deleted
            // and recreated, so the content replaces the file rather than being appended.
            FilePathUtil.makeFatherDir(fileNamePath);
            File myFile = new File(fileNamePath);
            if (myFile.exists()) {
                myFile.delete();
            }
            myFile.createNewFile();
            txtFileOutputStream = new FileOutputStream(myFile);
            writer = new OutputStreamWriter(txtFileOutputStream, encoding);
            // The whole string is written in one call; the encoder may hold bytes until the writer
            // is flushed or closed.
            writer.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The writer is closed before the raw stream so its buffered, encoded bytes reach the
            // stream while it is still open. Swapping these two calls could lose the tail of the
            // content.
            FileCloseUtil.closeWriter(writer);
            FileCloseUtil.closeFileOutputStream(txtFileOutputStream);
        }
    }

    /**
     * 将字符串写入普通context文件中 注：默认使用UTF-8格式
     * 
     * @param context
     *            上下文对象
     * @param fileName
     *            文件名
     * @param fileContent
     *            写入的内容
     */
    public static void writeContextFile(Context context, String fileName,
            String fileContent) {
        FileOutputStream txtFileOutputStream = null;
        Writer writer = null;
        try {
            // MODE_PRIVATE without MODE_APPEND truncates an existing file in the app's private
            // files directory, so each call replaces the previous content.
            txtFileOutputStream = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(txtFileOutputStream, ENCODING);
            writer.write(fileContent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileCloseUtil.closeWriter(writer);
            FileCloseUtil.closeFileOutputStream(txtFileOutputStream);
        }
    }

    /**
     * 将字符串追加写入普通context文件中
     * 注：默认使用UTF-8格式,文件未存在的话则新建,存在则追加
     * 
     * @param context
     *            上下文对象
     * @param fileName
     *            文件名
     * @param fileContent
     *            写入的内容
     */
    public static void writeContextFileAppend(Context context, String fileName,
            String fileContent) {
        FileOutputStream txtFileOutputStream = null;
        Writer writer = null;
        try {
            // MODE_APPEND makes each call add to the end of the file, and openFileOutput creates
            // the file when it is absent. Two calls with "a" and "b" leave "ab".
            txtFileOutputStream = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE | Context.MODE_APPEND);
            writer = new OutputStreamWriter(txtFileOutputStream, ENCODING);
            writer.write(fileContent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileCloseUtil.closeWriter(writer);
            FileCloseUtil.closeFileOutputStream(txtFileOutputStream);
        }
    }

    /**
     * 安卓context文件中读出字节，默认存放在private/data/包名下面
     * 
     * @param context
     *            上下文对象
     * @param contextFileName
     *            context文件名
     * @return 从context文件中读出的字节，失败为null
     */
    public static byte[] readContextFileToByte(Context context,
            String contextFileName) {
        FileInputStream fis = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int len = -1;
            byte[] bys = new byte[10 * 1024];
            // openFileInput throws FileNotFoundException for a name with no private file, which
            // ends in a null return. An existing empty file gives an empty array, not null.
            fis = context.openFileInput(contextFileName);
            while ((len = fis.read(bys)) != -1) {
                byteArrayOutputStream.write(bys, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return of the byte array.
            FileCloseUtil.closeFileInputStream(fis);
        }
        return null;
    }

    /**
     * 读取文本文件中的内容(注：默认使用UTF-8编码)
     * 
     * @param fileNamePath
     *            完整的文件名
     * @return 文件内容，失败为null
     */
    public static String readFileToString(String fileNamePath) {
        // Delegates with ENCODING, so the file is decoded as UTF-8.
        return readFileToString(fileNamePath, ENCODING);
    }

    /**
     * 读取文本文件中的内容
     * 
     * @param fileNamePath
     *            完整的文件路径
     * @param encoding
     *            字符编码,默认为utf-8
     * @return 文件内容，失败为null
     */
    public static String readFileToString(String fileNamePath, String encoding) {
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            // Opening a path that does not exist or is a directory throws, and the method then
            // returns null, as it does for an unknown encoding name.
            fileInputStream = new FileInputStream(fileNamePath);
            inputStreamReader = new InputStreamReader(fileInputStream,
                    encoding);
            bufferedReader = new BufferedReader(inputStreamReader);
            char[] buf = new char[1024];
            StringBuffer stringBuffer = new StringBuffer();
            int size = -1;
            while ((size = bufferedReader.read(buf)) != -1) {
                stringBuffer.append(buf, 0, size);
            }

            // The text is returned exactly as read, line terminators included, unlike
            // readFileToList.
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileCloseUtil.closeFileInputStream(fileInputStream);
            FileCloseUtil.closeInputStreamReader(inputStreamReader);
            FileCloseUtil.closeBufferedReader(bufferedReader);
        }
        return null;
    }

    /**
     * 读取assets文件中的内容(注：默认使用UTF-8编码)
     * 
     * @param context
     *            上下文对象
     * 
     * @param fileName
     *            文件名
     * @return 文件内容，失败为null
     */
    public static String readAssetsFileToString(Context context, String fileName) {
        return readAssetsFileToString(context, fileName, ENCODING);
    }

    /**
     * 读取assets文件中的内容
     * 
     * @param context
     *            上下文对象
     * 
     * @param fileName
     *            文件名
     * @param encoding
     *            字符编码,默认为utf-8
     * @return 文件内容，失败为null
     */
    public static String readAssetsFileToString(Context context,
            String fileName, String encoding) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            char[] buf = new char[1024];
            // The asset is opened by its path relative to the assets folder; an unknown name
            // throws and leads to the null return.
            inputStream = context.getAssets().open(fileName);
            inputStreamReader = new InputStreamReader(inputStream, encoding);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer stringBuffer = new StringBuffer();
            int size = -1;
            while ((size = bufferedReader.read(buf)) != -1) {
                stringBuffer.append(buf, 0, size);
            }

            // The streams are still closed by finally before the string reaches the caller; an
            // empty asset gives an empty string.
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileCloseUtil.closeInputStream(inputStream);
            FileCloseUtil.closeInputStreamReader(inputStreamReader);
            FileCloseUtil.closeBufferedReader(bufferedReader);
        }
        return null;
    }

    /**
     * 安卓context文件中读出字符串
     * context文件默认存放在private/data/包名下面(注：默认使用UTF-8编码)
     * 
     * @param context
     *            上下文对象
     * @param contextFileName
     *            context文件名
     * @return 从context文件中读出的字符串，失败为null
     */
    public static String readContextFileToString(Context context,
            String contextFileName) {
        return readContextFileToString(context, contextFileName, ENCODING);
    }

    /**
     * 安卓context文件中读出字符串
     * context文件默认存放在private/data/包名下面
     * 
     * @param context
     *            上下文对象
     * @param contextFileName
     *            context文件名
     * @return 从context文件中读出的字符串，失败为null
     */
    public static String readContextFileToString(Context context,
            String contextFileName, String encoding) {
        FileInputStream fis = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int len = -1;
            byte[] bys = new byte[10 * 1024];
            // Unlike the reader-based methods, the whole file is gathered as bytes first and
            // decoded once at the end, the same way readInputStreamToString works.
            fis = context.openFileInput(contextFileName);
            while ((len = fis.read(bys)) != -1) {
                byteArrayOutputStream.write(bys, 0, len);
            }
            // An unsupported encoding name throws here, after the file has been fully read, and
            // the method returns null.
            return new String(byteArrayOutputStream.toByteArray(), encoding);
       } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileCloseUtil.closeFileInputStream(fis);
        }
        return null;
    }

    /**
     * 读取文本文件中的内容(注：默认使用UTF-8编码)
     * 
     * @param fileNamePath
     *            完整的文件名
     * @return 文件内容，失败为null
     */
    public static List<String> readFileToList(String fileNamePath) {
        return readFileToList(fileNamePath, ENCODING);
    }

    /**
     * 读取文本文件中的内容
     * 
     * @param fileNamePath
     *            完整的文件名
     * @param encoding
     *            字符编码,默认为utf-8
     * @return 文件内容，失败为null
     */
    public static List<String> readFileToList(String fileNamePath,
            String encoding) {
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            File myFile = new File(fileNamePath);
            // A missing file throws here and the method returns null, so null means failure and an
            // empty list means an empty file.
            fileInputStream = new FileInputStream(myFile);
            inputStreamReader = new InputStreamReader(fileInputStream, encoding);
            bufferedReader = new BufferedReader(inputStreamReader);
            List<String> fileTextLine = new ArrayList<String>();
            String lineTextString = null;
            // readLine strips "\n", "\r" or "\r\n", so the terminators are lost. A final newline
            // does not add an empty last element; for example, "a\nb\n" gives ["a", "b"].
            while ((lineTextString = bufferedReader.readLine()) != null) {
                fileTextLine.add(lineTextString);
            }
            return fileTextLine;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileCloseUtil.closeFileInputStream(fileInputStream);
            FileCloseUtil.closeInputStreamReader(inputStreamReader);
            FileCloseUtil.closeBufferedReader(bufferedReader);
        }
        return null;
    }

    /**
     * 读取assets文件中的内容(注：默认使用UTF-8编码)
     * 
     * @param context
     *            上下文对象
     * @param assetsFileName
     *            assets文件名
     * @return 文件内容，失败为null
     */
    public static List<String> readAssetsFileToList(Context context,
            String assetsFileName) {
        return readAssetsFileToList(context, assetsFileName, ENCODING);
    }

    /**
     * 读取assets文件中的内容
     * 
     * @param context
     *            上下文对象
     * @param assetsFileName
     *            assets文件名
     * @param encoding
     *            字符编码,默认为utf-8
     * @return 文件内容，失败为null
     */
    public static List<String> readAssetsFileToList(Context context,
            String assetsFileName, String encoding) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            // A missing asset throws here and gives null; each line is added without its
            // terminator.
            inputStream = context.getAssets().open(assetsFileName);
            inputStreamReader = new InputStreamReader(inputStream, encoding);
            bufferedReader = new BufferedReader(inputStreamReader);
            List<String> fileTextLine = new ArrayList<String>();
            String lineTextString = null;
            while ((lineTextString = bufferedReader.readLine()) != null) {
                fileTextLine.add(lineTextString);
            }
            // The list is built fresh on each call, so the caller owns it and may change it.
            return fileTextLine;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileCloseUtil.closeInputStream(inputStream);
            FileCloseUtil.closeInputStreamReader(inputStreamReader);
            FileCloseUtil.closeBufferedReader(bufferedReader);
        }
        return null;
    }
    

    /**
     * 读取普通context文件中的内容(注：默认使用UTF-8编码)
     * 
     * @param context
     *            上下文对象
     * @param contextFileName
     *            文件名
     * @return 文件内容，失败为null
     */
    public static List<String> readContextFileToList(Context context,
            String contextFileName) {
        return readContextFileToList(context, contextFileName, ENCODING);
    }

    /**
     * 读取普通context文件中的内容
     * 
     * @param context
     *            上下文对象
     * @param contextFileName
     *            文件名
     * @param encoding
     *            字符编码,默认为utf-8
     * @return 文件内容，失败为null
     */
    public static List<String> readContextFileToList(Context context,
            String contextFileName, String encoding) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            // openFileInput reads from the app's private files directory; a missing file leads to
            // the null return.
            inputStream = context.openFileInput(contextFileName);
            inputStreamReader = new InputStreamReader(inputStream, encoding);
            bufferedReader = new BufferedReader(inputStreamReader);
            List<String> fileTextLine = new ArrayList<String>();
            String lineTextString = null;
            while ((lineTextString = bufferedReader.readLine()) != null) {
                fileTextLine.add(lineTextString);
            }
            // Same result rules as readFileToList: a list of lines without terminators, empty for
            // an empty file.
            return fileTextLine;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileCloseUtil.closeInputStream(inputStream);
            FileCloseUtil.closeInputStreamReader(inputStreamReader);
            FileCloseUtil.closeBufferedReader(bufferedReader);
        }
        return null;
    }
    
    /**
     * 保存对象到本地文件
     * 
     * @param o
     *            待保存的对象
     * @param filePathName
     *            文件路径和名字
     * @return 是否成功
     */
    public static boolean saveObjectToFile(Object o, String filePathName) {
        // Starts true and is cleared only by the IOException catch; other runtime exceptions pass
        // through to the caller.
        boolean result = true;
        FileOutputStream fileOutputStream = null;
        try {
            // The file stream is closed in finally, also when writeObject throws; the file may then
            // be left half written.
            fileOutputStream = new FileOutputStream(filePathName);
            ObjectOutputStream mObjectOutputStream = new ObjectOutputStream(fileOutputStream);
            // The object graph must be Serializable; otherwise a NotSerializableException, which
            // is an IOException, is thrown and the method returns false.
            mObjectOutputStream.writeObject(o);
            mObjectOutputStream.flush();
            // Closing the object stream also closes fileOutputStream; the second close in finally
            // then has nothing left to release.
            mObjectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            FileCloseUtil.closeFileOutputStream(fileOutputStream);
        }
        return result;
    }

    /**
     * 读取文件中的对象
     * 
     * @param filePathName
     *            文件路径和名字
     * @return 文件中的对象
     */
    public static Object loadFileToObject(String filePathName) {
        // Stays null when the file is absent, when reading fails, or when the stored object was
        // itself null, so callers cannot tell these cases apart from the result.
        Object object = null;
        FileInputStream fileInputStream = null;
        try {
            File file = new File(filePathName);
            // A missing file skips the read entirely, so no stream is opened and null is returned.
            if (file != null && file.exists()) {
                fileInputStream = new FileInputStream(filePathName);
                ObjectInputStream mObjectInputStream = new ObjectInputStream(fileInputStream);
                // The result is an untyped Object; the caller must cast it to the saved type. A
                // class absent from the classpath raises ClassNotFoundException, which is caught
                // and leaves null.
                object = mObjectInputStream.readObject();
                mObjectInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            FileCloseUtil.closeFileInputStream(fileInputStream);
        }
        return object;
    }
    
    /**
     * 获取最后修改的日期
     */
    public static String getLastModifyDate(File file) {
        Calendar cal = Calendar.getInstance();
        // lastModified() returns 0 for a file that does not exist, so a missing file formats as
        // the epoch in the device's time zone rather than failing.
        long time = file.lastModified();
        // A new SimpleDateFormat is made on each call; the class is not thread-safe, so sharing
        // one instance across threads would need synchronization.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");

        cal.setTimeInMillis(time);

        // The pattern keeps only the date, such as "yyyy-MM-dd"; getLastModifyTime below adds
        // hours, minutes and seconds in 24-hour form.
        return formatter.format(cal.getTime());
    }
    
    /**
     * 获取最后修改的时间
     */
    public static String getLastModifyTime(File file) {
        Calendar cal = Calendar.getInstance();
        // As above, a missing file has time 0, and the time is shown in the device's default time
        // zone.
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        cal.setTimeInMillis(time);

        return formatter.format(cal.getTime());
    }
    
    /**
     * 把字节二进制数据写到文件里面
     * 
     * @param fileNamePath
     *            文件路径
     * @param bytes
     *            二进制数据
     */
    public static void writeFileBytes(String fileNamePath, byte[] bytes) {
        // A null path, null bytes, or a path that is empty after trimming returns without touching
        // disk. An empty byte array is still written and gives an empty file.
        if (fileNamePath == null || bytes == null
                || "".equals(fileNamePath.trim())) {
            return;
        }
        FileOutputStream stream = null;
        File file = new File(fileNamePath);
        try {
            // The old file is deleted and recreated so the new bytes replace it completely. No
            // parent directory is created here, so the directory must exist.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            stream = new FileOutputStream(file);
            // All bytes go out in a single write; there is no buffering to flush before the close
            // in finally.
            stream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileCloseUtil.closeFileOutputStream(stream);
        }
    }
    
    /**
     * 新建一个空文件，已存在则先删除
     */
    public static void makeNewFile(String fileName) {
        File file = new File(fileName);
        if (null != file) {
            // Deleting first ensures the new file is empty even when a file of that name already
            // existed.
            if (file.exists()) {
                file.delete();
            }
            try {
                // Fails with an IOException, which is only printed, when the parent directory does
                // not exist or cannot be written; the caller gets no signal either way.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
