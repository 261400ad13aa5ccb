/*
 * Callback delivering the VMS list, carried in CCTVModel objects.
 */
package com.lantefen.htms.interfaces;

import com.lantefen.htms.model.CCTVModel;

import java.util.ArrayList;

public interface GetVMSInterface {
	
	void onVMSPostexecute(ArrayList<CCTVModel> vmsList);
	
}
