/*
 * Fetches the ECB list from its own endpoint and builds CCTVModel objects for the delegate,
 * following the same path as the CCTV task. Entries without a latitude are dropped, and markers at
 * the same coordinates are pushed apart diagonally.
 */
package com.lantefen.htms.asynctask;

import android.os.AsyncTask;

import com.lantefen.htms.interfaces.GetECBInterface;
import com.lantefen.htms.model.CCTVModel;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class GetECBAsynctask  extends AsyncTask<String, Integer, Boolean>{

	public GetECBInterface delegate;
	/**
	 * Created anew for each run and passed to the delegate even if empty.
	 */
	private ArrayList<CCTVModel> ecbArray;
	/**
	 * Holds id to "lat,lng" for markers already placed. coordinateForMarker checks it before
	 * accepting a position.
	 */
	private HashMap<String, String> markerLocation;
	private final float COORDINATE_OFFSET = 0.00002f;
	
	public GetECBAsynctask() {
	}

	@Override
	protected Boolean doInBackground(String... params) {
		ecbArray = new ArrayList<CCTVModel>(); 
        GetJsonResponse response = new GetJsonResponse();
        // A false result leaves ecbArray empty.
        boolean result = response.getRespose(Url.getECB());
        if(result){
        	parseData(response.response);
        }
        		
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
	 	super.onPostExecute(result);
	 	delegate.onECBPostexecute(ecbArray);
	}
	
	private void parseData(String response) {
		try {
			JSONArray array = new JSONArray(response);
			for(int i = 0; i < array.length(); i++) {
				CCTVModel model = new CCTVModel();
				// Ids come from the response position (1, 2, 3...), not from the data.
				model.setId(String.valueOf(i+1));
				String lat = array.getJSONObject(i).getString("Latitude");
				// An empty latitude means no location, so the entry is skipped.
				if(!lat.equals("")) {
					// A parse failure on either coordinate ends the loop through the catch,
					// keeping earlier entries.
					String[] coordinate = coordinateForMarker(model.getId(), Double.valueOf(array.getJSONObject(i).getString("Latitude")), Double.valueOf(array.getJSONObject(i).getString("longitude")));
					model.setLatitude(coordinate[0]);
					model.setLongitude(coordinate[1]);
					model.setDescription(array.getJSONObject(i).getString("desc"));
					ecbArray.add(model);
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
		
		// For step i the upward slot is tried first, then the downward one; step 0 has only the
		// original point. The size()+1 bound is enough because n existing markers cannot fill all
		// n+1 upward slots.
		for(int i = 0; i <= markerLocation.size(); i = i+1){
			// Matching is by exact string, so only identical coordinates count as overlap.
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
		// Stores the result under the id so the next marker sees it as occupied.
		markerLocation.put(id, coordinate[0]+","+coordinate[1]);
		return coordinate;
	}
	
	private boolean mapAlreadyHasMarkerForLocation(String location) {
		return markerLocation.containsValue(location);
	}

}
