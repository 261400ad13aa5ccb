/*
 * Registers a user from four values. When the server answers with a new id, it stores the name,
 * email and number under that id in UserDetails. The delegate receives the outcome through
 * onRegisterPostExecute.
 */
package com.lantefen.htms.asynctask;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.interfaces.LoginInterface;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

public class RegistrationAsynctask  extends AsyncTask<String, Integer, Boolean> {

	public LoginInterface delegate;
	private Context context;
	/**
	 * Kept so parseData can store the entered name, email and number. params[1] is sent to the
	 * server only, in the request body.
	 */
	private String[] userDetails;

	public RegistrationAsynctask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		userDetails = params;
		GetJsonResponse response = new GetJsonResponse();
		boolean result = response.getRespose(Url.register(params[0], params[1], params[2], params[3]), true);
		if(result)
			result = parseData(response.response);
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		delegate.onRegisterPostExecute(result);
	}

	private boolean parseData(String response) {
		boolean result = false;
		try {
			// The exact text "User already exists" means failure. Any other reply must be an
			// integer id: "42" stores id 42, while non-numeric text throws NumberFormatException
			// and returns false.
			if(!response.equals("User already exists")){
				ContentValues values = new ContentValues();
				values.put("id", Integer.valueOf(response));
				values.put("name", userDetails[0]);
				values.put("email", userDetails[2]);
				values.put("number", userDetails[3]);
				context.getContentResolver().insert(HTMS.UserDetails.CONTENT_URI, values);
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}


}
