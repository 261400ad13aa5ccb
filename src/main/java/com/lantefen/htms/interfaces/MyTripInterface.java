/*
 * Callbacks before a trip request and after it, with the MyTripModel list.
 */
package com.lantefen.htms.interfaces;

import com.lantefen.htms.model.MyTripModel;

import java.util.ArrayList;

public interface MyTripInterface {
	
	void onPreExecute();

	void onProcessFinish(ArrayList<MyTripModel> tripModel);

}
