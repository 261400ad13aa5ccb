/*
 * Fetches traffic events, builds EventsModel objects and passes the filtered list to the delegate.
 * Each event's position is spread apart from identical ones, a category icon code is assigned, and
 * the distance from currentLocation is written into the description wherever "@" appears. The list
 * is filtered by the chosen icon codes when incidentArray is given, and otherwise by a longitude
 * window taken from the execute parameters. The delegate is notified before the work starts and
 * again with the result.
 */
package com.lantefen.htms.asynctask;

import android.location.Location;
import android.os.AsyncTask;

import com.lantefen.htms.interfaces.IncidentInterface;
import com.lantefen.htms.model.EventsModel;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class GetEventsAsynctask extends AsyncTask<String, Integer, ArrayList<EventsModel>>{

	public IncidentInterface delegate;
	private ArrayList<EventsModel> eventsArray;
	private HashMap<String, String> markerLocation;
	private Location currentLocation = null;
	/**
	 * Both default to 0. If no parameters are passed, the strict comparison then drops every event
	 * unless incidentArray is set.
	 */
	private double startLongitude =0, endLongitude = 0;
	private final float COORDINATE_OFFSET = 0.00002f;
	/**
	 * Icon codes 0–3 to keep. When non-null, this filter replaces the longitude window.
	 */
	private ArrayList<Integer> incidentArray;
	
	public GetEventsAsynctask(Location currentLocation, ArrayList<Integer> incidentArray) {
		this.currentLocation = currentLocation;
		this.incidentArray = incidentArray;
	}
	
	@Override
	protected ArrayList<EventsModel> doInBackground(String... params) {
		if(params != null){
			// Two parameters are needed, each in "lat,lng" form. The first token is skipped and
			// the second is read as longitude, so "12.5,80.1" gives 80.1.
			StringTokenizer st = new StringTokenizer(params[0], ",");
			st.nextToken();
			startLongitude = Double.valueOf(st.nextToken());
			st = new StringTokenizer(params[1], ",");
			st.nextToken();
			endLongitude = Double.valueOf(st.nextToken()); 
		}
		eventsArray = new ArrayList<EventsModel>(); 
        GetJsonResponse response = new GetJsonResponse();
        boolean result = response.getRespose(Url.getEvents());
        if(result){
        	parseData(response.response);
        }
        return eventsArray;		
	}
	
	@Override
	protected void onPreExecute() {
	 	super.onPreExecute();
	 	// Runs on the UI thread before doInBackground, so delegate must already be set.
	 	delegate.onIncidentPreexecute();
	}
	
	@Override
	protected void onPostExecute(ArrayList<EventsModel> eventsArray) {
	 	super.onPostExecute(eventsArray);
	 	// Passes the field, which is the same list doInBackground returned.
	 	delegate.onIncidentProcessFinish(this.eventsArray);
	}
	
	private void parseData(String response) {
		try {
			JSONArray array = new JSONArray(response);
			for(int i = 0; i < array.length(); i++) {
				EventsModel model = new EventsModel();
				// EVENT_ID is the marker key. A repeated id overwrites the earlier map entry, so
				// that earlier position no longer blocks others.
				model.setEventId(array.getJSONObject(i).getString("EVENT_ID"));
				model.setEvent(array.getJSONObject(i).getString("EVENTTYPE_NAME").trim());
				model.setEventSubtype(array.getJSONObject(i).getString("EVENTSUBTYPE_NAME").trim());
				model.setDescription(array.getJSONObject(i).getString("EVENT_DESC").trim());
				
				String[] coordinate = coordinateForMarker(model.getEventId(), Double.valueOf(array.getJSONObject(i).getString("EVENT_LATITUDE")), Double.valueOf(array.getJSONObject(i).getString("EVENT_LONGITUDE")));
				model.setLatitude(coordinate[0]);
				model.setLongitude(coordinate[1]);
				
				// Codes: INCIDENT 0, WEATHER 1, TRAFFIC 2, anything else 3. The match is exact and
				// case-sensitive after trim.
				int imageIcon = model.getEvent().equals("INCIDENT") ? 0 : model.getEvent().equals("WEATHER") ? 1 : model.getEvent().equals("TRAFFIC") ? 2:3;
				model.setImageIcon(imageIcon);
				
				
				if(currentLocation != null) {
					//calculate distance between two lat long in km
					
					Location eventLocation  = new Location("");
					eventLocation.setLatitude(model.getLatitude());
					eventLocation.setLongitude(model.getLongitude());
					
					// distanceTo gives metres and the 0.001 factor turns them into km, so 1534 m
					// becomes "1.53 km". String.format follows the default locale, so the decimal
					// mark may be a comma.
					double distance = currentLocation.distanceTo(eventLocation) * 0.001;
					model.setDistance(String.format("%.2f", distance)+" km");
					model.setDescription(
							model.getDescription().replace("@", model.getDistance()));
				}else {
					// With no location fix, "- km" replaces every "@".
					model.setDistance("- km");
					model.setDescription(
							model.getDescription().replace("@", model.getDistance()));
				}
				if(incidentArray != null){
					if(incidentArray.contains(model.getImageIcon()))
						eventsArray.add(model);
				}else{
					// The bounds are strict and apply to the shifted longitude, so an event
					// exactly on a bound is excluded.
					if(model.getLongitude() > startLongitude && model.getLongitude() < endLongitude)
						eventsArray.add(model);
				}
				
			}
		}catch(Exception e) {
			// An exception stops the loop and keeps the events already added.
			e.printStackTrace();
		}
	}
	
	// Shifts the marker diagonally until it no longer overlaps an existing one
	private String[] coordinateForMarker(String id, double lat, double lng) {
		if(markerLocation == null){
			markerLocation = new HashMap<String, String>();
		}
		String[] coordinate = new String[2];
		
		// Steps run from 0 to size(), trying +i then −i offsets. Example: a second event at the
		// same point goes 0.00002 up in both axes, and a third goes 0.00002 down.
		for(int i = 0; i <= markerLocation.size(); i = i+1){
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
		// Records the final position so later events avoid it.
		markerLocation.put(id, coordinate[0]+","+coordinate[1]);
		return coordinate;
	}
	
	private boolean mapAlreadyHasMarkerForLocation(String location) {
		return markerLocation.containsValue(location);
	}

}
