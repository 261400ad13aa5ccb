/*
 * Sends a forgot-password request built from Url.forgotPassword() with the first argument
 * appended, on a background thread. It returns the response body with every double quote removed,
 * or "" if the request failed. The delegate gets this string on the main thread and must be set
 * before execute.
 */
package com.lantefen.htms.asynctask;

import android.os.AsyncTask;

import com.lantefen.htms.interfaces.ForgotPasswordInterface;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

public class ForgotPasswordAsyncTask  extends AsyncTask<String, Integer, String> {

    public ForgotPasswordInterface delegate;

    @Override
    protected String doInBackground(String... params) {
        GetJsonResponse response = new GetJsonResponse();
        boolean result = response.getRespose(Url.forgotPassword()+params[0]);

        if(result){
            // The body text is read only after getRespose reports success; a quoted body such as
            // "abc" with its quotes becomes abc.
            return  response.response.replace("\"","");
        }
        else
            return "";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // An empty string is how failure reaches the delegate.
        delegate.onForgotPasswordExecute(result);
    }
}
