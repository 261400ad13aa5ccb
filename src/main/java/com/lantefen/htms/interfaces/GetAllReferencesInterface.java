/*
 * Callback reporting whether downloading all references completed.
 */
package com.lantefen.htms.interfaces;

public interface GetAllReferencesInterface {
	
	void onReferenceDownloadComplete(boolean isComplete);
	
}
