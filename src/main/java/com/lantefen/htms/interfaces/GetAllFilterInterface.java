/*
 * Callback delivering direction, emergency and utility types, each row a map of string keys to
 * string values.
 */
package com.lantefen.htms.interfaces;

import java.util.ArrayList;
import java.util.HashMap;

public interface GetAllFilterInterface {

	void onFilterPostexecute(ArrayList<HashMap<String, String>> directionTypes, ArrayList<HashMap<String, String>> emergencyTypes, ArrayList<HashMap<String, String>> utilityTypes);
	
}
