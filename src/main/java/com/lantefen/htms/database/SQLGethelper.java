/*
 * Looks up the user id in the UserDetails provider table, reading only the id column of the first
 * row.
 */
package com.lantefen.htms.database;

import android.content.Context;
import android.database.Cursor;

public class SQLGethelper {

	/**
	 * The id of the stored user, 0 when nobody is stored.
	 */
	public int getUserId(Context context) {
		int userId = 0;
		Cursor cursor = context.getContentResolver().query(HTMS.UserDetails.CONTENT_URI,
				new String[] { HTMS.UserDetails.COLUMN_NAME_ID }, null, null, null);
		// A null cursor leaves the default 0, the same as an empty table.
		if (cursor != null) {
			if (cursor.moveToFirst())
				userId = cursor.getInt(cursor.getColumnIndex(HTMS.UserDetails.COLUMN_NAME_ID));
			cursor.close();
		}
		return userId;
	}
}
