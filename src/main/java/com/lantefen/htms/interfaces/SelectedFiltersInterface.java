package com.lantefen.htms.interfaces;

import java.util.ArrayList;
import java.util.HashMap;

public interface SelectedFiltersInterface {
	
	/**
	 * Passes the selected direction types, the equipment and event filter ids, and the references
	 * that match the filters.
	 */
	void onSelectedFilters(String travelDirection, ArrayList<Integer> equipmentArray, ArrayList<Integer> incidentArray, ArrayList<HashMap<String, String>> references);
	
}
