/*
 * Defines one SQLite file holding two tables with identical columns, all stored as text apart from
 * an autoincrement _id. The public column-name constants are also used by Dao to build its SQL and
 * to look up cursor columns, so renaming one changes both the schema and every query built from
 * it. Android's open-helper base class calls onCreate the first time the file is opened, and
 * onUpgrade when the stored version is lower than the one passed in.
 */
package com.evrafen.damigamemarket.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库创建
 */
public class DBHelper extends SQLiteOpenHelper {
    public static final String DOWNLOADTASK_TABLE = "downloadtask";
    public static final String HAS_DOWNLOADTASK_TABLE = "hasdownloadtask";
    /**
     * Dao also hard-codes this file name for its insert path, which opens the file directly by
     * name, so the two values must stay equal.
     */
    public static String DATABASE_NAME = "coupon.db";
    /**
     * Schema version handed to the base class; raising it makes the framework call onUpgrade on a
     * device that already has the file.
     */
    public static int version = 1;
    public static String ID = "_id";
    public static String PROGRESSCOUNT = "progressCount";
    public static String CURRENTPROGRESS = "currentProgress";
    public static String DOWNLOADSTATE = "downloadState";
    public static String MOVIEHEADIMAGEPATH = "movieHeadImagePath";
    public static String FILESIZE = "fileSize";
    public static String MOVIENAME = "movieName";
    public static String DOWNLOADURL = "downloadUrl";
    public static String DOWNLOADFILE = "downloadFile";
    public static String PERCENTAGE = "percentage";
    public static String UUID = "uuid";
    public static String FILEPATH = "filePath";
    public static String MOVIEID = "movieId";
    public static String FINISHTIME = "finishTime";
    public static String PAKCAGENAME = "pakcageName";
    public static String VERSIONCODE = "versionCode";
    public static String VERSIONNAME = "versionName";
    public static String INAWROD = "inAWrod";

    /**
     * Every column except _id is declared text, so numeric values such as progress are stored as
     * strings and turned back into numbers by the cursor getters on read.
     */
    private static final String CREATE_DOWNLOAD_TASK = " CREATE TABLE " + DOWNLOADTASK_TABLE + " ("
            + ID + " integer primary key autoincrement,"     //id
            + MOVIEID + " text,"                     //游戏id
            + PROGRESSCOUNT + " text,"          //总进度
            + CURRENTPROGRESS + " text,"        //当前进度
            + DOWNLOADSTATE + " text,"           //下载状态
            + MOVIEHEADIMAGEPATH + " text,"          //游戏图标路径
            + FILESIZE + " text,"                //文件总大小
            + MOVIENAME + " text,"          //游戏名称
            + DOWNLOADURL + " text,"         //下载地址
            + DOWNLOADFILE + " text,"         //下载文件名
            + PERCENTAGE + " text,"         //百分比
            + UUID + " text,"         //uuid
            + FILEPATH + " text,"       //文件路径
            + PAKCAGENAME + " text,"       //包名
            + VERSIONCODE + " text,"       //版本号
            + VERSIONNAME + " text,"       //版本名
            + INAWROD + " text,"       //一句话简介
            + FINISHTIME + " text) ";          //完成时间


    /**
     * Because the columns match the table above, the same insert and read code can serve either
     * table by name; a column added to one table must be added to the other for that to keep
     * working.
     */
    private static final String CREATE_HAS_DOWNLOAD_TASK = " CREATE TABLE " + HAS_DOWNLOADTASK_TABLE + " ("
            + ID + " integer primary key autoincrement,"     //id
            + MOVIEID + " text,"                     //游戏id
            + PROGRESSCOUNT + " text,"          //总进度
            + CURRENTPROGRESS + " text,"        //当前进度
            + DOWNLOADSTATE + " text,"           //下载状态
            + MOVIEHEADIMAGEPATH + " text,"          //游戏图标路径
            + FILESIZE + " text,"                //文件总大小
            + MOVIENAME + " text,"          //游戏名称
            + DOWNLOADURL + " text,"         //下载地址
            + DOWNLOADFILE + " text,"         //下载文件名
            + PERCENTAGE + " text,"         //百分比
            + UUID + " text,"         //uuid
            + FILEPATH + " text,"       //文件路径
            + PAKCAGENAME + " text,"       //包名
            + VERSIONCODE + " text,"       //版本号
            + VERSIONNAME + " text,"       //版本名
            + INAWROD + " text,"       //一句话简介
            + FINISHTIME + " text) ";          //完成时间

    public DBHelper(Context context) {
        // The null factory selects the default cursor type; the file is opened, and the tables
        // created, only on the first get*Database call.
        super(context, DATABASE_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not exist yet, and creates both tables in the same pass.
        db.execSQL(CREATE_DOWNLOAD_TASK);
        db.execSQL(CREATE_HAS_DOWNLOAD_TASK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
