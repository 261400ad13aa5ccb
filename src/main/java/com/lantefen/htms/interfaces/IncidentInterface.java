/*
 * Callbacks before an incident request and after it, with the resulting EventsModel list.
 */
package com.lantefen.htms.interfaces;

import com.lantefen.htms.model.EventsModel;

import java.util.ArrayList;

public interface IncidentInterface {

	void onIncidentPreexecute();

	void onIncidentProcessFinish(ArrayList<EventsModel> eventsModel);
}
