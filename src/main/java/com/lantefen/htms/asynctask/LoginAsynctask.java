/*
 * Sends the credentials and, on a successful reply, stores the returned user in the UserDetails
 * table before telling the delegate whether login succeeded.
 */
package com.lantefen.htms.asynctask;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.interfaces.LoginInterface;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

import org.json.JSONObject;

public class LoginAsynctask extends AsyncTask<String, Integer, Boolean> {

	public LoginInterface delegate;
	private Context context;

	public LoginAsynctask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		GetJsonResponse response = new GetJsonResponse();
		// params[0] and params[1] go to Url.login in that order, and the reply is read from
		// response.jsonObject.
		boolean result = response.getRespose(Url.login(params[0], params[1]), true);
		if(result)
			result = parseData(response.jsonObject);
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		delegate.onLoginPostExecute(result);
	}

	private boolean parseData(JSONObject data){
		boolean result = false;
		try {
			// A USER_ID of 0 counts as a failed login and nothing is stored. A missing field
			// throws and also yields false.
			if(data.getInt("USER_ID") != 0){
				ContentValues values = new ContentValues();
				values.put("id", data.getInt("USER_ID"));
				values.put("name", data.getString("USER_NAME"));
				values.put("email", data.getString("USER_EMAIL"));
				values.put("number", data.getString("USER_PHONE_NUMBER"));
				context.getContentResolver().insert(HTMS.UserDetails.CONTENT_URI, values);
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

}
