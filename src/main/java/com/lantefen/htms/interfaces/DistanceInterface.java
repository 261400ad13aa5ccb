/*
 * Distance request callbacks: one before it runs, one with distance and time strings.
 */
package com.lantefen.htms.interfaces;

public interface DistanceInterface {
	void onDistancePreexecute();

	void onDistancePostexecute(String distance, String time);
}
