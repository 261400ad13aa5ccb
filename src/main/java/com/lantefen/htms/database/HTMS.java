package com.lantefen.htms.database;

import android.net.Uri;

public class HTMS {

	/**
	 * Every CONTENT_URI below is built on this value, so it must match the authority of the
	 * provider that serves these tables.
	 */
	public static final String AUTHORITY = "com.lantefen.htms";

	private HTMS() {
	}

	public static final class UserDetails {
		private UserDetails() {
		}

		public static final String TABLE_NAME = "user_details";
		private static final String SCHEME = "content://";
		private static final String PATH_USERDETAILS = "/user_details";
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_USERDETAILS);
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_NAME = "name";
		public static final String COLUMN_NAME_EMAIL = "email";
		public static final String COLUMN_NAME_NUMBER = "number";
	}

	/**
	 * Each row carries type, category and point columns together; MyTripsFragment looks points up
	 * by id to read their name, latitude and longitude.
	 */
	public static final class Reference {
		private Reference() {
		}

		public static final String TABLE_NAME = "reference";
		private static final String SCHEME = "content://";
		private static final String PATH_REFERENCE = "/reference";
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
				+ PATH_REFERENCE);
		/**
		 * Text for the sortOrder argument of a query, ordering rows by type id from lowest to
		 * highest.
		 */
		public static final String DEFAULT_SORT_ORDER = "type_id ASC";
		public static final String COLUMN_NAME_TYPE_ID = "type_id";
		public static final String COLUMN_NAME_TYPE_NAME = "type_name";
		public static final String COLUMN_NAME_DESCRIPTION = "description";
		public static final String COLUMN_NAME_CATEGORY_ID = "category_id";
		public static final String COLUMN_NAME_CATEGORY_NAME = "category_name";
		public static final String COLUMN_NAME_CATEGORY_IMAGE = "category_image";

		/**
		 * These point columns share the names id and name with UserDetails and Direction, so a
		 * query must go through the right CONTENT_URI to reach this table's values.
		 */
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_NAME = "name";
		public static final String COLUMN_NAME_LATITUDE = "latitude";
		public static final String COLUMN_NAME_LONGITUDE = "longitude";
		public static final String COLUMN_NAME_DIRECTION_ID = "direction_id";
	}

	public static final class Direction {
		private Direction() {
		}

		public static final String TABLE_NAME = "direction";
		private static final String SCHEME = "content://";
		private static final String PATH_DIRECTION = "/direction";
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
				+ PATH_DIRECTION);
		/**
		 * Orders direction rows by id, lowest first, when passed as a query's sortOrder.
		 */
		public static final String DEFAULT_SORT_ORDER = "id ASC";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_NAME = "name";
		public static final String COLUMN_NAME_TYPE = "type";
		public static final String COLUMN_NAME_DESCRIPTION = "description";
		public static final String COLUMN_NAME_START_LATITUDE = "start_latitude";
		public static final String COLUMN_NAME_START_LONGITUDE = "start_longitude";
		public static final String COLUMN_NAME_END_LATITUDE = "end_latitude";
		public static final String COLUMN_NAME_END_LONGITUDE = "end_longitude";
	}

	public static final class Filter {
		private Filter() {
		}

		public static final String TABLE_NAME = "filter";
		private static final String SCHEME = "content://";
		private static final String PATH_FILTER = "/filter";
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
				+ PATH_FILTER);
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_TYPE = "type";
		/**
		 * The three flag columns are created as INTEGER in SqlDatabase, so their values are stored
		 * as numbers rather than booleans.
		 */
		public static final String COLUMN_NAME_IS_DIRECTION = "is_direction";
		public static final String COLUMN_NAME_IS_EQUIPMENT = "is_equipment";
		public static final String COLUMN_NAME_IS_EVENT = "is_event";
	}
}
