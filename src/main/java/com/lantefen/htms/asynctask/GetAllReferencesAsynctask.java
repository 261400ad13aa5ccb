/*
 * Downloads reference and direction data changed since the last saved timestamp, replaces the
 * local reference and direction tables with it, and reports whether references changed.
 * doInBackground runs getReferences on a worker thread, then onPostExecute passes dataChanged to
 * the delegate on the UI thread. The timestamp is kept in shared preferences: getTimeStamp reads
 * it to build the request, and saveTimestamp stores the server's new value only after both tables
 * are written. A new reference set also starts the ImageDownloader service.
 */
package com.lantefen.htms.asynctask;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.interfaces.GetAllReferencesInterface;
import com.lantefen.htms.service.ImageDownloader;
import com.lantefen.htms.utility.Url;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllReferencesAsynctask extends AsyncTask<String, Integer, Boolean>{
	private Context context;
	public GetAllReferencesInterface delegate;
	/**
	 * Set only when the response holds a non-empty ReferenceType array. onPostExecute reads it
	 * after the background work has finished.
	 */
	private boolean dataChanged = false;
	
	public GetAllReferencesAsynctask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		getReferences();
		// The delegate gets dataChanged rather than this value, so a failed download still reports
		// normally, with false.
		return true;
	}
	
	 @Override
	 protected void onPostExecute(Boolean result) {
		 super.onPostExecute(result);
		 // delegate must be assigned before execute(), or this call throws.
		 delegate.onReferenceDownloadComplete(dataChanged);
	 }
	 
	 private void getReferences() {
			try{
				// On the first run the stored timestamp is the empty default from getTimeStamp.
				URL url = new URL(Url.getAllReferences(getTimeStamp()));
				URLConnection connection = url.openConnection();
				connection.setReadTimeout(Url.ReadTimeOut);
				connection.setConnectTimeout(Url.ReadTimeOut);
				
	            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	            String line = null;
	            String result = "";
	            
	            try {
	                while ((line = in.readLine()) != null) {
	                    // readLine drops line terminators, so the lines are joined with no
	                    // separator; JSON parsing does not need them.
	                    result += line;
	                }
	            } finally {
	                in.close();
	            }
	            
	            JSONObject jObj = new JSONObject(result);
	            // A missing ReferenceType key makes org.json throw here, so the catch is reached
	            // before any table is touched.
	            JSONArray referenceTypeArray = jObj.getJSONArray("ReferenceType");
				
				if(referenceTypeArray != null && referenceTypeArray.length() > 0){
					dataChanged = true;
					// Every reference row is deleted before the new rows go in. A failure later in
					// the loop leaves only the rows inserted up to that point.
					context.getContentResolver().delete(HTMS.Reference.CONTENT_URI, null, null);
					
					for(int i=0; i < referenceTypeArray.length(); i++) {
						JSONObject jsonObj = referenceTypeArray.getJSONObject(i);
						JSONArray referenceArray = jsonObj.getJSONArray("Reference");
						int typeId = jsonObj.getInt("REFERENCE_TYPE_ID");
						String typeName = jsonObj.getString("REFERENCE_NAME");
						int categoryId = jsonObj.getInt("REFERENCE_CATEGORYID");
						String categoryName = jsonObj.getString("REFERENCE_CATEGORYNAME");
						String imageUrl = jsonObj.getString("REFERENCETYPE_IMAGE");
						
						// Each reference becomes one row that repeats its type's fields. A type
						// with 3 references gives 3 rows sharing type_id, category and image URL.
						for(int j = 0; j < referenceArray.length(); j++) {
							//image url will get from referencetype_image
							ContentValues referenceValues = new ContentValues();
							referenceValues.put("type_id", typeId);
							referenceValues.put("type_name", typeName);
							referenceValues.put("category_id", categoryId);
							referenceValues.put("category_name", categoryName);
							referenceValues.put("category_image", imageUrl);
							referenceValues.put("id", referenceArray.getJSONObject(j).getInt("REFERENCE_ID"));
							referenceValues.put("name", referenceArray.getJSONObject(j).getString("REFERENCE_NAME"));
							referenceValues.put("description", referenceArray.getJSONObject(j).getString("REFERENCE_DESCRIPTION"));
							referenceValues.put("latitude", referenceArray.getJSONObject(j).getDouble("REFERENCE_LAT"));
							referenceValues.put("longitude", referenceArray.getJSONObject(j).getDouble("REFERENCE_LANG"));
							referenceValues.put("direction_id", referenceArray.getJSONObject(j).getInt("Direction_ID"));
							context.getContentResolver().insert(HTMS.Reference.CONTENT_URI, referenceValues);
						}
					}
					// The image service starts only when references were replaced.
					Intent imageDownloadService = new Intent(context, ImageDownloader.class);
					context.startService(imageDownloadService);
				}
				
				// If the GetDirections key is missing this throws, after the reference table has
				// already been rewritten, and the timestamp is not saved.
				JSONArray directionArray = jObj.getJSONArray("GetDirections");
				if(directionArray != null && directionArray.length() > 0) {
					context.getContentResolver().delete(HTMS.Direction.CONTENT_URI, null, null);
					
					for(int i=0; i < directionArray.length(); i++) {
						ContentValues directionValues = new ContentValues();
						directionValues.put("id", directionArray.getJSONObject(i).getInt("DirectionID"));
						directionValues.put("name", directionArray.getJSONObject(i).getString("DirectionName"));
						directionValues.put("type", directionArray.getJSONObject(i).getString("DirectionType"));
						directionValues.put("description", directionArray.getJSONObject(i).getString("DirectionDescription"));
						directionValues.put("start_latitude", directionArray.getJSONObject(i).getDouble("DirectionStartLat"));
						directionValues.put("start_longitude", directionArray.getJSONObject(i).getDouble("DirectionStartLong"));
						directionValues.put("end_latitude", directionArray.getJSONObject(i).getDouble("DirectionEndLat"));
						directionValues.put("end_longitude", directionArray.getJSONObject(i).getDouble("DirectionEndLong"));
						context.getContentResolver().insert(HTMS.Direction.CONTENT_URI, directionValues);
					}
				}
				
				// The timestamp is saved last. A failure at any earlier step keeps the old value,
				// so the next run repeats the request from the same point.
				String timeStamp = jObj.getString("_T_Stamp");
				if(timeStamp != null) {
					saveTimestamp(timeStamp);
				}
				
			}catch(Exception e){
	        	
	        }
		}
	 
	    
	    private void saveTimestamp(String timeStamp) {
			SharedPreferences pref = context.getSharedPreferences("REFERENCETIMESTAMP", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("time", timeStamp);
			// commit() writes synchronously, which is acceptable here because it runs on the
			// worker thread.
			editor.commit();
		}
	    
	    private String getTimeStamp() {
			SharedPreferences pref = context.getSharedPreferences("REFERENCETIMESTAMP", Context.MODE_PRIVATE);
			// Returns the empty string until saveTimestamp has run once.
			return pref.getString("time", "");
		}

}
