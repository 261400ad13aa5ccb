/*
 * Fills the Filter table with a row for every direction, equipment type, event type and reference
 * type. A boolean "state" in the "DEFAULTSAVESTATE" preferences records that this has happened, so
 * later runs skip the inserts and only call the delegate. Each row carries three flags, and the
 * one set to 0 names its category; reference type rows have all three at 1. GetFilterAsynctask
 * relies on this encoding to pick rows.
 */
package com.lantefen.htms.asynctask;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;

import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.interfaces.SaveDefaultFiltersInterface;

public class SaveDefaultFilterAsynctask extends AsyncTask<String, Integer, Boolean> {

	public SaveDefaultFiltersInterface delegate;
	private Context context;
	private String[] direction_projection = new String[] {"type", "id"};
	private String[] reference_projection = new String[] {"type_name", "type_id"};

	public SaveDefaultFilterAsynctask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The flag is written only after all four inserts finish, so a run stopped part way
		// repeats every insert next time.
		if(!getFilterState()){
			selectAllDirections();
			selectAllEquipments();
			selectAllEvents();
			selectAllReferences();
			saveFilterState();
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Called whether or not rows were inserted.
		delegate.onSaveComplete();
	}

	private void selectAllDirections() {
		Cursor cursor = context.getContentResolver().query(
				HTMS.Direction.CONTENT_URI, direction_projection, null, null, "id ASC");
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				ContentValues values = new ContentValues();
				values.put("id", cursor.getInt(cursor.getColumnIndex("id")));
				values.put("type", cursor.getString(cursor.getColumnIndex("type")));
				values.put("is_direction", 0);
				values.put("is_equipment", 1);
				values.put("is_event", 1);
				context.getContentResolver().insert(HTMS.Filter.CONTENT_URI, values);
			}
		}
		if(cursor != null)
			cursor.close();
	}

	/**
	 * Ids are array indexes, so equipment and event rows share ids 0 to 3 and are told apart only
	 * by their flags.
	 */
	private void selectAllEquipments() {
		String[] equipmentArray = new String[]{"CCTV", "ECB", "Traffic", "VMS", "Weather (met)"};
		for(int i=0; i<equipmentArray.length; i++){
			// Index 3 ("VMS") is skipped, so no equipment row has id 3.
			if(i != 3){
				ContentValues values = new ContentValues();
				values.put("id", i);
				values.put("type", equipmentArray[i]);
				values.put("is_direction", 1);
				values.put("is_equipment", 0);
				values.put("is_event", 1);
				context.getContentResolver().insert(HTMS.Filter.CONTENT_URI, values);
			}
		}
	}

	private void selectAllEvents() {
		String[] eventArray = new String[]{"Incident", "Weather", "Traffic", "Planned"};
		for(int i=0; i<eventArray.length; i++){
			ContentValues values = new ContentValues();
			values.put("id", i);
			values.put("type", eventArray[i]);
			values.put("is_direction", 1);
			values.put("is_equipment", 1);
			values.put("is_event", 0);
			context.getContentResolver().insert(HTMS.Filter.CONTENT_URI, values);
		}
	}

	private void selectAllReferences() {
		// Closes the provider's WHERE parentheses early to append a GROUP BY clause
		String where = "id > 0) GROUP BY (type_name";
		// With the GROUP BY, each type_name yields one row, giving one Filter row per reference
		// type whose type_id becomes the filter id.
		Cursor cursor = context.getContentResolver().query(
				HTMS.Reference.CONTENT_URI, reference_projection, where, null, "type_id ASC");
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				ContentValues values = new ContentValues();
				values.put("id", cursor.getInt(cursor.getColumnIndex("type_id")));
				values.put("type", cursor.getString(cursor.getColumnIndex("type_name")));
				values.put("is_direction", 1);
				values.put("is_equipment", 1);
				values.put("is_event", 1);
				context.getContentResolver().insert(HTMS.Filter.CONTENT_URI, values);
			}
		}
		if(cursor != null)
			cursor.close();
	}

	private void saveFilterState() {
		SharedPreferences filterState = context.getSharedPreferences(
				"DEFAULTSAVESTATE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = filterState.edit();
		editor.putBoolean("state", true);
		// commit writes synchronously on this background thread, so the flag is stored before
		// onPostExecute runs.
		editor.commit();
	}

	private boolean getFilterState() {
		SharedPreferences filterState = context.getSharedPreferences(
				"DEFAULTSAVESTATE", Context.MODE_PRIVATE);
		return filterState.getBoolean("state", false);

	}

}
