/*
 * Callback delivering the CCTV list as a list of CCTVModel objects.
 */
package com.lantefen.htms.interfaces;

import com.lantefen.htms.model.CCTVModel;

import java.util.ArrayList;

public interface GetCCTVInterface {
	
	void onCCTVPostexecute(ArrayList<CCTVModel> cctvList);
	
}
