/*
 * Callback delivering the ECB list, carried in CCTVModel objects.
 */
package com.lantefen.htms.interfaces;

import com.lantefen.htms.model.CCTVModel;

import java.util.ArrayList;

public interface GetECBInterface {
	
	void onECBPostexecute(ArrayList<CCTVModel> ecbList);
	
}
