/*
 * Keeps a local SQLite database through SQLiteOpenHelper. On first open, onCreate makes a City
 * table and a HistorySearch table. When the stored schema is older than version 2, onUpgrade drops
 * both tables and builds them again, so any saved rows are lost.
 */
package com.ixveria.aqtc.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixveria.aqtc.util.FileHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    // 数据库名称
    private static final String name = "bahl.db";

    // 数据库版本
    private static final int version = 2;
    private static final String DATABASE_Path = FileHelper.getSDPath() + "/BAHL";

    /**
     * 构造方法
     */
    public DBOpenHelper(Context context) {
        // A null factory means the default cursor. The framework compares version 2 with the
        // stored version to decide whether onCreate or onUpgrade runs.
        super(context, name, null, version);
    }

    /**
     * 创建数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建城市仓库
        db.execSQL("CREATE TABLE IF NOT EXISTS City(_id integer primary key autoincrement,area_name text,area_id text)");
        //创建历史搜索仓库
        db.execSQL("CREATE TABLE IF NOT EXISTS HistorySearch(_id integer primary key autoincrement,name text)");


    }

    /**
     * 更新数据库结构
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //历史商品搜索存储
        db.execSQL("DROP TABLE IF EXISTS HistorySearch");
        //城市仓库
        db.execSQL("DROP TABLE IF EXISTS City");
        // Rebuilds both tables straight after the drops; without this call the upgraded database
        // would have no tables.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

    }
}
