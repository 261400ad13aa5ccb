/*
 * Sends a delete request for a trip off the main thread. It passes the first two Integer arguments
 * to Url.deleteTrips and fetches the result through GetJsonResponse. Afterwards the delegate is
 * told the task has finished.
 */
package com.lantefen.htms.asynctask;

import android.os.AsyncTask;

import com.lantefen.htms.interfaces.DeleteTripInterface;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

public class DeleteTripAsynctask extends AsyncTask<Integer, Integer, Boolean> {

    public DeleteTripInterface delegate;

    @Override
    protected Boolean doInBackground(Integer... params) {

        GetJsonResponse response = new GetJsonResponse();

        // At least two Integer arguments are required; with fewer, the array access throws.
        return response.getRespose(Url.deleteTrips(params[0], params[1]));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // The delegate is called even if the request failed, and the result is not passed on.
        if(delegate != null)
            delegate.onTripDeleted();
    }
}
