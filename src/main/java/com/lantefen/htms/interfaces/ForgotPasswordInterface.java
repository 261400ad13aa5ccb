/*
 * Callback delivering the message produced by a forgot-password request.
 */
package com.lantefen.htms.interfaces;

public interface ForgotPasswordInterface {

	void onForgotPasswordExecute(String mesage);
}
