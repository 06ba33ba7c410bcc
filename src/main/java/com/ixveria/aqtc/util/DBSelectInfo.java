/*
 * Reads and writes local SQLite tables through one DBOpenHelper: a short list of recently picked
 * cities in City, search terms in HistorySearch, and hidden store ids in HideMyMerchants, plus a
 * wipe of Contact. Each method gets the database from the helper, runs its statement, and many
 * close the helper before returning. The insert methods for City and HistorySearch first count
 * matching rows and skip the write when a match exists.
 */
package com.ixveria.aqtc.util;

import android.content.Context;
import android.database.Cursor;

import com.ixveria.aqtc.model.CityListModel;
import com.ixveria.aqtc.store.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBSelectInfo {
    /**
     * Shared by every method; closing it after a call does not block later calls, because
     * getReadableDatabase and getWritableDatabase reopen the database.
     */
    private DBOpenHelper openHelper;

    public DBSelectInfo(Context ctx) {
        openHelper = new DBOpenHelper(ctx);
    }

    /**
     * Removes every row from Contact and closes the helper.
     */
    public void delContact() {
        openHelper.getReadableDatabase().execSQL("DELETE FROM Contact");
        openHelper.close();
    }

    /**
     * Returns CityListModel items newest first, since rows are ordered by descending _id; an empty
     * table yields an empty list.
     */
    public List getHistorySearchListForCity() {
        String sql = "SELECT area_id,area_name FROM City order by _id desc ";
        Cursor cursor = openHelper.getReadableDatabase().rawQuery(sql, null);
        List list = new ArrayList();
        while (cursor.moveToNext()) {
            CityListModel cm=new CityListModel();
            cm.area_id=cursor.getString(0);
            cm.area_name=cursor.getString(1);
            list.add(cm);
        }
        cursor.close();
        openHelper.close();
        return list;
    }

    /**
     * Adds a search term only when no row has the same name; String.valueOf turns a null term into
     * the text "null", which is then stored and matched as such. Any exception is printed and the
     * helper closed, so callers never see an error.
     */
    public void insertHistorySearch(String areaName) {
        try {
            String sql2 = "SELECT count(*) FROM HistorySearch where name=?";// 查重
            Cursor cur = openHelper.getReadableDatabase().rawQuery(sql2, new String[]{String.valueOf(areaName)});
            cur.moveToFirst();
            long mun = cur.getLong(0);
            cur.close();
            // When a duplicate is found, nothing is written and the helper is not closed here.
            if (mun < 1) {
                String sql = "INSERT INTO HistorySearch (name) VALUES (?)";
                openHelper.getWritableDatabase().execSQL(sql, new Object[]{String.valueOf(areaName)});
                openHelper.close();
            }
        } catch (Exception e) {
            openHelper.close();
            e.printStackTrace();
        }
    }

    /**
     * Returns every stored term as a string, in whatever order SQLite yields, since the query has
     * no ORDER BY.
     */
    public List getHistorySearchList() {
        String sql = "SELECT name FROM HistorySearch ";
        Cursor cursor = openHelper.getReadableDatabase().rawQuery(sql, null);
        List list = new ArrayList();
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        openHelper.close();
        return list;
    }

    /**
     * Records a newly picked city while keeping City near six rows: an existing area_name is left
     * as it is and not moved to newest, and a new one first evicts the lowest _id when six or more
     * rows exist. Example: rows with _id 1 to 6 plus a new city delete _id 1 and insert the new
     * row, leaving six.
     */
    public void insertHistorySearchForCity(String areaName,String areaId) {
        try {
            String sql2 = "SELECT count(*) FROM City where area_name=?";// 查重
            Cursor cur = openHelper.getReadableDatabase().rawQuery(sql2, new String[]{String.valueOf(areaName)});
            cur.moveToFirst();
            long mun = cur.getLong(0);
            cur.close();
            if (mun < 1) {// 历史记录不存在
                String sql3 = "SELECT count(*) FROM City";
                Cursor cu = openHelper.getReadableDatabase().rawQuery(sql3, null);
                cu.moveToFirst();
                long last= cu.getLong(0);
                if (last>=6){//达到6条删除最早的一条
                    String sql4 = "delete  FROM City where _id=(select min(_id) from City)";
                    openHelper.getWritableDatabase().execSQL(sql4);
                    openHelper.close();
                }
                cu.close();
                String sql = "INSERT INTO City (area_name,area_id) VALUES (?,?)";
                openHelper.getWritableDatabase().execSQL(sql,
                        new Object[]{String.valueOf(areaName), String.valueOf(areaId)});
                openHelper.close();
            }
        } catch (Exception e) {
            openHelper.close();
            e.printStackTrace();
        }
    }


    /**
     * Clears all search terms; failures are printed rather than thrown.
     */
    public void deleteHistorySearch() {
        try {
            String sql = "delete  FROM HistorySearch";
            openHelper.getWritableDatabase().execSQL(sql);
            openHelper.close();
        } catch (Exception e) {
            openHelper.close();
            e.printStackTrace();
        }
    }


    /**
     * Returns how many HideMyMerchants rows hold this store id, 0 meaning it is not hidden; this
     * method leaves the helper open.
     */
    public long selectHideMerchants(String stroeid){
        String sql2 = "SELECT count(*) FROM HideMyMerchants where store_id=?";// 查重
        Cursor cur = openHelper.getReadableDatabase().rawQuery(sql2, new String[]{String.valueOf(stroeid)});
        cur.moveToFirst();
        long mun = cur.getLong(0);
        cur.close();
        return mun;
    }

    /**
     * Inserts the store id when b is true, otherwise deletes every row with that id; no duplicate
     * check is made before inserting.
     */
    public void insertOrDeleteHideMerchants(String stroeid,boolean b){
        String sql="";
        if (b){//添加
            sql = "INSERT INTO HideMyMerchants (store_id) VALUES (?) ";
        }else {//删除
            sql="delete from HideMyMerchants where store_id = ?";
        }
        openHelper.getWritableDatabase().execSQL(sql, new Object[]{String.valueOf(stroeid)});
        openHelper.close();
    }

    /**
     * Lists every hidden store id as a string, empty when none are stored.
     */
    public List getStoreId(){
        List list=new ArrayList();
        Cursor cursor = openHelper.getReadableDatabase().rawQuery("SELECT  store_id from HideMyMerchants ", null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        openHelper.close();
        return list;
    }
}
