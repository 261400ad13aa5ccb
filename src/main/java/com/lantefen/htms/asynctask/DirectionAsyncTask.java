/*
 * Fetches directions between two string arguments through Url.buildDirectionURL on a background
 * thread. It parses the first leg of the first route into a fresh DirectionModel: total distance,
 * duration, start and end addresses, per-step lists and the route summary. onPreExecute and
 * onPostExecute call the delegate without a null check, so it must be set before execute. The
 * delegate always receives the model with the success flag, even when parsing failed part way.
 */
package com.lantefen.htms.asynctask;

import android.os.AsyncTask;

import com.lantefen.htms.interfaces.DirectionsInterface;
import com.lantefen.htms.model.DirectionModel;
import com.lantefen.htms.utility.Url;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectionAsyncTask extends AsyncTask<String, Void, Boolean> {

    public DirectionsInterface delegate;

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background thread's
     * writes visible to the main thread.
     */
    private DirectionModel directionModel;
    @Override
    protected Boolean doInBackground(String... params) {

        // A failed request still hands this model to the delegate, empty or partly filled
        // depending on where parsing stopped.
        directionModel = new DirectionModel();
        return getResponse(Url.buildDirectionURL(params[0], params[1]));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        delegate.onDirectionPreexecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        delegate.onDirectionPostexecute(result, directionModel);
    }

    private boolean getResponse(String urlString){
        try{
            URL url = new URL(urlString);

            URLConnection connection = url.openConnection();

            connection.setReadTimeout(Url.ReadTimeOut);
            // The read timeout value is also used as the connect timeout.
            connection.setConnectTimeout(Url.ReadTimeOut);

            BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String mydata = "";
            String line;
            try {
                // readLine strips line breaks, so the lines are joined without separators; this
                // does not change the JSON.
                while ((line = input.readLine()) != null) {
                    mydata += line;
                }
            } finally {
                input.close();
            }

            JSONObject jsonObject = new JSONObject(mydata);

            String status =  jsonObject.getString("status");

            // Any status other than "OK" returns false without touching the model.
            if(status.equals("OK")){

                JSONArray main = jsonObject.getJSONArray("routes");

                // Only the first route and its first leg are read. An empty routes or legs array
                // throws JSONException, which the catch below turns into false.
                JSONObject firstObj = main.getJSONObject(0);

                JSONArray secondArray = firstObj.getJSONArray("legs");

                JSONObject secondObj = secondArray.getJSONObject(0);

                JSONObject distancObj = secondObj.getJSONObject("distance");
                String distance = distancObj.getString("text");
                directionModel.setDistance(distance);

                JSONObject durationObj = secondObj.getJSONObject("duration");
                String duration = durationObj.getString("text");
                directionModel.setDuration(duration);

                String endAddress = secondObj.getString("end_address");
                directionModel.setEndAddress(endAddress);

                String startAddress = secondObj.getString("start_address");
                directionModel.setStartAddress(startAddress);

                JSONArray stepsArray = secondObj.getJSONArray("steps");

                // Each step appends its distance, duration and instruction to three separate lists
                // in the same order, so index i refers to the same step in all of them.
                // DirectionAdapter relies on this when it pairs instructions with distances.
                for(int i= 0; i<stepsArray.length();i++){

                    JSONObject stepsObject = stepsArray.getJSONObject(i);

                    JSONObject stepsDistanceObj = stepsObject.getJSONObject("distance");
                    String stepsDistance = stepsDistanceObj.getString("text");
                    directionModel.setdistanceArray(stepsDistance);

                    JSONObject stepsDurationObj = stepsObject.getJSONObject("duration");
                    String stepsDuration = stepsDurationObj.getString("text");
                    directionModel.setdurationArray(stepsDuration);

                    String htmlIns = stepsObject.getString("html_instructions");
                    directionModel.setinstructionsArray(htmlIns);

                }

                String summary = main.getJSONObject(0).getString("summary");
                directionModel.setsummary(summary);

                return true;

            }
            else{
                return false;
            }
        }
        catch(Exception e){
            return false;
        }

    }
}
