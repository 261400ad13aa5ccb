/*
 * Callback signalling that saving the default filters has finished.
 */
package com.lantefen.htms.interfaces;

public interface SaveDefaultFiltersInterface {

	void onSaveComplete();
	
}
