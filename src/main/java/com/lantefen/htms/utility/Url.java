/*
 * Builds request address strings for the HTMS server and for a directions web service, without
 * opening any connection. Each server builder reads the shared static base address when called, so
 * reassigning it redirects every later call. Builders that encode arguments catch any exception,
 * such as one from a null argument, and return an empty string instead. Several builders end in an
 * open parameter that the caller must complete.
 */
package com.lantefen.htms.utility;

import java.net.URLEncoder;

public class Url {

	public static final int ReadTimeOut = 10000;

	public static String htms_server_url = "https://htms-server.example:8088/api/GetHTMSDetails/";

	public Url() {

	}

	// The query of login and register is sent as a POST body (GetJsonResponse.getRespose(url, true)),
	// so the password is not part of the address.
	public static String login(String mailId, String password) {
		String result = "";
		try {
			result = htms_server_url + "Check_UserLogin?" + "MAILID=" + URLEncoder.encode(mailId, "UTF-8") + "&"
					+ "USERPASSWORD=" + URLEncoder.encode(password, "UTF-8");
		} catch (Exception e) {
		}
		return result;
	}

	public static String register(String name, String password, String mailId, String phonenumber) {
		String result = "";
		try {
			result = htms_server_url + "InsertUserCredentials?" + "USERNAME=" + URLEncoder.encode(name, "UTF-8") + "&"
					+ "USERPASSWORD=" + URLEncoder.encode(password, "UTF-8") + "&" + "USEREMAIL="
					+ URLEncoder.encode(mailId, "UTF-8") + "&" + "USERPHONENUMBER="
					+ URLEncoder.encode(phonenumber, "UTF-8");
		} catch (Exception e) {
		}
		return result;
	}

	public static String insertTrip(String name, String distance, String entryId, String exitId, String directionId,
			String userid, String time) {
		String result = "";
		try {
			// The reference, direction and user ids are appended as they are, so they must already
			// be URL-safe. TRIPSTATUS is always the fixed value shown.
			result = htms_server_url + "InsertTripDetails?" + "TRIPNAME=" + URLEncoder.encode(name, "UTF-8") + "&"
					+ "TRIPDISTANCE=" + URLEncoder.encode(distance, "UTF-8") + "&" + "ENTRYREFERENCEID=" + entryId
					+ "&" + "EXITREFERENCEID=" + exitId + "&" + "DIRECTIONID=" + directionId + "&" + "USERID="
					+ userid + "&" + "TRIPSTATUS=" + "10001" + "&TRIPTIME=" + URLEncoder.encode(time, "UTF-8");
		} catch (Exception e) {
		}
		return result;
	}

	public static String buildDirectionURL(String from, String to) {
		String result = "";
		try {
			result = "http://maps.googleapis.com/maps/api/directions/json?" + "origin="
					+ URLEncoder.encode(from, "UTF-8") + "&destination=" + URLEncoder.encode(to, "UTF-8")
					+ "&sensor=false";
		} catch (Exception e) {
		}
		return result;
	}

	public static String getCCTV() {
		// The address ends at "tstamp=", so the caller appends the timestamp. The three equipment
		// builders differ only in EQP_ID.
		return htms_server_url + "GET_Ecb_CctvDetails?EQP_ID=9&tstamp=";
	}

	public static String getECB() {
		return htms_server_url + "GET_Ecb_CctvDetails?EQP_ID=1&tstamp=";
	}

	public static String getVMS() {
		return htms_server_url + "GET_Ecb_CctvDetails?EQP_ID=2&tstamp=";
	}

	public static String getTrips(int userId) {
		return htms_server_url + "Get_TripDetails?USERID=" + userId;
	}

	public static String deleteTrips(int tripId, int userId) {
		return htms_server_url + "Delete_TripDetails_UserId?" + "TRIPID=" + tripId + "&" + "USERID=" + userId;
	}

	public static String getAllReferences(String timestamp) {
		String result = "";
		try {
			result = htms_server_url + "GetAllReference?tstamp=" + URLEncoder.encode(timestamp, "UTF-8");
		} catch (Exception e) {
		}

		return result;
	}

	public static String getWeatherData() {
		return htms_server_url + "GetWeatherMessage";
	}

	public static String getNotificationData() {
		return htms_server_url + "GetNotifications";
	}

	public static String forgotPassword() {
		// The caller appends the mail address and must encode it itself.
		return htms_server_url + "GET_USERPASSWORD?UserMail=";
	}

	public static String getEvents() {
		// The trailing slash makes anything the caller appends a further path segment.
		return htms_server_url + "GET_Event_Details/";
	}
}
