/*
 * Reads the filter rows saved in the local content provider and turns them into the arguments of
 * SelectedFiltersInterface.onSelectedFilters. doInBackground runs its steps in a needed order:
 * direction names load first, direction rows seed the reference condition and travelDirection,
 * equipment and event ids are collected, type rows extend the condition, and only then are
 * references queried and their markers spread apart. In the Filter table a flag of 0 names a row's
 * category, so each step selects rows by one flag. The fields carry state between these steps and
 * are read by onPostExecute on the UI thread.
 */
package com.lantefen.htms.asynctask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.interfaces.SelectedFiltersInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class GetFilterAsynctask extends AsyncTask<String, Integer, Boolean> {

	/**
	 * Must be set before execute(), since onPostExecute calls it without a check.
	 */
	public SelectedFiltersInterface delegate;
	private Context context;
	private SparseArray<String> directionMap;
	/**
	 * Maps a reference id to its placed "lat,lng" text; it is reset each run and searched by value
	 * for taken spots.
	 */
	private HashMap<String, String> markerLocation;
	/**
	 * Stays empty when no reference rows should be fetched, which makes getReferences skip its
	 * query.
	 */
	private String referenceWhereCondition = "";
	private String travelDirection = "";
	private ArrayList<Integer> equipmentArray = null;
	private ArrayList<Integer> incidentArray = null;
	private ArrayList<HashMap<String, String>> references = null;

	String[] reference_projection = new String[] {
			"id",
			"name",
			"category_image",
			"latitude",
			"longitude",
			"direction_id"
			 };

	/**
	 * Degrees added to or subtracted from both coordinates per step when a spot is already taken.
	 */
	final float COORDINATE_OFFSET = 0.00002f;

	public GetFilterAsynctask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		markerLocation = new HashMap<String, String>();
		getDirections();
		directionCondition();
		getEquipmentFilters();
		getEventFilters();
		selectedReferences();
		getReferences();
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		delegate.onSelectedFilters(travelDirection, equipmentArray,incidentArray, references);
	}

	private void getDirections() {
		directionMap = new SparseArray<>();
		String[] direction_projection = new String[] {"id", "name"};
		Cursor cursor = context.getContentResolver().query(
				HTMS.Direction.CONTENT_URI, direction_projection, null, null, null);
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				directionMap.put(cursor.getInt(cursor.getColumnIndex("id")), 
						cursor.getString(cursor.getColumnIndex("name")));
			}
		}
		if(cursor != null)
			cursor.close();
	}

	private void directionCondition() {
		String where="is_direction = 0";
		String[] direction_projection = new String[] {"id", "type"};
		Cursor cursor = context.getContentResolver().query(
				HTMS.Filter.CONTENT_URI, direction_projection, where , null,null);
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				// Separators go in before the second and later rows only, so ids 1 and 2 give
				// "direction_id = 1 or direction_id = 2".
				if(!referenceWhereCondition.equals("")){
					referenceWhereCondition+=" or ";
				}
				if(!travelDirection.equals(""))
					travelDirection+=",";
				referenceWhereCondition+="direction_id = "+cursor.getInt(cursor.getColumnIndex("id"));
				travelDirection+=cursor.getString(cursor.getColumnIndex("type"));
			}
		}
		if(cursor != null)
			cursor.close();
		// The parentheses keep the or-list grouped once selectedReferences appends its "and"
		// clause.
		if(!referenceWhereCondition.equals("")){
			referenceWhereCondition="("+referenceWhereCondition+")";
		}
	}

	private void getEquipmentFilters() {
		equipmentArray = new ArrayList<Integer>();
		String where="is_equipment = 0";
		String[] filter_projection = new String[] {"id"};
		Cursor cursor = context.getContentResolver().query(
				HTMS.Filter.CONTENT_URI, filter_projection, where , null,null);
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				equipmentArray.add(cursor.getInt(cursor.getColumnIndex("id")));
			}
		}
		if(cursor != null)
			cursor.close();
	}

	private void getEventFilters() {
		incidentArray = new ArrayList<Integer>();
		String where="is_event = 0";
		String[] filter_projection = new String[] {"id"};
		Cursor cursor = context.getContentResolver().query(
				HTMS.Filter.CONTENT_URI, filter_projection, where , null,null);
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				incidentArray.add(cursor.getInt(cursor.getColumnIndex("id")));
			}
		}
		if(cursor != null)
			cursor.close();
	}

	/**
	 * Only rows with all three flags at 1, the reference type rows, restrict the query by type_id.
	 */
	private void selectedReferences() {
		if(!referenceWhereCondition.equals("")){
			String referenceCondition = "";
			String where = "is_direction = 1 "
					+" and is_equipment = 1 and "
					+"is_event = 1";
			String[] filter_projection = new String[] {"id"};
			Cursor cursor = context.getContentResolver().query(
					HTMS.Filter.CONTENT_URI, filter_projection, where , null,null);
			if(cursor.getCount()>0){
				while(cursor.moveToNext()){
					if(!referenceCondition.equals("")){
						referenceCondition+=" or ";
					}
					referenceCondition+="type_id = "+cursor.getInt(cursor.getColumnIndex("id"));
				}
			}
			if(cursor != null)
				cursor.close();
			// Type rows 5 and 7 extend the example to "(direction_id = 1 or direction_id = 2)and
			// (type_id = 5 or type_id = 7)"; with no type rows the condition is cleared, so no
			// references are fetched.
			if(!referenceCondition.equals("")){
				referenceWhereCondition+="and ("+referenceCondition+")";
			}else{
				referenceWhereCondition = "";
			}
		}
	}

	private void getReferences() {
		try {
			references = new ArrayList<HashMap<String,String>>();
			if(!referenceWhereCondition.equals("")){
				Cursor cursor = context.getContentResolver().query(
						HTMS.Reference.CONTENT_URI, reference_projection, referenceWhereCondition , null,null);
				if(cursor.getCount()>0){
					while(cursor.moveToNext()){
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("id", String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
						hm.put("name", cursor.getString(cursor.getColumnIndex("name")));
						hm.put("category_image", cursor.getString(cursor.getColumnIndex("category_image")));
						// SparseArray.get yields null for an unknown direction_id, so
						// DIRECTION_NAME can be null.
						hm.put("DIRECTION_NAME", directionMap.get(cursor.getInt(cursor.getColumnIndex("direction_id"))));
						String[] location = coordinateForMarker(hm.get("id"), 
								cursor.getDouble(cursor.getColumnIndex("latitude")),
								cursor.getDouble(cursor.getColumnIndex("longitude")));
						hm.put("latitude", location[0]);
						hm.put("longitude",location[1]);
						references.add(hm);
					}
				}
				if(cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			// Any failure ends the loop, and references keeps the entries added before it.
			e.printStackTrace();
		}
	}

	// Shifts the position by multiples of the offset until no other marker occupies it
	private String[] coordinateForMarker(String id,double latidute , double longitude) {
		// Example: a first reference at (10.0, 20.0) keeps that spot at i = 0. A second one there
		// finds it taken, and since i = 0 has no minus branch it moves one offset up; a third
		// finds both i = 0 and the plus step taken and moves one offset down. Clashes are found by
		// comparing the joined strings.
		String[]location = new String[2];
		for(int i =0;i<=markerLocation.size();i++){	
			if(!mapAlreadyHasMarkerForLocation((latidute + i*COORDINATE_OFFSET)+","+(longitude + i*COORDINATE_OFFSET))){
				location[0] = String.valueOf(latidute + i*COORDINATE_OFFSET);
				location[1] = String.valueOf(longitude + i*COORDINATE_OFFSET);
				break;				
			}
			else if(i!=0 && !mapAlreadyHasMarkerForLocation((latidute - i*COORDINATE_OFFSET)+","+(longitude - i*COORDINATE_OFFSET))){
				location[0] = String.valueOf(latidute - i*COORDINATE_OFFSET);
				location[1] = String.valueOf(longitude - i*COORDINATE_OFFSET);
				break;
			}

		}
		// Storing the key under the id marks this spot as taken for later calls.
		markerLocation.put(id, location[0]+","+location[1]);
		return location;
	}

	private boolean mapAlreadyHasMarkerForLocation(String latlong) {

		return markerLocation.containsValue(latlong);
	}


}
