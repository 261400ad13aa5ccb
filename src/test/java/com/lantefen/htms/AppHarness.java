package com.lantefen.htms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.model.Marker;
import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.server.HtmsServer;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Runs each test against a fresh server replacement, with helpers that drive the app. */
// The JDK's TLS, which the server replacement speaks, fails to start with Conscrypt installed
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected HtmsServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		Locale.setDefault(Locale.US);
		server = HtmsServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** Runs the main looper and the clock until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Waits until the activity starts the screen, and returns its intent. */
	protected static Intent waitForStart(Activity activity, Class<?> screen) throws InterruptedException {
		waitFor(screen.getSimpleName(), () -> {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName());
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static void waitForDialog(String message) throws InterruptedException {
		waitFor("dialog '" + message + "', last: " + latestDialogMessage(), () -> message.equals(latestDialogMessage()));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Rows of a provider table that match the where clause (all rows with null). */
	protected int rows(android.net.Uri uri, String where) {
		android.database.Cursor cursor = app.getContentResolver().query(uri, null, where, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	protected void goOffline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected int loginStatus() {
		return app.getSharedPreferences("LOGINSTATUS", Context.MODE_PRIVATE).getInt("status", 0);
	}

	/** What a login leaves behind: the stored user 1 of the server's data and status 2. */
	protected void logIn() {
		ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put("name", "Asha Verma");
		values.put("email", "asha@example.com");
		values.put("number", "9811000001");
		app.getContentResolver().insert(HTMS.UserDetails.CONTENT_URI, values);
		app.getSharedPreferences("LOGINSTATUS", Context.MODE_PRIVATE).edit().putInt("status", 2).commit();
	}

	/** Runs the splash screen until it opens the login screen, with the server's data stored. */
	protected void startApp() throws InterruptedException {
		waitForStart(start(SplashscreenActivity.class, null), LoginActivity.class);
	}

	/** The map screen once its last layer (ECB) is shown, with a GPS fix near the highway. */
	protected HtmsActivity startMap() throws InterruptedException {
		startApp();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(28.52);
		location.setLongitude(77.39);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		HtmsActivity map = start(HtmsActivity.class, null);
		waitFor("the map's layers", () -> markers(map, "ecb").size() == 2);
		return map;
	}

	/** The marker views on the map whose title starts with the kind. */
	protected static List<View> markers(HtmsActivity map, String kind) {
		ViewGroup mapView = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		List<View> found = new ArrayList<View>();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if (((Marker) mapView.getChildAt(i).getTag()).getTitle().startsWith(kind + ","))
				found.add(mapView.getChildAt(i));
		}
		return found;
	}

	protected static void clickDrawer(HtmsActivity map, int position) throws InterruptedException {
		RecyclerView menu = (RecyclerView) map.findViewById(R.id.menu_recyclerview);
		waitFor("the drawer's rows", () -> menu.getChildCount() == 5);
		menu.getChildAt(position).performClick();
		map.getSupportFragmentManager().executePendingTransactions();
	}

	/** The user's trips as the server lists them. */
	protected static JSONArray serverTrips(int userId) {
		GetJsonResponse response = new GetJsonResponse();
		assertTrue(response.getRespose(Url.getTrips(userId)));
		try {
			return new JSONArray(response.response);
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper and the clock for a while, e.g. for a spinner's selection callbacks. */
	protected static void runFor(long millis) throws InterruptedException {
		long until = System.currentTimeMillis() + millis;
		waitFor("the time to pass", () -> System.currentTimeMillis() > until);
	}
}
