/*
 * Callback passing along a changed name string.
 */
package com.lantefen.htms.interfaces;

public interface NameDialogInterface {

	void onNameChanged(String name);

}
