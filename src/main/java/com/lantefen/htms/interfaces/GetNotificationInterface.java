/*
 * Callback delivering the message string from a notification request.
 */
package com.lantefen.htms.interfaces;

public interface GetNotificationInterface {

	void onNotificationPostExecute(String message);

}
