/*
 * Drives LoginActivity's forms by typing text and clicking buttons against the server replacement.
 * Each test checks the alert dialogs, the stored user, the LOGINSTATUS value and the next screen.
 * Login and registration store a user and status 2, skip stores status 1, and a failed attempt
 * leaves status 0 with no user stored.
 */
package com.lantefen.htms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;

import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.database.SQLGethelper;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

import org.junit.Test;

public class LoginTest extends AppHarness {

	private LoginActivity login() {
		return start(LoginActivity.class, null);
	}

	@Test
	public void logInStoresTheUserAndOpensTheMap() throws Exception {
		LoginActivity activity = login();
		type(activity, R.id.mailid_edittext, "asha@example.com");
		type(activity, R.id.password_edittext, "highway1");
		click(activity, R.id.login_button);
		waitForStart(activity, HtmsActivity.class);
		assertEquals(1, new SQLGethelper().getUserId(app));
		assertEquals(2, loginStatus());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Each click checks the next missing or wrong field in turn: email, then password, then the
	 * details against the server.
	 */
	@Test
	public void logInAlertsForEmptyFieldsWrongDetailsAndNoNetwork() throws Exception {
		LoginActivity activity = login();
		click(activity, R.id.login_button);
		waitForDialog(app.getString(R.string.alert_enter_email));
		type(activity, R.id.mailid_edittext, "asha@example.com");
		click(activity, R.id.login_button);
		waitForDialog(app.getString(R.string.alert_enter_password));
		type(activity, R.id.password_edittext, "wrong");
		click(activity, R.id.login_button);
		waitForDialog(app.getString(R.string.alert_enter_valid_details));
		// Only the last attempt is offline, so it shows no_network even though the details are
		// right, and nothing is stored or started.
		goOffline();
		type(activity, R.id.password_edittext, "highway1");
		click(activity, R.id.login_button);
		waitForDialog(app.getString(R.string.no_network));
		assertEquals(0, loginStatus());
		assertEquals(0, new SQLGethelper().getUserId(app));
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}

	/**
	 * createaccount reveals the registration form. The new user gets id 2 from the server, is
	 * stored locally, and can then log in on the server with the same details.
	 */
	@Test
	public void registerStoresTheNewUserAndOpensTheMap() throws Exception {
		LoginActivity activity = login();
		click(activity, R.id.createaccount_button);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.registerview_linearlayout).getVisibility());
		type(activity, R.id.reg_name_edittext, "Ravi Kumar");
		type(activity, R.id.reg_password_edittext, "secret");
		type(activity, R.id.reg_email_edittext, "ravi@example.com");
		type(activity, R.id.reg_phone_edittext, "9811000002");
		click(activity, R.id.register_button);
		waitForStart(activity, HtmsActivity.class);
		Cursor user = app.getContentResolver().query(HTMS.UserDetails.CONTENT_URI, null, null, null, null);
		assertTrue(user.moveToFirst());
		assertEquals(2, user.getInt(user.getColumnIndex("id")));
		assertEquals("Ravi Kumar", user.getString(user.getColumnIndex("name")));
		user.close();
		assertEquals(2, loginStatus());
		// the server got the new user's details
		GetJsonResponse login = new GetJsonResponse();
		assertTrue(login.getRespose(Url.login("ravi@example.com", "secret"), true));
		assertEquals(2, login.jsonObject.getInt("USER_ID"));
	}

	/**
	 * The fields are checked in the order name, password, email. The phone is never filled in, yet
	 * the existing-email alert still comes, so the phone is not checked before the server refuses
	 * user 1's email.
	 */
	@Test
	public void registerAlertsForEmptyFieldsAndAnExistingEmail() throws Exception {
		LoginActivity activity = login();
		click(activity, R.id.createaccount_button);
		click(activity, R.id.register_button);
		waitForDialog(app.getString(R.string.alert_enter_name));
		type(activity, R.id.reg_name_edittext, "Asha");
		click(activity, R.id.register_button);
		waitForDialog(app.getString(R.string.alert_enter_password));
		type(activity, R.id.reg_password_edittext, "secret");
		click(activity, R.id.register_button);
		waitForDialog(app.getString(R.string.alert_enter_email));
		type(activity, R.id.reg_email_edittext, "asha@example.com");
		click(activity, R.id.register_button);
		waitForDialog(app.getString(R.string.alert_user_exists));
		assertEquals(0, new SQLGethelper().getUserId(app));
		assertEquals(0, loginStatus());
	}

	/**
	 * The success text is the server's own message, while an unknown email shows the app's
	 * alert_enter_valid_email string.
	 */
	@Test
	public void forgotPasswordShowsTheServersMessage() throws Exception {
		LoginActivity activity = login();
		click(activity, R.id.forget_textview);
		type(activity, R.id.forgot_email_edittext, "asha@example.com");
		click(activity, R.id.send_button);
		waitForDialog("Your password has been sent to asha@example.com");
		type(activity, R.id.forgot_email_edittext, "nobody@example.com");
		click(activity, R.id.send_button);
		waitForDialog(app.getString(R.string.alert_enter_valid_email));
	}

	/**
	 * Skip stores status 1, and a later LoginActivity with that status opens the map and finishes
	 * without any input.
	 */
	@Test
	public void skipOpensTheMapNowAndOnEveryStart() throws Exception {
		LoginActivity activity = login();
		click(activity, R.id.skip_textview);
		waitForStart(activity, HtmsActivity.class);
		assertEquals(1, loginStatus());
		LoginActivity again = login();
		waitForStart(again, HtmsActivity.class);
		assertTrue(again.isFinishing());
	}
}
