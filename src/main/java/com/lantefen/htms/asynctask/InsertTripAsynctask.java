/*
 * Sends seven trip values to the server and reports to the delegate whether the reply confirmed
 * the insert.
 */
package com.lantefen.htms.asynctask;

import android.os.AsyncTask;

import com.lantefen.htms.interfaces.InsertTripInterface;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

public class InsertTripAsynctask extends AsyncTask<String, Integer, Boolean> {

	public InsertTripInterface delegate;
	@Override
	protected Boolean doInBackground(String... params) {
		GetJsonResponse response = new GetJsonResponse();
		// params must hold at least seven values, which are passed to Url.insertTrip in this
		// order.
		boolean result = response.getRespose(Url.insertTrip(params[0], params[1], params[2], params[3], params[4], params[5], params[6]));
		if(result)
			result = parseData(response.response);
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		delegate.onInsertTripComplete(result);
	}

	private boolean parseData(String data) {
		boolean result = false;
		// Quotes are stripped so that a JSON string reply "\"INSERTED\"" also matches; any other
		// text gives false.
		data = data.replace("\"", "");
		if(data.equals("INSERTED"))
			result =  true;
		return result;
	}

}
