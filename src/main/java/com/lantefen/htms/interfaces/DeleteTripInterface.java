/*
 * Callback for the caller to run once a trip has been deleted.
 */
package com.lantefen.htms.interfaces;

public interface DeleteTripInterface {

	void onTripDeleted();

}
