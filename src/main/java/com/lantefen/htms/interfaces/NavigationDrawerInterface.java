/*
 * Callback for a navigation drawer selection, giving its position and title.
 */
package com.lantefen.htms.interfaces;

public interface NavigationDrawerInterface {

	void selectedMenu(int position, String title);

}
