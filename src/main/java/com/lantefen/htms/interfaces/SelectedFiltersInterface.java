package com.lantefen.htms.interfaces;

import java.util.ArrayList;
import java.util.HashMap;

public interface SelectedFiltersInterface {
	
	/**
	 * Passes a where clause, CCTV and VMS id lists, and the raw selections.
	 */
	void onSelectedFilters(String whereClause, ArrayList<Integer> cctvId, ArrayList<Integer> vmsId, ArrayList<HashMap<String, String>> selection);
	
}
