/*
 * Static helpers keep string pairs and offline key records in the SQLite database opened through
 * DB_Sql. Each call builds a fresh helper (on the application instance, or on a passed Context for
 * upData), opens a writable handle, does one operation and closes it, so no connection or state is
 * shared between calls. Writes use replace for tables whose primary key should hold one row per
 * key. They use insert for the two autoincrement tables, which may hold several rows with the same
 * url and are read back with their _id.
 */
package com.veltatix.nopowerlock.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.bean.DBData;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {
    /**
     * Upserts one url/value row into the named table: replace drops any row that conflicts on the
     * primary key before inserting, so in a table keyed on url, such as lock_cache or
     * offline_cache, a second call with the same url overwrites the value.
     */
    public static void insert(String url, String value, String table) {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        values.put("url", url);
        values.put("value", value);
        db.replace(table, null, values);
        // Marking the transaction successful before endTransaction is what commits it; ending
        // without this call rolls the write back.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Returns the value stored under url in the given table.
     */
    public static String getValue(String url, String table) {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        Cursor cursor = db.query(table, new String[]{"value"}, "url=?",
                new String[]{url}, null, null, null);
        // Stays empty when no row matches, so callers get "" rather than null for an unknown url.
        String value = "";
        // Keeps the last row seen; in a table keyed on url there is at most one.
        while (cursor.moveToNext()) {
            value = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return value;
    }

    /**
     * Appends a url/value pair to offline_operation; plain insert with an autoincrement _id never
     * replaces, so repeated calls with the same url add separate rows.
     */
    public static void insertOffLineKey(String url, String value) {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        values.put("url", url);
        values.put("value", value);
        db.insert("offline_operation", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Reads every queued offline_operation row into DBData built from _id, url and value; no
     * ordering is requested, and an empty table yields an empty list, not null.
     */
    public static List<DBData> getOffLineList() {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        List<DBData> list = new ArrayList<>();
        Cursor cursor = db.query("offline_operation", new String[]{"_id", "url", "value"}, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            // _id is read as a string so it can be handed straight to deleteOffLineKey as its
            // selection argument.
            String id = cursor.getString(0);
            String url = cursor.getString(1);
            String value = cursor.getString(2);
            DBData dbData = new DBData(id, url, value);
            list.add(dbData);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Matches on _id: pass the id from getOffLineList.
     */
    public static void deleteOffLineKey(String id) {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        db.beginTransaction();
        // An id with no row deletes nothing and raises no error.
        db.delete("offline_operation", "_id=?", new String[]{id});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Appends to offline_door_record the same way insertOffLineKey appends to offline_operation;
     * getDoorRecord reads these rows back without removing them.
     */
    public static void insertDoorRecord(String url, String value) {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        values.put("url", url);
        values.put("value", value);
        db.insert("offline_door_record", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public static List<DBData> getDoorRecord() {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        List<DBData> list = new ArrayList<>();
        Cursor cursor = db.query("offline_door_record", new String[]{"_id", "url", "value"}, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            String url = cursor.getString(1);
            String value = cursor.getString(2);
            DBData dbData = new DBData(id, url, value);
            list.add(dbData);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * major is the primary key of offline_key, so replace overwrites the name, start and end times
     * already stored for a repeated major; name lands in the value column.
     */
    public static void insertKey(String major, String name, String startTime, String endTime) {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        values.put("major", major);
        values.put("value", name);
        values.put("startTime", startTime);
        values.put("endTime", endTime);
        db.replace("offline_key", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Looks up the offline_key row for major; with no match the returned DBData comes from the
     * no-argument constructor with no setter called, so it is never null and callers must inspect
     * its fields.
     */
    public static DBData getKey(String major) {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        Cursor cursor = db.query("offline_key", new String[]{"value", "startTime",
                "endTime"}, "major=?", new String[]{major}, null, null, null);
        DBData dbData = new DBData();
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String startTime = cursor.getString(1);
            String endTime = cursor.getString(2);
            // The key goes into the url field and the value column into name, mirroring how
            // insertKey stored them.
            dbData.setUrl(major);
            dbData.setName(name);
            dbData.setStartTime(startTime);
            dbData.setEndTime(endTime);
        }
        cursor.close();
        db.close();
        return dbData;
    }

    /**
     * Unlike getKey, each row is built through the four-argument constructor in column order
     * major, value, startTime, endTime.
     */
    public static List<DBData> getKeyList() {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        List<DBData> list = new ArrayList<>();
        Cursor cursor = db.query("offline_key", new String[]{"major", "value", "startTime",
                "endTime"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String major = cursor.getString(0);
            String name = cursor.getString(1);
            String startTime = cursor.getString(2);
            String endTime = cursor.getString(3);
            DBData dbData = new DBData(major, name, startTime, endTime);
            list.add(dbData);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Removes the offline_key row for major; offline_blue_key rows are removed by deleteBlue
     * instead.
     */
    public static void delete(String major) {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        db.beginTransaction();
        db.delete("offline_key", "major=?", new String[]{major});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Same upsert as insertKey but keyed by lockId in offline_blue_key, with an extra integer
     * version column; a repeated lockId replaces all five columns.
     */
    public static void insertBlueKey(String lockId, String name, String startTime, String endTime,int version) {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        values.put("lockId", lockId);
        values.put("value", name);
        values.put("startTime", startTime);
        values.put("endTime", endTime);
        values.put("version", version);
        db.replace("offline_blue_key", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * lockId goes into the id field and the version column into versionAgreement; with no match,
     * as in getKey, an unfilled DBData is returned.
     */
    public static DBData getBlueKey(String lockId) {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        Cursor cursor = db.query("offline_blue_key", new String[]{"value", "startTime",
                "endTime","version"}, "lockId=?", new String[]{lockId}, null, null, null);
        DBData dbData = new DBData();
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String startTime = cursor.getString(1);
            String endTime = cursor.getString(2);
            int version = cursor.getInt(3);
            dbData.setId(lockId);
            dbData.setName(name);
            dbData.setStartTime(startTime);
            dbData.setEndTime(endTime);
            dbData.setVersionAgreement(version);
        }
        cursor.close();
        db.close();
        return dbData;
    }

    /**
     * Fills each DBData through setters with the same mapping getBlueKey uses, so list entries and
     * single lookups carry the same fields.
     */
    public static List<DBData> getKeyBlueList() {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        List<DBData> list = new ArrayList<>();
        Cursor cursor = db.query("offline_blue_key", new String[]{"lockId", "value", "startTime",
                "endTime","version"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String lockId = cursor.getString(0);
            String name = cursor.getString(1);
            String startTime = cursor.getString(2);
            String endTime = cursor.getString(3);
            int version = cursor.getInt(4);
            DBData dbData = new DBData();
            dbData.setId(lockId);
            dbData.setName(name);
            dbData.setStartTime(startTime);
            dbData.setEndTime(endTime);
            dbData.setVersionAgreement(version);
            list.add(dbData);
        }
        cursor.close();
        db.close();
        return list;
    }

    public static void deleteBlue(String lockId) {
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(LockApplication.getInstance());
        db = dbsql.getWritableDatabase();
        db.beginTransaction();
        db.delete("offline_blue_key", "lockId=?", new String[]{lockId});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Changes value only on existing rows of table lock whose url matches; update inserts nothing,
     * so an unknown url leaves the table unchanged. Runs on the supplied Context and without an
     * explicit transaction.
     */
    public static void upData(Context mContext, String url, String value){
        SQLiteDatabase db = null;
        DB_Sql dbsql = new DB_Sql(mContext);
        db = dbsql.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value", value);
        db.update("lock",values,"url=?",new String[]{url});
        db.close();
    }
}
