/*
 * Creates and versions the local SQLite file HTMS_NOIDA.db that holds the four tables named in
 * HTMS. onCreate builds user_details, reference, direction and filter from the HTMS column
 * constants. Any version change goes through onUpgrade, which drops all four tables and calls
 * onCreate again, so an upgrade discards every stored row rather than migrating it.
 */
package com.lantefen.htms.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantefen.htms.database.HTMS.Direction;
import com.lantefen.htms.database.HTMS.Filter;
import com.lantefen.htms.database.HTMS.Reference;
import com.lantefen.htms.database.HTMS.UserDetails;

public class SqlDatabase extends SQLiteOpenHelper {

	/*
	 * Database Name and version
	 */
	private static final String DATABASE_NAME = "HTMS_NOIDA.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * is opened, which wipes and rebuilds every table.
	 */
	private static final int DATABASE_VERSION = 9;

	public SqlDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column is a primary key or has a constraint, so duplicate ids are accepted and the
		// schema enforces nothing.
		String create_user_details = "CREATE TABLE " + UserDetails.TABLE_NAME
				+ " (" + UserDetails.COLUMN_NAME_ID + " INTEGER,"
				+ UserDetails.COLUMN_NAME_NAME + " TEXT,"
				+ UserDetails.COLUMN_NAME_EMAIL + " TEXT,"
				+ UserDetails.COLUMN_NAME_NUMBER + " TEXT" + ");";

		db.execSQL(create_user_details);

		// Latitude and longitude are declared DOUBLE, which SQLite stores with REAL affinity.
		String create_reference = "CREATE TABLE " + Reference.TABLE_NAME + " ("
				+ Reference.COLUMN_NAME_TYPE_ID + " INTEGER,"
				+ Reference.COLUMN_NAME_TYPE_NAME + " TEXT,"
				+ Reference.COLUMN_NAME_DESCRIPTION + " TEXT,"
				+ Reference.COLUMN_NAME_CATEGORY_ID + " INTEGER,"
				+ Reference.COLUMN_NAME_CATEGORY_NAME + " TEXT,"
				+ Reference.COLUMN_NAME_CATEGORY_IMAGE + " TEXT,"
				+ Reference.COLUMN_NAME_ID + " INTEGER,"
				+ Reference.COLUMN_NAME_NAME + " TEXT,"
				+ Reference.COLUMN_NAME_LATITUDE + " DOUBLE,"
				+ Reference.COLUMN_NAME_LONGITUDE + " DOUBLE,"
				+ Reference.COLUMN_NAME_DIRECTION_ID + " INTEGER" + ");";

		db.execSQL(create_reference);

		String create_direction = "CREATE TABLE " + Direction.TABLE_NAME + " ("
				+ Direction.COLUMN_NAME_ID + " INTEGER,"
				+ Direction.COLUMN_NAME_NAME + " TEXT,"
				+ Direction.COLUMN_NAME_TYPE + " TEXT,"
				+ Direction.COLUMN_NAME_DESCRIPTION + " TEXT,"
				+ Direction.COLUMN_NAME_START_LATITUDE + " DOUBLE,"
				+ Direction.COLUMN_NAME_START_LONGITUDE + " DOUBLE,"
				+ Direction.COLUMN_NAME_END_LATITUDE + " DOUBLE,"
				+ Direction.COLUMN_NAME_END_LONGITUDE + " DOUBLE" + ");";

		db.execSQL(create_direction);

		String create_filter = "CREATE TABLE " + Filter.TABLE_NAME + " ("
				+ Filter.COLUMN_NAME_ID + " INTEGER,"
				+ Filter.COLUMN_NAME_TYPE + " TEXT,"
				+ Filter.COLUMN_NAME_IS_DIRECTION + " INTEGER,"
				+ Filter.COLUMN_NAME_IS_EQUIPMENT + " INTEGER,"
				+ Filter.COLUMN_NAME_IS_EVENT + " INTEGER" + ");";

		db.execSQL(create_filter);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop the table ==> Delete data
		deleteData(db);

	}

	/*
	 * Drop the table and create the table
	 */
	private void deleteData(SQLiteDatabase db) {
		// IF EXISTS lets the drop run even when a table was never created, so the later onCreate
		// does not fail on a missing table.
		db.execSQL("DROP TABLE IF EXISTS " + UserDetails.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + Reference.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + Direction.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + Filter.TABLE_NAME);

		// Recreating the tables here keeps the schema after an upgrade the same as after a fresh
		// install.
		onCreate(db);
	}

}
