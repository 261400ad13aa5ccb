/*
 * Exposes four SQLite tables to content resolvers through URI paths, with a static UriMatcher
 * turning each path into a code that query, insert and delete switch on. query builds its
 * statement with SQLiteQueryBuilder, using that table's projection map, and registers the caller's
 * URI on the cursor. insert and delete write through the helper created in onCreate and then call
 * notifyChange, so cursors returned by query are told to reload. onCreate must run before any
 * other call, since every method reads mOpenHelper. An insert into user_details first deletes
 * every row of that table, so the table keeps only the newest inserted row.
 */
package com.lantefen.htms;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.database.SqlDatabase;

import java.util.HashMap;

/**
 * Content provider over four tables, one path each under the authority "com.lantefen.htms". Only
 * whole-table paths match; a path with an appended row id is not registered.
 */
public class HTMSProvider extends ContentProvider {

	/**
	 * Starts at NO_MATCH, so any URI not added below matches as NO_MATCH and reaches the default
	 * branch of query and delete.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Identity maps from requested column to real column; with a map set, SQLiteQueryBuilder
	 * throws IllegalArgumentException for a requested column missing from it, and a null
	 * projection selects every column in the map.
	 */
	private static HashMap<String, String> sUserDetailsProjectionMap;
	private static HashMap<String, String> sReferenceProjectionMap;
	private static HashMap<String, String> sDirectionProjectionMap;
	private static HashMap<String, String> sFilterProjectionMap;

	/**
	 * Match codes returned by sUriMatcher; each picks one table name in query, insert and delete.
	 */
	private static final int USERDETAILS = 1;
	private static final int REFERENCE = 2;
	private static final int DIRECTION = 3;
	private static final int FILTER = 4;

	/**
	 * Created in onCreate and shared by query, insert and delete, each of which asks it for a
	 * database per call.
	 */
	private SqlDatabase mOpenHelper;

	static {
		// Paths are matched exactly, so "user_details/5" returns NO_MATCH and is rejected by query
		// and delete.
		sUriMatcher.addURI("com.lantefen.htms", "user_details", USERDETAILS);
		sUriMatcher.addURI("com.lantefen.htms", "reference", REFERENCE);
		sUriMatcher.addURI("com.lantefen.htms", "direction", DIRECTION);
		sUriMatcher.addURI("com.lantefen.htms", "filter", FILTER);

		sUserDetailsProjectionMap = new HashMap<String, String>();
		sReferenceProjectionMap = new HashMap<String, String>();
		sDirectionProjectionMap = new HashMap<String, String>();
		sFilterProjectionMap = new HashMap<String, String>();

		sUserDetailsProjectionMap.put("id", "id");
		sUserDetailsProjectionMap.put("name", "name");
		sUserDetailsProjectionMap.put("email", "email");
		sUserDetailsProjectionMap.put("number", "number");

		sReferenceProjectionMap.put("type_id", "type_id");
		sReferenceProjectionMap.put("type_name", "type_name");
		sReferenceProjectionMap.put("category_id", "category_id");
		sReferenceProjectionMap.put("category_name", "category_name");
		sReferenceProjectionMap.put("category_image", "category_image");
		sReferenceProjectionMap.put("id", "id");
		sReferenceProjectionMap.put("name", "name");
		sReferenceProjectionMap.put("description", "description");
		sReferenceProjectionMap.put("latitude", "latitude");
		sReferenceProjectionMap.put("longitude", "longitude");
		sReferenceProjectionMap.put("direction_id", "direction_id");

		sDirectionProjectionMap.put("id", "id");
		sDirectionProjectionMap.put("name", "name");
		sDirectionProjectionMap.put("type", "type");
		sDirectionProjectionMap.put("description", "description");
		sDirectionProjectionMap.put("start_latitude", "start_latitude");
		sDirectionProjectionMap.put("start_longitude", "start_longitude");
		sDirectionProjectionMap.put("end_latitude", "end_latitude");
		sDirectionProjectionMap.put("end_longitude", "end_longitude");

		sFilterProjectionMap.put("id", "id");
		sFilterProjectionMap.put("type", "type");
		sFilterProjectionMap.put("is_direction", "is_direction");
		sFilterProjectionMap.put("is_equipment", "is_equipment");
		sFilterProjectionMap.put("is_event", "is_event");
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new SqlDatabase(getContext());
		// Returning true reports that the provider loaded.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (sUriMatcher.match(uri)) {
		case USERDETAILS:
			qb.setTables("user_details");
			qb.setProjectionMap(sUserDetailsProjectionMap);
			break;

		case REFERENCE:
			qb.setTables("reference");
			qb.setProjectionMap(sReferenceProjectionMap);
			break;

		case DIRECTION:
			qb.setTables("direction");
			qb.setProjectionMap(sDirectionProjectionMap);
			break;

		case FILTER:
			qb.setTables("filter");
			qb.setProjectionMap(sFilterProjectionMap);
			break;

		default:
			// Unregistered URIs fail here before the database is opened.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// No GROUP BY or HAVING; for example projection {"name","email"} on user_details reads
		// only those two columns, while {"password"} throws because the map has no such key.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

		// Lets a later notifyChange on this URI, or on a URI under it, reach the cursor.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		SQLiteDatabase direction_db;
		SQLiteDatabase reference_db;
		SQLiteDatabase filter_db;
		SQLiteDatabase user_db;
		long rowId = 0;

		// No default branch: an unknown URI leaves rowId at 0, so the method returns the URI
		// unchanged and sends no notification.
		switch (sUriMatcher.match(uri)) {
		case USERDETAILS:
			// Delete existing value
			delete(uri, null, null);

			user_db = mOpenHelper.getWritableDatabase();
			// SQLiteDatabase.insert returns -1 on failure, which fails the rowId > 0 test below
			// and keeps the original URI.
			rowId = user_db.insert("user_details", null, initialValues);

			if (rowId > 0) {
				// For rowId 7 the result is that table's CONTENT_URI with "/7" appended, and this
				// URI is also the one notified below.
				uri = ContentUris.withAppendedId(HTMS.UserDetails.CONTENT_URI, rowId);
			}
			break;

		case REFERENCE:
			reference_db = mOpenHelper.getWritableDatabase();
			rowId = reference_db.insert("reference", null, initialValues);

			if (rowId > 0) {
				uri = ContentUris.withAppendedId(HTMS.Reference.CONTENT_URI, rowId);
			}
			break;

		case DIRECTION:
			direction_db = mOpenHelper.getWritableDatabase();
			rowId = direction_db.insert("direction", null, initialValues);
			if (rowId > 0) {
				uri = ContentUris.withAppendedId(HTMS.Direction.CONTENT_URI, rowId);
			}
			break;

		case FILTER:
			filter_db = mOpenHelper.getWritableDatabase();
			rowId = filter_db.insert("filter", null, initialValues);
			if (rowId > 0) {
				uri = ContentUris.withAppendedId(HTMS.Filter.CONTENT_URI, rowId);
			}
			break;
		}
		// Refreshes the cursors that query() registered on this table
		if (rowId > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return uri;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// The database is opened before the URI is checked, so an unknown URI opens it and then
		// throws.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case USERDETAILS:
			count = db.delete("user_details", where, whereArgs);
			break;

		case REFERENCE:
			count = db.delete("reference", where, whereArgs);
			break;

		case DIRECTION:
			count = db.delete("direction", where, whereArgs);
			break;

		case FILTER:
			count = db.delete("filter", where, whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies even when count is 0, so observers reload after a delete that removed nothing.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		switch (sUriMatcher.match(uri)) {
		}
		return count;
	}
}
