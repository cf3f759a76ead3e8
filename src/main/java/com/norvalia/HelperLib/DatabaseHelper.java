/*
 * Wraps one SQLite database file holding nine tables whose schemas all come from createSql.
 * onCreate builds every table in TABLES, onUpgrade drops and rebuilds them all, and prepareTable
 * creates a single one on demand. The query helpers return cursors that the caller must close.
 * Each insert, update or delete helper opens the writable database itself, so callers need nothing
 * beyond constructing the helper with a Context.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local tables: remembered login, chosen theme, numbers verified on this device,
 * services, states, chat messages, push notifications received, transactions waiting to be sent,
 * and cached data.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising DATABASE_VERSION makes onUpgrade drop every table, which loses all stored rows.
     */
    private static final String DATABASE_NAME = "quarirel.db";
    private static final int DATABASE_VERSION = 1;

    public static final String loginTable = "LoginDetails";
    public static final String themeTable = "ThemeDetails";
    public static final String userTable = "DeviceUsers";
    /**
     * Another name for userTable: both hold the same string, so they address the same table.
     */
    public static final String TABLE_MOBILE = userTable;
    public static final String serviceTable = "ServiceList";
    public static final String STATE_TABLE = "StateList";
    public static final String CHAT_TABLE = "ChatMessages";
    public static final String PENDING_TABLE = "PendingTransactions";
    public static final String cacheTable = "CacheData";
    public static final String NOTIFICATION_TABLE = "Notifications";

    /**
     * onCreate and onUpgrade walk these tables. A table left out here is neither created at
     * install nor dropped on upgrade, though prepareTable can still create it if createSql knows
     * it.
     */
    private static final String[] TABLES = {loginTable, themeTable, userTable, serviceTable,
            STATE_TABLE, CHAT_TABLE, PENDING_TABLE, cacheTable, NOTIFICATION_TABLE};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the CREATE statement from a switch on the table name, and any name without a case
     * throws IllegalArgumentException. IF NOT EXISTS lets the statement run again on an existing
     * table without error or loss of rows.
     */
    private static String createSql(String table) {
        String columns;
        switch (table) {
            case loginTable: columns = "UserID TEXT, Password TEXT"; break;
            case themeTable: columns = "Themename TEXT"; break;
            case userTable: columns = "MobileNumber TEXT, Flag TEXT"; break;
            case serviceTable:
                columns = "ServiceID TEXT, ServiceName TEXT, SMSCode TEXT, ServiceType TEXT, ServiceMode TEXT, "
                        + "OperatorID TEXT, UBServices INTEGER";
                break;
            case STATE_TABLE: columns = "StateID INTEGER, StateName TEXT"; break;
            case CHAT_TABLE: columns = "MobileNumber TEXT, UserType TEXT, Message TEXT, MsgTime TEXT"; break;
            case PENDING_TABLE:
                columns = "ID INTEGER PRIMARY KEY AUTOINCREMENT, ServiceType TEXT, Number TEXT, Amount TEXT, "
                        + "OperatorCode TEXT";
                break;
            case cacheTable: columns = "Data TEXT, CreatedAt INTEGER"; break;
            case NOTIFICATION_TABLE: columns = "Title TEXT, Message TEXT, MsgTime TEXT"; break;
            default: throw new IllegalArgumentException("Unknown table " + table);
        }
        return "CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL(createSql(table));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every listed table instead of migrating it, then rebuilds the tables empty, so an
        // upgrade keeps no earlier rows.
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    // Creates the table if it is missing.
    public void prepareTable(String table) {
        // getWritableDatabase runs before createSql, so for an unknown name the database is opened
        // and then IllegalArgumentException is thrown.
        getWritableDatabase().execSQL(createSql(table));
    }

    public Cursor getAllRows(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    /**
     * Only the value is bound as a parameter; column is spliced into the SQL text, so it must be
     * an existing column name of that table.
     */
    public Cursor getRowsWhere(String table, String column, String value) {
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
    }

    public void clearTable(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    // Deletes the rows stored before now plus the given hours (a negative number looks back).
    public void deleteOldEntries(String table, int hours) {
        // Multiplying by the long 3600000L keeps the product in long range. Example: hours = -24
        // gives cutoff = now - 86,400,000 ms, which deletes rows older than a day. Of the tables
        // createSql defines, only cacheTable has a CreatedAt column.
        long cutoff = System.currentTimeMillis() + hours * 3600000L;
        getWritableDatabase().delete(table, "CreatedAt < ?", new String[]{String.valueOf(cutoff)});
    }

    public void saveLogin(String userId, String password) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("Password", password);
        getWritableDatabase().insert(loginTable, null, values);
    }

    /**
     * The rows need MobileNumber and Flag columns, which only userTable has among the tables
     * createSql defines.
     */
    public void insertMobileEntry(String table, String mobileNumber, String flag) {
        ContentValues values = new ContentValues();
        values.put("MobileNumber", mobileNumber);
        values.put("Flag", flag);
        getWritableDatabase().insert(table, null, values);
    }

    public void insertChatMessage(String table, String mobileNumber, String userType, String message, String msgTime) {
        ContentValues values = new ContentValues();
        values.put("MobileNumber", mobileNumber);
        values.put("UserType", userType);
        values.put("Message", message);
        values.put("MsgTime", msgTime);
        getWritableDatabase().insert(table, null, values);
    }

    public void insertState(int stateId, String stateName) {
        ContentValues values = new ContentValues();
        values.put("StateID", stateId);
        values.put("StateName", stateName);
        getWritableDatabase().insert(STATE_TABLE, null, values);
    }

    // A push message as it arrived, for the notification list.
    public void insertNotification(String title, String message, String msgTime) {
        ContentValues values = new ContentValues();
        values.put("Title", title);
        values.put("Message", message);
        values.put("MsgTime", msgTime);
        getWritableDatabase().insert(NOTIFICATION_TABLE, null, values);
    }

    public void deleteTransaction(int id) {
        // ID is the autoincrement key of PENDING_TABLE; an id that matches no row deletes nothing.
        getWritableDatabase().delete(PENDING_TABLE, "ID = ?", new String[]{String.valueOf(id)});
    }

    public void insertTheme(String themeName) {
        ContentValues values = new ContentValues();
        values.put("Themename", themeName);
        getWritableDatabase().insert(themeTable, null, values);
    }

    // The theme table holds one row; this changes it.
    public void updateTheme(String themeName) {
        ContentValues values = new ContentValues();
        values.put("Themename", themeName);
        // With no where clause every row changes. On an empty table nothing is written, so
        // insertTheme must have run first.
        getWritableDatabase().update(themeTable, values, null, null);
    }
}
