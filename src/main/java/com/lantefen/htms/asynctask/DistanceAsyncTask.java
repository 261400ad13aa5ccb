/*
 * Requests directions between two string arguments and keeps only the first leg's total distance
 * and duration text. The distance is converted to a kilometre number without a unit. onPostExecute
 * passes both strings to the delegate but not the success flag. On failure the strings stay empty,
 * or only the distance is set if parsing stopped after it. The delegate must be set before
 * execute.
 */
package com.lantefen.htms.asynctask;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.lantefen.htms.interfaces.DistanceInterface;
import com.lantefen.htms.utility.Url;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistanceAsyncTask extends AsyncTask<String, Void, Boolean> {

    public DistanceInterface delegate;

    private String distance = "";
    private String time = "";
    ArrayList<LatLng> polyPoints;

    @Override
    protected Boolean doInBackground(String... params) {

        return getResponse(Url.buildDirectionURL(params[0], params[1]));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        delegate.onDistancePreexecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        delegate.onDistancePostexecute(distance, time);
    }

    private boolean getResponse(String urlString){
        try{
            URL url = new URL(urlString);

            URLConnection connection = url.openConnection();

            connection.setReadTimeout(Url.ReadTimeOut);
            connection.setConnectTimeout(Url.ReadTimeOut);

            BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String mydata = "";
            String line;
            try {
                while ((line = input.readLine()) != null) {
                    mydata += line;
                }
            } finally {
                input.close();
            }

            JSONObject jsonObject = new JSONObject(mydata);

            String status =  jsonObject.getString("status");

            if(status.equals("OK")){

                JSONArray main = jsonObject.getJSONArray("routes");

                JSONObject firstObj = main.getJSONObject(0);

                JSONArray secondArray = firstObj.getJSONArray("legs");

                JSONObject secondObj = secondArray.getJSONObject(0);

                JSONObject distancObj = secondObj.getJSONObject("distance");
                distance = distancObj.getString("text");
                // "12.3 km" becomes "12.3".
                if(distance.contains("km")){
                    distance = distance.replace(" km", "");
                }
                else{
                    // metres are converted to kilometres
                    distance = distance.replace(" m", "");
                    Double distanceMtrs = Double.valueOf(distance);
                    // "850 m" becomes 850.0, and 850.0 / 1000 formats as "0.8500" with four
                    // decimals. String.format uses the default locale, so some locales write a
                    // comma as the decimal separator.
                    distance = String.format("%.4f",distanceMtrs/1000);
                }

                JSONObject durationObj = secondObj.getJSONObject("duration");
                time = durationObj.getString("text");

                return true;

            }
            else{
                return false;
            }
        }
        catch(Exception e){
            // Any exception returns false; distance and time keep whatever value they had reached.
            return false;
        }

    }
}
