/*
 * Requests the notification feed and joins every NOTIFICATION_DESCRIPTION into one ", "-separated
 * string, which the delegate receives on the UI thread.
 */
package com.lantefen.htms.asynctask;

import android.os.AsyncTask;

import com.lantefen.htms.interfaces.GetNotificationInterface;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

import org.json.JSONArray;

public class GetNotificationAsynctask extends AsyncTask<String, Integer, Boolean> {

	public GetNotificationInterface delegate;
	private String notification = "";

	@Override
	protected Boolean doInBackground(String... params) {
		GetJsonResponse response = new GetJsonResponse();
		boolean result = response.getRespose(Url.getNotificationData());
		if(result)
			parseData(response.response);
		// The flag is always true and goes unused; a failed request shows up only as an empty
		// notification string.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		delegate.onNotificationPostExecute(notification);
	}

	private void parseData(String response) {
		try {
			JSONArray data = new JSONArray(response);
			for(int i=0;i<data.length();i++){
				// Example: two entries "A" and "B" give "A, B". A parse error keeps the text built
				// so far.
				if(!notification.equals(""))
					notification += ", ";
				notification += data.getJSONObject(i).getString("NOTIFICATION_DESCRIPTION");
			}	
		} catch (Exception e) {
		}
	}

}
