package cn.obvifen.sdk.login.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The device's mac and imei with the time each was first seen, in one row of the table
 * mobile_sign. The mac and the imei are saved separately into the same row: a save updates the
 * row and inserts it only when it is not there yet. A database error is logged and reads as
 * "no value".
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";
    private static final String DB_NAME = "obvifen_sign.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "mobile_sign";
    /** The row that update* writes when no row exists yet. */
    private static final int ROW_ID = 1;

    private static DBHelper instance;
    private final Context appContext;

    private DBHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /** One helper per application context; a new application (as in tests) gets a new one. */
    public static synchronized DBHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new DBHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (id INTEGER PRIMARY KEY, mac TEXT, mac_ctime TEXT, imei TEXT, imei_ctime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    // ------------------------------------------------------------ mac

    /** True when a mac has been saved. */
    public boolean isvaildSing() {
        return read("mac") != null;
    }

    public String getMobileSign() {
        return read("mac");
    }

    public String getMacCtime() {
        return read("mac_ctime");
    }

    public void updateMobilesign(String mac, String ctime) {
        save(ROW_ID, "mac", mac, "mac_ctime", ctime);
    }

    public void insetMobileSign(int id, String mac, String ctime) {
        save(id, "mac", mac, "mac_ctime", ctime);
    }

    // ------------------------------------------------------------ imei

    /** True when an imei has been saved. */
    public boolean isvalidimei() {
        return read("imei") != null;
    }

    public String getdbimei() {
        return read("imei");
    }

    public String getimeiCtime() {
        return read("imei_ctime");
    }

    public void updatedbimei(String imei, String ctime) {
        save(ROW_ID, "imei", imei, "imei_ctime", ctime);
    }

    public void imsertImei(int id, String imei, String ctime) {
        save(id, "imei", imei, "imei_ctime", ctime);
    }

    // ------------------------------------------------------------

    /** The column's value in the first row that has one, or null. */
    private synchronized String read(String column) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE, new String[] { column }, column + " IS NOT NULL",
                    null, null, null, "id", "1");
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (SQLiteException e) {
            Log.e(TAG, "read " + column + " failed", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Writes the value and its time into row id, inserting the row when it is missing. */
    private synchronized void save(int id, String column, String value, String ctimeColumn, String ctime) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(column, value);
            values.put(ctimeColumn, ctime);
            if (db.update(TABLE, values, "id = ?", new String[] { String.valueOf(id) }) == 0) {
                values.put("id", id);
                db.insert(TABLE, null, values);
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "save " + column + " failed", e);
        }
    }
}
