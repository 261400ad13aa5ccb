package com.lantefen.htms.utility;

/**
 * It is Log Class; logging is disabled, so these methods do nothing.
 *
 */
public class PrintLog {

	/**
	 * All three bodies are empty, so nothing passed in, including URLs, is ever written out.
	 */
	public static void printInfoLog(String TAG, String message){
	}

	public static void printDebugLog(String TAG, String message){
	}

	public static void printErrorLog(String TAG, String message){
	}
}
