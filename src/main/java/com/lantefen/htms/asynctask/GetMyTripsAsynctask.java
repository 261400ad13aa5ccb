/*
 * Fetches the trips for the id given as params[0] from the server and turns each JSON element into
 * a MyTripModel. The delegate is called before the request and again with the finished list.
 */
package com.lantefen.htms.asynctask;

import android.os.AsyncTask;

import com.lantefen.htms.interfaces.MyTripInterface;
import com.lantefen.htms.model.MyTripModel;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetMyTripsAsynctask extends AsyncTask<Integer, Integer, ArrayList<MyTripModel>> {

	/**
	 * Must be assigned before execute(), because onPreExecute and onPostExecute both call it.
	 */
	public MyTripInterface delegate;
	@Override
	protected ArrayList<MyTripModel> doInBackground(Integer... params) {
		ArrayList<MyTripModel> tripArray = new ArrayList<MyTripModel>();
		try {
			GetJsonResponse response = new GetJsonResponse();
			boolean result = response.getRespose(Url.getTrips(params[0]));
			if(result){
				JSONArray data = new JSONArray(response.response);
				for(int i = 0; i < data.length(); i++){
					MyTripModel tripModel = new MyTripModel();
					tripModel.setTripId(data.getJSONObject(i).getInt("TRIP_ID"));
					tripModel.setTripName(data.getJSONObject(i).getString("TRIP_NAME"));
					tripModel.setDirection(data.getJSONObject(i).getInt("DIRECTION_ID"));
					tripModel.setOrigin(data.getJSONObject(i).getInt("ENTRY_REFERENCE_ID"));
					tripModel.setDestination(data.getJSONObject(i).getInt("EXIT_REFERENCE_ID"));
					tripArray.add(tripModel);
				}
			}
		} catch (Exception e) {
		}
		// A failed request yields an empty list, and any JSON error stops parsing and returns only
		// the trips read before it.
		return tripArray;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		delegate.onPreExecute();
	}

	@Override
	protected void onPostExecute(ArrayList<MyTripModel> result) {
		super.onPostExecute(result);
		delegate.onProcessFinish(result);
	}


}
