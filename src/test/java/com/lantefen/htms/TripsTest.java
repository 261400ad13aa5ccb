/*
 * Robolectric tests of My Trips, trip creation and Plan My Trip, with trips stored on the
 * harness's server. One test holds back every AsyncTask in a list and runs the tasks step by step.
 * This checks that the distances arriving after the rows land on the right trip, even when a trip
 * is deleted or the list reloads midway. Other tests drag rows to swipe-delete, follow intents to
 * the detail, create and login screens, and check the server's trip list afterwards.
 */
package com.lantefen.htms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantefen.htms.adapter.MyTripsAdapter;
import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.utility.GetJsonResponse;
import com.lantefen.htms.utility.Url;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TripsTest extends AppHarness {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The map screen showing My Trips, once the trips' distances are filled in. */
	private HtmsActivity myTrips(int trips) throws Exception {
		logIn();
		HtmsActivity map = startMap();
		clickDrawer(map, 1);
		RecyclerView list = (RecyclerView) map.findViewById(R.id.mytrips_listview);
		// Rows appear before their distances, so the wait needs both the exact row count and a "
		// km" distance on the last row.
		waitFor("the trips' distances", () -> list.getChildCount() == trips
				&& text(list.getChildAt(trips - 1), R.id.distance_textview).endsWith(" km"));
		return map;
	}

	private static void drag(RecyclerView list, View row, float toX) {
		// Drags start 10 px inside the row's right edge at its vertical middle; for a 480-pixel
		// row dragged to 336, x goes 470, 403, 336, with events 50 ms apart.
		float y = row.getTop() + row.getHeight() / 2f, fromX = row.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void myTripsListsTheUsersTripsAndOpensOne() throws Exception {
		HtmsActivity map = myTrips(1);
		RecyclerView list = (RecyclerView) map.findViewById(R.id.mytrips_listview);
		assertEquals("Office", text(list.getChildAt(0), R.id.location_textview));
		assertTrue(text(list.getChildAt(0), R.id.time_textview).endsWith("mins"));
		list.getChildAt(0).performClick();
		Intent detail = waitForStart(map, PlanMyTripDetailActivity.class);
		assertEquals(1, detail.getIntExtra("trip_id", 0));
		assertEquals("Sector 18 Entry", detail.getStringExtra("origin"));
		assertEquals("Pari Chowk Exit", detail.getStringExtra("destination"));
		assertEquals("28.5601,77.3302", detail.getStringExtra("origin_loc"));
	}

	@Test
	public void swipingATripPastHalfItsWidthDeletesItOnTheServer() throws Exception {
		HtmsActivity map = myTrips(1);
		RecyclerView list = (RecyclerView) map.findViewById(R.id.mytrips_listview);
		View row = list.getChildAt(0);
		// Dragging to 70% of the width moves only about 30% of it leftward, not past half, so the
		// trip stays both on the server and in the list.
		drag(list, row, row.getWidth() * 0.7f);
		runFor(500);
		assertEquals(1, serverTrips(1).length());
		assertEquals(1, list.getAdapter().getItemCount());
		// Dragging to x = 10 covers nearly the whole width, which deletes the trip on the server
		// and empties the list.
		drag(list, row, 10);
		waitFor("the server to delete the trip", () -> serverTrips(1).length() == 0);
		assertEquals(0, list.getAdapter().getItemCount());
	}

	/** Runs the first background task that the test has held back, then the main looper. */
	private static void runNextTask(List<Runnable> tasks) {
		// Takes the oldest held task, and throws if none is held; idling the main looper for 100
		// ms then delivers what that task posted back.
		tasks.remove(0).run();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Runs the background tasks that the test has held back, in order, then the main looper. */
	private static void runTasks(List<Runnable> tasks) {
		// A task's result can queue more tasks, such as distance requests after the trip list
		// loads, so up to five rounds are run; tasks queued after the fifth round stay held.
		for (int round = 0; round < 5; round++) {
			while (!tasks.isEmpty())
				tasks.remove(0).run();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void tripDistancesStayWithTheirTripsWhenTripsAreDeletedOrReloaded() throws Exception {
		logIn();
		// listed newest first: Gym, Broken (whose points the app doesn't know, so it gets no distance), Office
		assertTrue(new GetJsonResponse().getRespose(Url.insertTrip("Broken", "1", "998", "999", "1", "1", "1 min")));
		assertTrue(new GetJsonResponse().getRespose(Url.insertTrip("Gym", "5", "102", "111", "1", "1", "5 mins")));
		HtmsActivity map = startMap();
		List<Runnable> tasks = Collections.synchronizedList(new ArrayList<Runnable>());
		// Every AsyncTask's background work is added to the list instead of running, so the test
		// alone decides when each one runs.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		clickDrawer(map, 1);
		RecyclerView list = (RecyclerView) map.findViewById(R.id.mytrips_listview);
		// the trips, then Gym's distance; Broken's request is still held back when Gym is swiped away
		runNextTask(tasks);
		runNextTask(tasks);
		assertTrue(text(list.getChildAt(0), R.id.distance_textview).endsWith(" km"));
		// Gym, row 0, is swiped away while Broken's distance request is still held, so that
		// request finishes after the list has shifted.
		drag(list, list.getChildAt(0), 10);
		runTasks(tasks);
		assertEquals("Broken", text(list.getChildAt(0), R.id.location_textview));
		// Broken stays blank and Office, now row 1, keeps its own distance, so a late result did
		// not land on the row that moved into its place.
		assertEquals("", text(list.getChildAt(0), R.id.distance_textview));
		assertTrue(text(list.getChildAt(1), R.id.distance_textview).endsWith(" km"));
		// a recycled row that showed Office's distance shows none for Broken
		MyTripsAdapter adapter = (MyTripsAdapter) list.getAdapter();
		// A holder made by hand is bound first to Office at position 1, then to Broken at position
		// 0; the blank text shows that binding clears the earlier distance.
		MyTripsAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
		adapter.onBindViewHolder(holder, 1);
		adapter.onBindViewHolder(holder, 0);
		assertEquals("", text(holder.itemView, R.id.distance_textview));

		// a reload while a distance is on its way replaces that distance chain
		click(map, R.id.createtrip_imageview);
		ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
		// A RESULT_OK with an empty intent from the create screen reloads the list; only one task
		// runs before a second reload starts.
		shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		runNextTask(tasks);
		click(map, R.id.createtrip_imageview);
		request = shadowOf(map).getNextStartedActivityForResult();
		shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		runTasks(tasks);
		// After both reloads finish, Broken is still blank and Office again has a distance, so the
		// first reload's late results did not overwrite the second.
		assertEquals("", text(list.getChildAt(0), R.id.distance_textview));
		assertTrue(text(list.getChildAt(1), R.id.distance_textview).endsWith(" km"));
	}

	@Test
	public void myTripsOfflineShowsTheNoTripsText() throws Exception {
		logIn();
		HtmsActivity map = startMap();
		// The app goes offline only after the map has loaded, so only the My Trips request fails
		// and the no-trips text replaces the list.
		goOffline();
		clickDrawer(map, 1);
		assertEquals(View.VISIBLE, map.findViewById(R.id.notrips_textview).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.mytrips_listview).getVisibility());
	}

	@Test
	public void createTripSavesItOnTheServerAndTheListReloads() throws Exception {
		HtmsActivity map = myTrips(1);
		click(map, R.id.createtrip_imageview);
		ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
		CreateTripActivity create = start(CreateTripActivity.class, request.intent);
		Spinner exit = (Spinner) create.findViewById(R.id.exit_spinner);
		// The exit spinner needs its two entries before one is chosen; runFor then gives the
		// selection time to be handled.
		waitFor("the exits", () -> exit.getAdapter() != null && exit.getAdapter().getCount() == 2);
		exit.setSelection(1);
		runFor(500);
		type(create, R.id.tripname_edittext, "Gym");
		click(create, R.id.save_button);
		waitFor("the trip to be saved", create::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		JSONObject gym = serverTrips(1).getJSONObject(0);
		assertEquals("Gym", gym.getString("TRIP_NAME"));
		// The saved entry and exit ids come from the spinner choices, and the distance is stored
		// with one decimal.
		assertEquals(101, gym.getInt("ENTRY_REFERENCE_ID"));
		assertEquals(112, gym.getInt("EXIT_REFERENCE_ID"));
		assertTrue(gym.getString("TRIP_DISTANCE").matches("\\d+\\.\\d"));
		// Passing the create screen's result back to the map reloads My Trips, which then lists
		// Office and Gym.
		shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
		RecyclerView list = (RecyclerView) map.findViewById(R.id.mytrips_listview);
		waitFor("the reloaded list", () -> list.getChildCount() == 2);
	}

	@Test
	public void createTripAsksForANameThenForALoginThatReturnsHere() throws Exception {
		// Only startApp runs, so no user is logged in when the create screen saves.
		startApp();
		CreateTripActivity create = start(CreateTripActivity.class, null);
		click(create, R.id.save_button);
		// An empty name is refused first; once a name is typed, the missing login is reported
		// next.
		waitForDialog(app.getString(R.string.alert_enter_tripname));
		type(create, R.id.tripname_edittext, "Gym");
		click(create, R.id.save_button);
		waitForDialog(app.getString(R.string.not_loggedin));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent loginIntent = waitForStart(create, LoginActivity.class);
		// The login intent carries SAVEINTENT true, and after logging in the login screen finishes
		// without starting another activity, which returns to the create screen.
		assertTrue(loginIntent.getBooleanExtra("SAVEINTENT", false));
		LoginActivity login = start(LoginActivity.class, loginIntent);
		type(login, R.id.mailid_edittext, "asha@example.com");
		type(login, R.id.password_edittext, "highway1");
		click(login, R.id.login_button);
		waitFor("the login to return", login::isFinishing);
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertEquals(2, loginStatus());
		// The trip named before logging in is saved on the server as user 1's only trip.
		assertEquals(1, serverTrips(1).length());
	}

	@Test
	public void planMyTripShowsTheRouteWithItsEventsAndSavesIt() throws Exception {
		logIn();
		HtmsActivity map = startMap();
		// Drawer position 2 is Plan My Trip; its spinners fill from the stored references.
		clickDrawer(map, 2);
		Spinner exit = (Spinner) map.findViewById(R.id.exit_spinner);
		waitFor("the exits", () -> exit.getAdapter() != null && exit.getAdapter().getCount() == 2);
		runFor(500);
		click(map, R.id.view_button);
		Intent intent = waitForStart(map, PlanMyTripDetailActivity.class);
		// The route distance passed to the detail screen has one decimal, like a saved trip's
		// distance.
		assertTrue(intent.getStringExtra("distance").matches("\\d+\\.\\d"));
		PlanMyTripDetailActivity detail = start(PlanMyTripDetailActivity.class, intent);
		assertEquals("Sector 18 Entry - Sector 142 Exit", text(detail.getWindow().getDecorView(), R.id.location_textview));
		assertEquals("Noida to Greater Noida", text(detail.getWindow().getDecorView(), R.id.direction_textview));
		RecyclerView events = (RecyclerView) detail.findViewById(R.id.incidents_listview);
		// of the four events only the incident and the traffic jam lie between the entry and the exit
		waitFor("the route's events", () -> events.getAdapter() != null);
		assertEquals(2, events.getAdapter().getItemCount());

		click(detail, R.id.save_relativelayout);
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the name dialog while its field is empty saves nothing, so user 1 still has
		// only Office.
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runFor(500);
		assertEquals(1, serverTrips(1).length());
		click(detail, R.id.save_relativelayout);
		nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(nameDialog).getView()).setText("Weekend");
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDialog(app.getString(R.string.success_trip_insert));
		// After a successful save the save button is hidden, and the new trip is first in the
		// server's list.
		assertEquals(View.GONE, detail.findViewById(R.id.save_relativelayout).getVisibility());
		JSONArray trips = serverTrips(1);
		assertEquals(2, trips.length());
		assertEquals("Weekend", trips.getJSONObject(0).getString("TRIP_NAME"));
	}

	@Test
	public void planMyTripOpensNoRouteForADirectionWithoutEntries() throws Exception {
		HtmsActivity map = startMap();
		// The entries of direction 2 are deleted from the reference table before Plan My Trip
		// opens.
		app.getContentResolver().delete(HTMS.Reference.CONTENT_URI, "direction_id = 2 and type_name = 'ALL ENTRY'", null);
		clickDrawer(map, 2);
		Spinner entry = (Spinner) map.findViewById(R.id.entry_spinner);
		waitFor("the entries", () -> entry.getAdapter() != null && entry.getAdapter().getCount() == 2);
		runFor(500);
		((Spinner) map.findViewById(R.id.location_spinner)).setSelection(1);
		waitFor("the second direction's entries", () -> entry.getAdapter().getCount() == 0);
		runFor(500);
		click(map, R.id.view_button);
		runFor(1000);
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void savedTripFromMyTripsIsDeletedOnTheServer() throws Exception {
		HtmsActivity map = myTrips(1);
		((RecyclerView) map.findViewById(R.id.mytrips_listview)).getChildAt(0).performClick();
		PlanMyTripDetailActivity detail = start(PlanMyTripDetailActivity.class, waitForStart(map, PlanMyTripDetailActivity.class));
		assertEquals("Office", text(detail.getWindow().getDecorView(), R.id.name_textview));
		Toolbar toolbar = (Toolbar) detail.findViewById(R.id.toolbar);
		assertTrue(toolbar.getMenu().findItem(R.id.menu_delete).isVisible());
		shadowOf(detail).clickMenuItem(R.id.menu_delete);
		waitFor("the trip to be deleted", detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(0, serverTrips(1).length());
	}
}
