/*
 * Fetches the CCTV camera list, turns each entry into a CCTVModel and hands the list to the
 * delegate on the UI thread. Coordinates go through coordinateForMarker, which nudges cameras at
 * identical positions apart diagonally so their markers do not stack.
 */
package com.lantefen.htms.asynctask;

import android.os.AsyncTask;

import com.lantefen.htms.interfaces.GetCCTVInterface;
import com.lantefen.htms.model.CCTVModel;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class GetCCTVAsynctask extends AsyncTask<String, Integer, Boolean>{

	public GetCCTVInterface delegate;
	/**
	 * Built fresh in doInBackground. It stays empty when the request fails, and the delegate still
	 * receives it.
	 */
	private ArrayList<CCTVModel> cctvArray;
	/**
	 * Maps each model id to its placed "lat,lng" string. It is created lazily and shared by every
	 * marker in this run.
	 */
	private HashMap<String, String> markerLocation;
	private final float COORDINATE_OFFSET = 0.00002f;
	
	public GetCCTVAsynctask() {
	}

	@Override
	protected Boolean doInBackground(String... params) {
		cctvArray = new ArrayList<CCTVModel>(); 
        GetJsonResponse response = new GetJsonResponse();
        // When the request fails nothing is parsed.
        boolean result = response.getRespose(Url.getCCTV());
        if(result){
        	parseData(response.response);
        }
        		
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
	 	super.onPostExecute(result);
	 	delegate.onCCTVPostexecute(cctvArray);
	}
	
	private void parseData(String response) {
		try {
			JSONArray array = new JSONArray(response);
			for(int i = 0; i < array.length(); i++) {
				CCTVModel model = new CCTVModel();
				// The id is the 1-based position in the response. Skipped entries still use up a
				// number, so ids can have gaps.
				model.setId(String.valueOf(i+1));
				String lat = array.getJSONObject(i).getString("Latitude");
				if(!lat.equals("")) {
					// A non-numeric latitude or longitude throws here, which ends the parse and
					// keeps the models already added.
					String[] coordinate = coordinateForMarker(model.getId(), Double.valueOf(array.getJSONObject(i).getString("Latitude")), Double.valueOf(array.getJSONObject(i).getString("longitude")));
					model.setLatitude(coordinate[0]);
					model.setLongitude(coordinate[1]);
					model.setDescription(array.getJSONObject(i).getString("desc"));
					cctvArray.add(model);
				}
			}
		}catch(Exception e) {
			
		}
	}
	
	// Shifts the marker diagonally until it no longer overlaps an existing one
	private String[] coordinateForMarker(String id, double lat, double lng) {
		if(markerLocation == null){
			markerLocation = new HashMap<String, String>();
		}
		String[] coordinate = new String[2];
		// With n markers placed, at most n of the n+1 upward candidates for steps 0..n are taken,
		// so one is free. Example: three cameras at (1.0, 2.0) land at step 0 on the original
		// point, at step 1 about 0.00002 up, and at step 1 about 0.00002 down.
		for(int i = 0; i <= markerLocation.size(); i++){
			// Overlap is tested on the exact string form, so points that differ in any digit are
			// never shifted.
			if( !mapAlreadyHasMarkerForLocation((lat + (COORDINATE_OFFSET * i))+","+(lng+(COORDINATE_OFFSET * i)))){
				coordinate[0] = String.valueOf(lat+(COORDINATE_OFFSET * i));
				coordinate[1] = String.valueOf(lng+(COORDINATE_OFFSET * i));
				break;
			}else if(i != 0 && !mapAlreadyHasMarkerForLocation((lat - (COORDINATE_OFFSET * i))+","+(lng - (COORDINATE_OFFSET * i)))){
				coordinate[0] = String.valueOf(lat - (COORDINATE_OFFSET * i));
				coordinate[1] = String.valueOf(lng - (COORDINATE_OFFSET * i));
				break;
			}
		}
		// The chosen position is recorded so later markers avoid it.
		markerLocation.put(id, coordinate[0]+","+coordinate[1]);
		return coordinate;
	}
	
	private boolean mapAlreadyHasMarkerForLocation(String location) {
		return markerLocation.containsValue(location);
	}

}
