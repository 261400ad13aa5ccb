/*
 * Callbacks before a directions request and after it, with success flag and DirectionModel.
 */
package com.lantefen.htms.interfaces;

import com.lantefen.htms.model.DirectionModel;

public interface DirectionsInterface {

	void onDirectionPreexecute();

	void onDirectionPostexecute(boolean result, DirectionModel model);

}
