/*
 * Downloads VMS entries, turns each one that has a latitude into a CCTVModel and hands the list to
 * the delegate. Positions pass through coordinateForMarker, which keeps the first entry at its
 * coordinates and shifts later ones that land on an already used "lat,lng" string by multiples of
 * COORDINATE_OFFSET, tracked in markerLocation.
 */
package com.lantefen.htms.asynctask;

import android.os.AsyncTask;

import com.lantefen.htms.interfaces.GetVMSInterface;
import com.lantefen.htms.model.CCTVModel;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class GetVMSAsynctask extends AsyncTask<String, Integer, Boolean> {

	public GetVMSInterface delegate;
	private ArrayList<CCTVModel> vmsArray;
	private HashMap<String, String> markerLocation;
	private final float COORDINATE_OFFSET = 0.00002f;

	@Override
	protected Boolean doInBackground(String... params) {
		vmsArray = new ArrayList<CCTVModel>();
		GetJsonResponse response = new GetJsonResponse();
		boolean result = response.getRespose(Url.getVMS());
		if(result){
			parseData(response.response);
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		delegate.onVMSPostexecute(vmsArray);
	}

	private void parseData(String data) {
		try {
			JSONArray main = new JSONArray(data);
			for(int i=0;i<main.length();i++){
				CCTVModel vmsModel = new CCTVModel();
				// Ids are the 1-based array position, taken before the latitude check, so a
				// skipped entry leaves a gap: if only entries 1 and 3 have data, the ids are "1"
				// and "3".
				vmsModel.setId(String.valueOf(i+1));
				// Entries with an empty Latitude string get no model. A missing key or an
				// unparsable number throws and ends parsing, and the models added so far are kept.
				if(!main.getJSONObject(i).getString("Latitude").equals("")){
					String[] location = coordinateForMarker(vmsModel.getId(), 
							Double.valueOf(main.getJSONObject(i).getString("Latitude")),
							Double.valueOf(main.getJSONObject(i).getString("longitude")));
					vmsModel.setLatitude(location[0]);
					vmsModel.setLongitude(location[1]);
					vmsModel.setDescription(main.getJSONObject(i).getString("desc"));
					vmsArray.add(vmsModel);
				}
			}
		} catch (Exception e) {
		}
	}

	// Shifts the position by multiples of the offset until no other marker occupies it
	private String[] coordinateForMarker(String id, double latitude,
			double longitude) {
		// Created on first use; an AsyncTask instance runs once, so it holds only this run's
		// markers.
		if(markerLocation == null)
			markerLocation = new HashMap<String, String>();
		String[]location = new String[2];
		for(int i =0;i<=markerLocation.size();i++){	
			if(!mapAlreadyHasMarkerForLocation((latitude + i*COORDINATE_OFFSET)+","+(longitude + i*COORDINATE_OFFSET))){
				location[0] = String.valueOf(latitude + i*COORDINATE_OFFSET);
				location[1] = String.valueOf(longitude + i*COORDINATE_OFFSET);
				break;				
			}
			else if(i!=0 && !mapAlreadyHasMarkerForLocation((latitude - i*COORDINATE_OFFSET)+","+(longitude - i*COORDINATE_OFFSET))){
				location[0] = String.valueOf(latitude - i*COORDINATE_OFFSET);
				location[1] = String.valueOf(longitude - i*COORDINATE_OFFSET);
				break;
			}

		}
		markerLocation.put(id, location[0]+","+location[1]);
		return location;
	}

	private boolean mapAlreadyHasMarkerForLocation(String latlong) {

		return markerLocation.containsValue(latlong);
	}

}
