/*
 * Fetches current weather off the UI thread and hands it to a WeatherInterface delegate.
 * onPreExecute notifies the delegate, doInBackground calls getWeatherResponse to read the whole
 * HTTP response and parse it as JSON into a new WeatherModel, and onPostExecute passes that model
 * to delegate.onProcessFinish. The delegate must be set before execute, because both callbacks
 * call it without a null check.
 */
package com.lantefen.htms.asynctask;

import android.os.AsyncTask;

import com.lantefen.htms.interfaces.WeatherInterface;
import com.lantefen.htms.model.WeatherModel;
import com.lantefen.htms.utility.Url;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherAsynctask extends AsyncTask<String, Void, WeatherModel>{

	public WeatherInterface delegate = null;
	private WeatherModel weatherModel;
	@Override
	protected WeatherModel doInBackground(String... params) {

		return getWeatherResponse();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		delegate.onPreExecute();
	}
	@Override
	protected void onPostExecute(WeatherModel result) {
		super.onPostExecute(result);
		delegate.onProcessFinish(weatherModel);

	}

	/**
	 * Builds a fresh model on each call and stores it in the field that onPostExecute reads. A
	 * connect, read or JSON error stops the work early, and the model is still returned with only
	 * the fields set before the failure.
	 */
	public WeatherModel getWeatherResponse(){
		weatherModel = new WeatherModel();
		try
		{			
			URL url = new URL(Url.getWeatherData());
			URLConnection connection = url.openConnection();
			connection.setReadTimeout(Url.ReadTimeOut);
			connection.setConnectTimeout(Url.ReadTimeOut);
			BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line; 
			String weatherdata="";

			try {
				// Lines are joined with no separator, which JSON does not need between tokens.
				while ((line = input.readLine()) != null)
				{
					weatherdata=weatherdata+line;
				}
			} finally {
				input.close();
			}

			JSONObject main = null;
			try {
				main = new JSONObject(weatherdata);
				// Keys are matched exactly as written, case included; a missing key throws
				// JSONException and leaves every later setter uncalled.
				weatherModel.setWeather(main.getString("Temperature"));
				weatherModel.setRoadWeather(main.getString("AvgRoadSurface"));
				weatherModel.setRelativeHumidity(main.getString("Humidity"));
				weatherModel.setVisiblity(main.getString("visibility"));
				weatherModel.setWindSpeed(main.getString("WindSpeed"));
				weatherModel.setWindDirection(main.getString("WindDiction"));

			} catch (JSONException e) {
				
			}

		}
		catch (Exception e)
		{
			
		}

		return weatherModel;
	}
}
