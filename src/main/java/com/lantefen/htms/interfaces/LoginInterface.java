/*
 * Callbacks reporting the outcome of a login and of a registration.
 */
package com.lantefen.htms.interfaces;

public interface LoginInterface {

	void onLoginPostExecute(boolean isSuccess);

	void onRegisterPostExecute(boolean isCompleted);
}
