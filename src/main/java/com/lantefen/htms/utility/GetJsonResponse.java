package com.lantefen.htms.utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * To Fetch the JSON String response from the Server.
 */
public class GetJsonResponse {

	/**
	 * response is not reset, so a second call on the same object appends to the body of the
	 * earlier call.
	 */
	public String response = "", errorMessage = "";
	public JSONObject jsonObject;
	/**
	 * Milliseconds, used as both the connect and the read timeout: 10 seconds each.
	 */
	public final int ReadTimeOut = 10000;
	
	
	/**
	 * This method get response from server.
	 * @param urlString  Server URL
	 * @return true for success and false for failed operation
	 */
	public boolean getRespose(String urlString) {
		return getRespose(urlString, false);
	}

	/**
	 * With post, the query of urlString is sent as the form body of a POST request, so what it
	 * holds, such as a password, stays out of the address and the logs.
	 */
	public boolean getRespose(String urlString, boolean post) {
		try {
			String form = null;
			if (post) {
				form = urlString.substring(urlString.indexOf('?') + 1);
				urlString = urlString.substring(0, urlString.indexOf('?'));
			}
			//Create a URL object holding our url
			URL url = new URL(urlString); // create a urlconnection object
			PrintLog.printErrorLog(getClass().getName(), "URL: " + urlString);
			URLConnection connection = url.openConnection();
			connection.setReadTimeout(ReadTimeOut);
			connection.setConnectTimeout(ReadTimeOut);
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream output = connection.getOutputStream();
				output.write(form.getBytes("UTF-8"));
				output.close();
			}
			BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			
			String line = "";
			// Line breaks are dropped while the lines are joined into one string.
			try {
				while ((line = input.readLine()) != null) {
					response = response + line;
				}
			} finally {
				input.close();
			}
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			return false;
		}
		
		// A body that is not a JSON object leaves jsonObject unchanged (null on first use), and
		// true is still returned, so callers check jsonObject.
		try {
			jsonObject = new JSONObject(response);
		} catch (Exception e) {
		}
		// Once Response is Json Response so there is no need to check Error code here.
		
		return true;
	}

}
