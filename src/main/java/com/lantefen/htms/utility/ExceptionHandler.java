/*
 * Turns an exception into one of five fixed user messages, chosen by its type, after printing its
 * stack trace; any type other than the three checked gets the server-IP message.
 */
package com.lantefen.htms.utility;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * To manage Exceptions
 */
public class ExceptionHandler {
	
	private static String exceptions[] = {"Failed parsing data, please retry.",
										 "Server connection failed, please retry later.",
										 "Connection failed, please check network connection.",
										 "Failed operation, Please retry.",
										 "IP address error, Please check the Server IP Address."};
	
	
	public String exceptionMessage(Exception e){
		
		String message = "";
		
		e.printStackTrace();
		
		if(e instanceof JSONException)
			message = exceptions[0];
		else if(e instanceof TimeoutException)
			message = exceptions[1];
		else if(e instanceof IOException)
			try{ // Some times e.getMessage() retrun null.
				// A null message makes contains throw, and the catch below then gives the network
				// message, as does any IOException without "No route to host".
				if(e.getMessage().contains("No route to host"))
					message = exceptions[4];
				else
					message = exceptions[2];
			}catch(Exception exp){
				message = exceptions[2];
			}
		else  // Server IP Address validation
			message = exceptions[4];
			
		return message;
	} 

}
