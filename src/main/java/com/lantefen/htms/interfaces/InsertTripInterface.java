/*
 * Callback reporting whether inserting a trip succeeded.
 */
package com.lantefen.htms.interfaces;

public interface InsertTripInterface {

	void onInsertTripComplete(boolean isInserted);

}
