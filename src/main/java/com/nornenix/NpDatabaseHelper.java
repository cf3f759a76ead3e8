/*
 * Caches operator and service-type lists in a local SQLite database with four tables. Two of them
 * share the operator column layout and two share a two-column type layout. The constructor builds
 * each CREATE statement from the name fields, onCreate runs them, and onUpgrade drops and rebuilds
 * all four. The insert methods write a whole list in one transaction, while the select methods
 * return open cursors that the caller must close. Several methods reassign the shared database
 * field to the handle they just opened, and clearTable and both insert methods close it when done.
 */
package com.nornenix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.nornenix.common.OperatorItem;

import java.util.ArrayList;

public final class NpDatabaseHelper extends SQLiteOpenHelper {

	private String operatorTable = "NPOperatorList";

	private String serviceTypeTable = "NPserType";

	public final String getOperatorTable() {
		return this.operatorTable;
	}

	public final String getOtherServiceListTable() {
		return this.otherServiceListTable;
	}

	public final String getOtherServiceTypeTable() {
		return this.otherServiceTypeTable;
	}

	public final String getServiceTypeTable() {
		return this.serviceTypeTable;
	}

	/**
	 * Declared below the getters, but field initializers run before the constructor body, so the
	 * CREATE strings built there already see this name.
	 */
	private String otherServiceTypeTable = "NPOtherserType";

	private String otherServiceListTable = "NPOtherserList";

	/**
	 * Built once in the constructor from the name fields. Because CREATE TABLE IF NOT EXISTS skips
	 * tables already present, a changed layout only reaches an existing database through a higher
	 * version and onUpgrade.
	 */
	private final String createOperatorSql;
	private final String createServiceTypeSql;
	private final String createOtherServiceTypeSql;
	private final String createOtherServiceListSql;
	private final String serviceIdColumn;
	private final String serviceTypeIdColumn;
	private final String plansLinkColumn;
	private final String operatorIdColumn;
	private final String serviceNameColumn;
	private final String serviceNameKeyColumn;
	public final String getServiceIdColumn() {
		return this.serviceIdColumn;
	}


	private final String smsCodeColumn;
	private final String serviceTypeColumn;
	private final String serviceModeColumn;

	public final String getServiceModeColumn() {
		return this.serviceModeColumn;
	}

	public final String getServiceTypeColumn() {
		return this.serviceTypeColumn;
	}

	private final String ubServicesColumn;
	public final String getUbServicesColumn() {
		return this.ubServicesColumn;
	}

	private final String opeCuCareColumn;
	private final String opeRemarksColumn;
	/**
	 * Overwritten by each method that opens a connection, so it refers only to the most recent
	 * handle and holds nothing across calls.
	 */
	private SQLiteDatabase database;


	public final String getServiceNameColumn() {
		return this.serviceNameColumn;
	}

	public final String getServiceTypeIdColumn() {
		return this.serviceTypeIdColumn;
	}

	public final String getServiceNameKeyColumn() {
		return this.serviceNameKeyColumn;
	}

	public NpDatabaseHelper(Context context, String name , SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name,  factory, version);
		this.serviceIdColumn = "NPServiceID";
		this.serviceTypeIdColumn = "NPServiceTypeID";
		this.plansLinkColumn = "NPPLANS_LINK";
		this.operatorIdColumn = "NPOperatorID";
		this.serviceNameColumn = "NPServiceName";
		// Same text as serviceNameColumn, so the type tables and the operator tables both label
		// their name column NPServiceName.
		this.serviceNameKeyColumn = "NPServiceName";
		this.smsCodeColumn = "NPSMSCode";
		this.serviceTypeColumn = "NPServiceType";
		this.serviceModeColumn = "NPServiceMode";
		this.ubServicesColumn = "NPUBServices";
		this.opeCuCareColumn = "NPOpeCuCare";
		this.opeRemarksColumn = "NPOpeRemarks";
		// The operator table and the other-service list table get identical columns, so
		// insertOperators, which takes the table name, can fill either. With no key or UNIQUE
		// constraint, inserting the same list twice yields duplicate rows, so call clearTable
		// first to replace a list.
		this.createOperatorSql = "CREATE TABLE IF NOT EXISTS " + this.operatorTable + " (" + this.serviceIdColumn + " TEXT,"
				+ this.serviceNameColumn + " TEXT," + this.smsCodeColumn + " TEXT,"
				+ this.serviceTypeColumn + " TEXT,"  + this.operatorIdColumn + " TEXT," + this.serviceModeColumn + " TEXT,"
				+ this.plansLinkColumn + " TEXT," + this.ubServicesColumn + " Integer," + this.opeCuCareColumn
				+ " TEXT," + this.opeRemarksColumn + " TEXT);";

		// Both type tables share this two-column layout, which insertServiceTypeIds fills.
		this.createServiceTypeSql = "CREATE TABLE IF NOT EXISTS " + this.serviceTypeTable + " (" + this.serviceTypeIdColumn + " TEXT,"
				+ this.serviceNameKeyColumn +" TEXT);";

		this.createOtherServiceTypeSql = "CREATE TABLE IF NOT EXISTS " + this.otherServiceTypeTable + " (" + this.serviceTypeIdColumn + " TEXT,"
				+ this.serviceNameKeyColumn + " TEXT);";

		this.createOtherServiceListSql = "CREATE TABLE IF NOT EXISTS " + this.otherServiceListTable + " (" + this.serviceIdColumn + " TEXT,"
				+ this.serviceNameColumn + " TEXT," + this.smsCodeColumn + " TEXT,"
				+ this.serviceTypeColumn + " TEXT,"  + this.operatorIdColumn + " TEXT," + this.serviceModeColumn + " TEXT,"
				+ this.plansLinkColumn + " TEXT," + this.ubServicesColumn + " Integer," + this.opeCuCareColumn
				+ " TEXT," + this.opeRemarksColumn + " TEXT);";
	}

	/**
	 * Looks the name up in sqlite_master with a bound parameter; DISTINCT collapses the extra rows
	 * that indexes and triggers of the same table add, so the count is 0 or 1. Before querying, it
	 * makes sure the handle is open and, if it is writable, closes it and obtains a new one
	 * through getReadableDatabase.
	 */
	private boolean tableExists(String tableName)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		this.database = db;

		// Reopen the readable database if it has been closed
		if(!database.isOpen()) {
			db = this.getReadableDatabase();
			this.database = db;
		}

		if(!database.isReadOnly()) {
			// Close the writable connection
			database.close();

			// Reopen the database for reading
			db = this.getReadableDatabase();
			this.database = db;
		}

		Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
				new String[]{tableName});
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * Runs any SQL text without arguments and, on any exception, prints the trace and returns
	 * null, so callers must null-check the result and close the cursor afterwards. Unlike the
	 * other queries, it leaves the shared database field untouched.
	 */
	public final Cursor rawQuery2(String query)
	{
		Cursor cursor2 = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			cursor2 = db.rawQuery(query, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cursor2;
	}


		/**
		 * Returns every row of the named table, or null if SQLite throws, for example when the
		 * table doesn't exist yet; the name is concatenated, so it must be a known table name.
		 */
		public final Cursor selectAll(String tablename) {
			Cursor cursor = null;
			try {
				SQLiteDatabase cursor2 = this.getReadableDatabase();
				this.database = cursor2;

				cursor = database.rawQuery("select * from " + tablename + " ", null);
			}
			catch (SQLiteException e)
			{
				e.printStackTrace();
			}
			return cursor;
		}


	/**
	 * Deletes every row but keeps the table; a table that doesn't exist yet is skipped silently
	 * instead of raising an error, and the writable connection is closed afterwards.
	 */
	public final void clearTable(String table_name) {
		if(tableExists(table_name)) {

			SQLiteDatabase db = this.getWritableDatabase();
			this.database = db;

			database.execSQL("DELETE FROM  " + table_name);
			database.close();
		}
	}

	/**
	 * Only the value is bound, while table and column are concatenated. For example,
	 * selectWhere(getOperatorTable(), getServiceTypeColumn(), "2") runs select * from
	 * NPOperatorList where NPServiceType = ? with "2" and returns the rows whose type equals "2",
	 * or null on SQLiteException.
	 */
	public final Cursor selectWhere(String tablename, String column_name, String selected) {
		Cursor cursor = null;
		try {

			SQLiteDatabase cursor2 = this.getReadableDatabase();
			this.database = cursor2;
			cursor = database.rawQuery("select * from " + tablename + " where " + column_name + " = ?", new String[]{selected});
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}
		return cursor;
	}


	public final String getSmsCodeColumn() {
		return this.smsCodeColumn;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS in each statement lets onUpgrade call this again right after its drops.
		db.execSQL(this.createOperatorSql);
		db.execSQL(this.createServiceTypeSql);
		db.execSQL(this.createOtherServiceTypeSql);
		db.execSQL(this.createOtherServiceListSql);
	}

	/**
	 * Drops and recreates all tables when the version changes.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Data is discarded, not migrated, so the lists must be inserted again after a version
		// change.
		if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + this.operatorTable);
			db.execSQL("DROP TABLE IF EXISTS " + this.serviceTypeTable);
			db.execSQL("DROP TABLE IF EXISTS " + this.otherServiceTypeTable);
			db.execSQL("DROP TABLE IF EXISTS " + this.otherServiceListTable);
			// Recreate the tables.
			onCreate(db);
		}
	}


	
	/**
	 * Writes the list in one transaction with a single compiled statement reused for every row.
	 * Eight columns are bound and plansLinkColumn and opeCuCareColumn stay NULL; an empty list
	 * commits an empty transaction.
	 */
	public final void insertOperators(String table, ArrayList<OperatorItem> oprlist) {
		SQLiteDatabase db = this.getWritableDatabase();
		this.database = db;


		String sql = "INSERT INTO " + table + " ( " + this.serviceIdColumn + "," + this.serviceNameColumn + "," + this.smsCodeColumn + "," + this.serviceTypeColumn + ","
				+ this.operatorIdColumn + "," + this.serviceModeColumn + "," + this.ubServicesColumn + ","
				+ this.opeRemarksColumn  + ") VALUES ( ?, ?, ?, ?, ?, ?,?,?)";

		try
		{
			// Groups all inserts into one commit instead of one per row.
			database.beginTransactionNonExclusive();
			SQLiteStatement stat ;
			stat = database.compileStatement(sql);
			int index = 0;
			for( int size = oprlist.size(); index < size; ) {

				// bindString rejects null with IllegalArgumentException. The catch then skips
				// setTransactionSuccessful, so if the third item has a null SMS code,
				// endTransaction rolls back the first two rows too.
				stat.bindString(1, oprlist.get(index).getServiceId());
				stat.bindString(2, oprlist.get(index).getServiceName());
				stat.bindString(3, oprlist.get(index).getSmsCode());

				stat.bindString(4, oprlist.get(index).getServiceType());
				stat.bindString(5, oprlist.get(index).getOperatorId());
				stat.bindString(6, oprlist.get(index).getServiceMode());

				stat.bindString(7, ""+oprlist.get(index).getUbServices());
				stat.bindString(8, oprlist.get(index).getOpeRemarks());
				stat.execute();
				stat.clearBindings();
				++index;
			}
			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally {
			// Commits only if setTransactionSuccessful ran, then closes the connection; the helper
			// opens a new one on the next getWritableDatabase or getReadableDatabase call.
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Same one-transaction pattern as insertOperators for the two-column type tables: each item
	 * becomes (serviceTypeId, serviceTypeName), and a null in either field rolls back the whole
	 * list.
	 */
	public final void insertServiceTypeIds(String table, ArrayList<OperatorItem> oprlist) {
		SQLiteDatabase db = this.getWritableDatabase();
		this.database = db;


		String sql = "INSERT INTO " + table + " ( " + this.serviceTypeIdColumn + "," + this.serviceNameKeyColumn + ") VALUES ( ?, ?)";

		try
		{
			database.beginTransactionNonExclusive();
			SQLiteStatement stat ;
			stat = database.compileStatement(sql);
			int index = 0;
			for( int size = oprlist.size(); index < size; ) {

				stat.bindString(1, oprlist.get(index).getServiceTypeId());
				stat.bindString(2, oprlist.get(index).getServiceTypeName());
				stat.execute();
				stat.clearBindings();
				++index;
			}
			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally {
			database.endTransaction();
			database.close();
		}
	}


}
