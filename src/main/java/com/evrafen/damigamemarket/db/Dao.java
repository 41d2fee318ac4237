/*
 * Reads and writes download records in the two tables from DBHelper, matched either by a uuid or
 * by a package name. Most methods get a database from the shared helper, run one query or
 * statement and close it again, so no connection is held between calls. The insert path instead
 * opens the file by name and runs one insert at a time under a static lock. Row data moves in
 * DownloadGameInfo objects, filled from cursors either by fixed column position or by looking each
 * column up by name. Several of the boolean checks return true when no matching row exists.
 */
package com.evrafen.damigamemarket.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evrafen.damigamemarket.download.DownloadGameInfo;

import java.util.ArrayList;
import java.util.List;

public class Dao {
    /**
     * Each Dao has its own helper; most methods ask it for a database, and closeDb closes the one
     * it holds.
     */
    private DBHelper dbHelper;
    private static final String DATABASE_NAME = "coupon.db";
    /**
     * Static, so every Dao instance shares this same object; saveInfos synchronizes on it so
     * inserts run one at a time, while the other methods never take it.
     */
    public static String Lock = "dblock";
    public static String file_Lock = "fileLock";

    public Dao(Context context) {
        this.dbHelper = new DBHelper(context);
    }

    /**
     * 下载表中没有该uuid的记录时返回true
     */
    public boolean isHasInfors(String uuid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // count(*) always yields exactly one row, so moveToFirst succeeds and getInt(0) is zero
        // when the uuid is absent.
        String sql = "select count(*)  from " + DBHelper.DOWNLOADTASK_TABLE + " where uuid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{uuid});
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        db.close();
        return result == 0;
    }

    /**
     * 保存下载的信息
     *
     * @param info
     */
    public void saveInfos(DownloadGameInfo info, Context context, String table) {
        synchronized (Lock) {
            // Opens a separate connection to the same file by name instead of using dbHelper; the
            // table named by the table argument is concatenated into the SQL and must already
            // exist in the file.
            SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME,
                    Context.MODE_PRIVATE, null);// 创建或者打开数据库
            db.beginTransaction();  //手动设置开始事务
            try {
                String sql = "insert into "
                        + table
                        + "(movieId,progressCount, currentProgress,downloadState,movieHeadImagePath,fileSize,movieName,downloadUrl,downloadFile,percentage,uuid,filePath,finishTime,pakcageName,versionCode,versionName,inAWrod) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                // Values follow the column order written in the insert statement, where finishTime
                // comes before the package and version columns, unlike the table's declared order;
                // changing one list means changing the other in step.
                Object[] bindArgs = {
                        info.getMovieId(), info.getProgressCount(),
                        info.getCurrentProgress(), info.getDownloadState(),
                        info.getMovieHeadImagePath(), info.getFileSize(),
                        info.getMovieName(), info.getDownloadUrl(),
                        info.getDownloadFile(), info.getPercentage(),
                        info.getUuid(), info.getFilePath(),
                        info.getFinishTime(), info.getPakcageName(),
                        info.getVersionCode(), info.getVersionName(),
                        info.getInAWrod()};
                db.execSQL(sql, bindArgs);
                db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
            } catch (SQLException e) {
                // A failed insert is only logged; because the transaction was not marked
                // successful, endTransaction rolls it back and the caller sees a normal return.
                e.printStackTrace();
            } finally {
                db.endTransaction();    //处理完成
            }
            // Closes only this separate connection; the helper's own database is unaffected.
            db.close();
        }
    }

    /**
     * 获取下载记录的所有信息
     */
    public List<DownloadGameInfo> getInfos(String uuid) {
        List<DownloadGameInfo> list = new ArrayList<DownloadGameInfo>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only twelve columns are selected, so the download file, package name, version and
        // one-line intro fields stay unset on the returned objects.
        String sql = "select movieId,progressCount, currentProgress,downloadState,movieHeadImagePath,fileSize,movieName,downloadUrl,percentage,uuid,filePath,finishTime from " + DBHelper.DOWNLOADTASK_TABLE + " where uuid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{uuid});
        // Each index below follows the select list, so index 8 is percentage, not downloadFile. An
        // unknown uuid gives an empty list, and getLong turns stored text such as "2048" into
        // 2048.
        while (cursor.moveToNext()) {
            DownloadGameInfo info = new DownloadGameInfo();
            info.setMovieId(cursor.getString(0));
            info.setProgressCount(cursor.getLong(1));
            info.setCurrentProgress(cursor.getLong(2));
            info.setDownloadState(cursor.getInt(3));
            info.setMovieHeadImagePath(cursor.getString(4));
            info.setFileSize(cursor.getString(5));
            info.setMovieName(cursor.getString(6));
            info.setDownloadUrl(cursor.getString(7));
            info.setPercentage(cursor.getString(8));
            info.setUuid(cursor.getString(9));
            info.setFilePath(cursor.getString(10));
            info.setFinishTime(cursor.getString(11));
            list.add(info);
        }
        cursor.close();
        db.close();
        return list;
    }

    public List<DownloadGameInfo> findalldata(String tablename) {
        List<DownloadGameInfo> downloadinfos = new ArrayList<DownloadGameInfo>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Selects every column and row of the named table, with no filter or ordering.
        Cursor cursor = db.query(tablename, null, null, null, null, null, null);
        // On an empty table getCount is zero, so the loop never reads a row and an empty list is
        // returned.
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {

            DownloadGameInfo info = new DownloadGameInfo();
            // Columns are looked up by name rather than position, so this loop reads either table,
            // since both declare every column named here.
            info.setMovieName(cursor.getString(cursor.getColumnIndex(DBHelper.MOVIENAME)));
            info.setCurrentProgress(cursor.getLong(cursor.getColumnIndex(DBHelper.CURRENTPROGRESS)));
            info.setDownloadState(cursor.getInt(cursor.getColumnIndex(DBHelper.DOWNLOADSTATE)));
            info.setDownloadUrl(cursor.getString(cursor.getColumnIndex(DBHelper.DOWNLOADURL)));
            info.setFilePath(cursor.getString(cursor.getColumnIndex(DBHelper.FILEPATH)));
            info.setFileSize(cursor.getString(cursor.getColumnIndex(DBHelper.FILESIZE)));
            info.setFinishTime(cursor.getString(cursor.getColumnIndex(DBHelper.FINISHTIME)));
            info.setMovieHeadImagePath(cursor.getString(cursor.getColumnIndex(DBHelper.MOVIEHEADIMAGEPATH)));
            info.setMovieId(cursor.getString(cursor.getColumnIndex(DBHelper.MOVIEID)));
            info.setPercentage(cursor.getString(cursor.getColumnIndex(DBHelper.PERCENTAGE)));
            info.setProgressCount(cursor.getLong(cursor.getColumnIndex(DBHelper.PROGRESSCOUNT)));
            info.setUuid(cursor.getString(cursor.getColumnIndex(DBHelper.UUID)));
            info.setPakcageName(cursor.getString(cursor.getColumnIndex(DBHelper.PAKCAGENAME)));
            info.setVersionCode(cursor.getString(cursor.getColumnIndex(DBHelper.VERSIONCODE)));
            info.setInAWrod(cursor.getString(cursor.getColumnIndex(DBHelper.INAWROD)));
            info.setVersionName(cursor.getString(cursor.getColumnIndex(DBHelper.VERSIONNAME)));
            downloadinfos.add(info);
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }

        return downloadinfos;
    }

    // 指定包名查找游戏项
    public DownloadGameInfo findDownloadgameinfo(String tablename, String packagename) {
        List<DownloadGameInfo> downloadinfos = new ArrayList<DownloadGameInfo>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The whole table is loaded and then filtered in memory, not with a where clause; the
        // first match in cursor order wins, and null is returned when nothing matches.
        Cursor cursor = db.query(tablename, null, null, null, null, null,
                null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {

            DownloadGameInfo info = new DownloadGameInfo();
            info.setMovieName(cursor.getString(cursor.getColumnIndex(DBHelper.MOVIENAME)));
            info.setCurrentProgress(cursor.getLong(cursor.getColumnIndex(DBHelper.CURRENTPROGRESS)));
            info.setDownloadState(cursor.getInt(cursor.getColumnIndex(DBHelper.DOWNLOADSTATE)));
            info.setDownloadUrl(cursor.getString(cursor.getColumnIndex(DBHelper.DOWNLOADURL)));
            info.setFilePath(cursor.getString(cursor.getColumnIndex(DBHelper.FILEPATH)));
            info.setFileSize(cursor.getString(cursor.getColumnIndex(DBHelper.FILESIZE)));
            info.setFinishTime(cursor.getString(cursor.getColumnIndex(DBHelper.FINISHTIME)));
            info.setMovieHeadImagePath(cursor.getString(cursor.getColumnIndex(DBHelper.MOVIEHEADIMAGEPATH)));
            info.setMovieId(cursor.getString(cursor.getColumnIndex(DBHelper.MOVIEID)));
            info.setPercentage(cursor.getString(cursor.getColumnIndex(DBHelper.PERCENTAGE)));
            info.setProgressCount(cursor.getLong(cursor.getColumnIndex(DBHelper.PROGRESSCOUNT)));
            info.setUuid(cursor.getString(cursor.getColumnIndex(DBHelper.UUID)));
            info.setPakcageName(cursor.getString(cursor.getColumnIndex(DBHelper.PAKCAGENAME)));
            info.setVersionCode(cursor.getString(cursor.getColumnIndex(DBHelper.VERSIONCODE)));
            info.setInAWrod(cursor.getString(cursor.getColumnIndex(DBHelper.INAWROD)));
            info.setVersionName(cursor.getString(cursor.getColumnIndex(DBHelper.VERSIONNAME)));
            downloadinfos.add(info);
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        DownloadGameInfo info = null;
        for (int i = 0; i < downloadinfos.size(); i++) {
            // The whole name must match, and a row with a null package name matches nothing.
            if (packagename.equals(downloadinfos.get(i).getPakcageName())) {
                info = downloadinfos.get(i);
                break;
            }
        }

        return info;
    }

    /**
     * 指定表中没有该包名的记录时返回true
     */
    public boolean isHasFile(String packname, String tableName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only the table name is concatenated into the SQL; the package name is bound as a
        // parameter.
        String sql = "select count(*)  from " + tableName + " where " + DBHelper.PAKCAGENAME + "=?";
        Cursor cursor = db.rawQuery(sql, new String[]{packname});
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        db.close();
        return result == 0;
    }


    /**
     * 查看数据库中是否有该下载任务
     */
    public boolean taskIsExist(String id) {
        boolean isExist = false;
        // Any row with the uuid makes the result true, so several duplicate rows count the same as
        // one.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(DBHelper.DOWNLOADTASK_TABLE, null, DBHelper.UUID + "=?", new String[]{id}, null, null, null);
        if (cursor.getCount() != 0) {
            isExist = true;
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        return isExist;
    }


    /**
     * 下载任务状态改变时更新数据库
     *
     * @param uuid
     * @param values
     */
    public void updateShelfProgress(String uuid, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Every row with this uuid receives the same values; the database is not closed here, so
        // the helper keeps it open for the next call.
        db.update(DBHelper.DOWNLOADTASK_TABLE, values, DBHelper.UUID + "=?", new String[]{String.valueOf(uuid)});
    }

    public void updatehasdownload(String packname, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Updates every row in the downloadtask table whose package name matches, and leaves the
        // database open as the method above does.
        db.update(DBHelper.DOWNLOADTASK_TABLE, values, DBHelper.PAKCAGENAME + "=?", new String[]{String.valueOf(packname)});
    }

    /**
     * 关闭数据库
     */
    public void closeDb() {
        // Closes the database the helper has cached; a later call to any method reopens it.
        this.dbHelper.close();
    }

    /**
     * 删除下载任务的数据
     *
     * @param uuid
     */
    public void delete(String uuid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from " + DBHelper.DOWNLOADTASK_TABLE + " where " + DBHelper.UUID + "=?";
        // Deletes every row with that uuid; an unknown uuid deletes nothing and raises no error.
        db.execSQL(sql, new Object[]{String.valueOf(uuid)});
        db.close();
    }


    /**
     * 删除文件状态
     *
     * @param filename
     */
    public void deleteFileState(String filename) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete("localfile_tab", "file_name=?", new String[]{filename});
        db.close();
    }


    public String getInAword(String packname) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.HAS_DOWNLOADTASK_TABLE, null, DBHelper.PAKCAGENAME + "=?", new String[]{packname}, null, null, null);
        String inAword = "";
        if (cursor.getCount() != 0) {
            // When several rows share the package name, only the first row in cursor order
            // supplies the intro; with no matching row the empty string set above is returned.
            cursor.moveToFirst();
            inAword = cursor.getString(cursor.getColumnIndex(DBHelper.INAWROD));
            db.close();
        } else {
            db.close();
        }
        cursor.close();
        return inAword;
    }

}
