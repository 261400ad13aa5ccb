/*
 * Tests the content provider and the filter, distance, trip and events tasks directly against the
 * server replacement. Each task helper gives the task a delegate that stores the callback's result
 * in an AtomicReference, runs the task through AsyncTaskTools, and calls waitFor until the
 * reference is set. waitFor is needed because AsyncTask delivers its result on the main looper,
 * which only advances while waitFor runs it. Data is either inserted by hand or stored by startApp
 * from the server.
 */
package com.lantefen.htms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.location.Location;
import android.net.Uri;

import com.lantefen.htms.asynctask.DistanceAsyncTask;
import com.lantefen.htms.asynctask.GetEventsAsynctask;
import com.lantefen.htms.asynctask.GetFilterAsynctask;
import com.lantefen.htms.asynctask.InsertTripAsynctask;
import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.interfaces.DistanceInterface;
import com.lantefen.htms.interfaces.IncidentInterface;
import com.lantefen.htms.interfaces.InsertTripInterface;
import com.lantefen.htms.interfaces.SelectedFiltersInterface;
import com.lantefen.htms.model.EventsModel;
import com.lantefen.htms.utility.AsyncTaskTools;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class DataTest extends AppHarness {

	/**
	 * Takes alternating keys and values and stores every value through String.valueOf, e.g. 28.5
	 * becomes "28.5"; an odd count throws on the last key.
	 */
	private Uri insert(Uri uri, Object... keyValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < keyValues.length; i += 2)
			values.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
		return app.getContentResolver().insert(uri, values);
	}

	/**
	 * Checks that UserDetails keeps a single user, that the other tables store and delete rows,
	 * that Filter changes notify observers, and that an unknown path is refused.
	 */
	@Test
	public void providerKeepsOneUserAndRefusesAnUnknownUri() {
		AtomicInteger filterChanges = new AtomicInteger();
		app.getContentResolver().registerContentObserver(HTMS.Filter.CONTENT_URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				filterChanges.incrementAndGet();
			}
		});
		insert(HTMS.UserDetails.CONTENT_URI, "id", 1, "name", "Asha");
		// The second insert still returns a row URI, but afterwards only user 2 is left, so the
		// new user replaces the old one instead of being added.
		Uri second = insert(HTMS.UserDetails.CONTENT_URI, "id", 2, "name", "Ravi");
		assertTrue(second.toString().startsWith(HTMS.UserDetails.CONTENT_URI + "/"));
		assertEquals(1, rows(HTMS.UserDetails.CONTENT_URI, null));
		assertEquals(1, rows(HTMS.UserDetails.CONTENT_URI, "id = 2"));
		insert(HTMS.Reference.CONTENT_URI, "id", 7, "name", "Gate", "latitude", 28.5, "longitude", 77.4, "direction_id", 1);
		insert(HTMS.Direction.CONTENT_URI, "id", 1, "name", "North", "type", "LHS");
		insert(HTMS.Filter.CONTENT_URI, "id", 1, "type", "LHS", "is_direction", 0, "is_equipment", 1, "is_event", 1);
		assertEquals(1, rows(HTMS.Reference.CONTENT_URI, "id = 7 and latitude = 28.5"));
		assertEquals(1, rows(HTMS.Direction.CONTENT_URI, "name = 'North'"));
		assertEquals(1, app.getContentResolver().delete(HTMS.Filter.CONTENT_URI, "id = 1 and is_direction = 0", null));
		assertEquals(0, rows(HTMS.Filter.CONTENT_URI, null));
		// One notification for the filter insert and one for its delete; the user, reference and
		// direction inserts are not under the observed URI.
		assertEquals("the filter's insert and delete are announced", 2, filterChanges.get());
		// trips is not a path the provider matches, so both the query and the delete must throw
		// IllegalArgumentException.
		Uri unknown = Uri.parse("content://com.lantefen.htms/trips");
		try {
			app.getContentResolver().query(unknown, null, null, null, null);
			fail("query of an unknown URI");
		} catch (IllegalArgumentException expected) {
		}
		try {
			app.getContentResolver().delete(unknown, null, null);
			fail("delete of an unknown URI");
		} catch (IllegalArgumentException expected) {
		}
	}

	/** Runs GetFilterAsynctask and returns its travel direction and references. */
	private Object[] selectedFilters() throws Exception {
		AtomicReference<Object[]> result = new AtomicReference<Object[]>();
		GetFilterAsynctask task = new GetFilterAsynctask(app);
		task.delegate = new SelectedFiltersInterface() {
			@Override
			public void onSelectedFilters(String travelDirection, ArrayList<Integer> equipment, ArrayList<Integer> events,
					ArrayList<HashMap<String, String>> references) {
				// Packs the results as direction, references, equipment, events, which differs
				// from the callback's own order; references() and the tests index by this packing.
				result.set(new Object[] { travelDirection, references, equipment, events });
			}
		};
		AsyncTaskTools.execute(task);
		waitFor("the filters", () -> result.get() != null);
		return result.get();
	}

	@SuppressWarnings("unchecked")
	private static int references(Object[] filters) {
		// Index 1 holds the references in the packing used by selectedFilters.
		return ((ArrayList<HashMap<String, String>>) filters[1]).size();
	}

	/**
	 * With the server's data stored, every filter is on: both directions, 12 references, and the
	 * equipment and event ids. Deleting filter rows narrows the result.
	 */
	@Test
	public void filterTaskSelectsReferencesByDirectionAndType() throws Exception {
		startApp();
		Object[] all = selectedFilters();
		assertEquals("LHS,RHS", all[0]);
		assertEquals(12, references(all));
		assertEquals(Arrays.asList(0, 1, 2, 4), all[2]);
		assertEquals(Arrays.asList(0, 1, 2, 3), all[3]);

		// Removing direction row 2 leaves only LHS, and removing type row 3 drops that type's
		// references.
		app.getContentResolver().delete(HTMS.Filter.CONTENT_URI, "id = 2 and is_direction = 0", null);
		app.getContentResolver().delete(HTMS.Filter.CONTENT_URI, "id = 3 and is_event = 1 and is_equipment = 1 and is_direction = 1", null);
		Object[] northbound = selectedFilters();
		assertEquals("LHS", northbound[0]);
		// direction 1 without its hospital: two entries, two exits and the petrol pump
		assertEquals(5, references(northbound));

		// Once every type row is gone, no reference type is selected, so the list is empty even
		// though a direction is still on.
		app.getContentResolver().delete(HTMS.Filter.CONTENT_URI, "is_event = 1 and is_equipment = 1 and is_direction = 1", null);
		assertEquals(0, references(selectedFilters()));

		// Running startApp again stores the server's data again, so the deleted filters come back
		// before the direction rows are removed.
		startApp();
		app.getContentResolver().delete(HTMS.Filter.CONTENT_URI, "is_direction = 0", null);
		Object[] noDirection = selectedFilters();
		assertEquals("", noDirection[0]);
		assertEquals(0, references(noDirection));
	}

	/**
	 * Three references of one type at one point come back moved apart. The first keeps 28.5, the
	 * second moves by +0.00002 in both latitude and longitude, and the third moves to latitude
	 * 28.49998. Each reference also carries its direction's name, read from the Direction table.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void repeatedReferencePositionsAreSpreadApart() throws Exception {
		insert(HTMS.Direction.CONTENT_URI, "id", 1, "name", "North", "type", "LHS");
		insert(HTMS.Filter.CONTENT_URI, "id", 1, "type", "LHS", "is_direction", 0, "is_equipment", 1, "is_event", 1);
		insert(HTMS.Filter.CONTENT_URI, "id", 5, "type", "Gate", "is_direction", 1, "is_equipment", 1, "is_event", 1);
		for (int id = 1; id <= 3; id++)
			insert(HTMS.Reference.CONTENT_URI, "id", id, "type_id", 5, "latitude", 28.5, "longitude", 77.4, "direction_id", 1);
		List<HashMap<String, String>> references = (List<HashMap<String, String>>) selectedFilters()[1];
		assertEquals(28.5, Double.parseDouble(references.get(0).get("latitude")), 1e-9);
		assertEquals(28.50002, Double.parseDouble(references.get(1).get("latitude")), 1e-6);
		assertEquals(77.40002, Double.parseDouble(references.get(1).get("longitude")), 1e-6);
		assertEquals(28.49998, Double.parseDouble(references.get(2).get("latitude")), 1e-6);
		assertEquals("North", references.get(2).get("DIRECTION_NAME"));
	}

	/**
	 * Runs DistanceAsyncTask with from and to given as "lat,lng" strings and returns the distance
	 * and time that the delegate receives.
	 */
	private String[] distance(String from, String to) throws Exception {
		AtomicReference<String[]> result = new AtomicReference<String[]>();
		DistanceAsyncTask task = new DistanceAsyncTask();
		task.delegate = new DistanceInterface() {
			@Override
			public void onDistancePreexecute() {
			}

			@Override
			public void onDistancePostexecute(String distance, String time) {
				result.set(new String[] { distance, time });
			}
		};
		AsyncTaskTools.execute(task, from, to);
		waitFor("the distance", () -> result.get() != null);
		return result.get();
	}

	/**
	 * A far trip gives km with one decimal and a time ending in mins. A near one, which the API
	 * answers in metres, still comes back in km. Empty endpoints give an empty distance.
	 */
	@Test
	public void distanceTaskGivesKilometresFromKmAndMetreTexts() throws Exception {
		String[] far = distance("28.5601,77.3302", "28.4665,77.5105");
		assertTrue(far[0], far[0].matches("\\d+\\.\\d"));
		assertTrue(far[1], far[1].endsWith("mins"));
		// about 450 m, which the directions API gives in metres
		String[] near = distance("28.5601,77.3302", "28.5601,77.3348");
		// The test expects 0.4 followed by three more digits here, unlike the single decimal of a
		// km answer.
		assertTrue(near[0], near[0].matches("0\\.4\\d{3}"));
		assertEquals("", distance("", "")[0]);
	}

	/**
	 * Sends the same trip every time and varies only the direction id, then returns the flag the
	 * task hands to its delegate.
	 */
	private boolean insertTrip(String directionId) throws Exception {
		AtomicReference<Boolean> result = new AtomicReference<Boolean>();
		InsertTripAsynctask task = new InsertTripAsynctask();
		task.delegate = new InsertTripInterface() {
			@Override
			public void onInsertTripComplete(boolean inserted) {
				result.set(inserted);
			}
		};
		AsyncTaskTools.execute(task, "Gym", "12.3", "101", "111", directionId, "1", "12 mins");
		waitFor("the insert", () -> result.get() != null);
		return result.get();
	}

	/**
	 * After a good insert, user 1 has 2 trips on the server and user 2 has none. An insert the
	 * server refuses returns false and leaves the count unchanged.
	 */
	@Test
	public void insertTripTaskAcceptsOnlyTheInsertedReply() throws Exception {
		assertTrue(insertTrip("1"));
		assertEquals(2, serverTrips(1).length());
		assertEquals(0, serverTrips(2).length());
		// the server refuses a trip without a direction
		assertFalse(insertTrip(""));
		assertEquals(2, serverTrips(1).length());
	}

	/**
	 * Runs GetEventsAsynctask with an optional location, icon ids and route, and formats each
	 * event as its id, its latitude to five decimals and its description.
	 */
	private List<String> events(Location location, ArrayList<Integer> icons, String... route) throws Exception {
		AtomicReference<ArrayList<EventsModel>> result = new AtomicReference<ArrayList<EventsModel>>();
		GetEventsAsynctask task = new GetEventsAsynctask(location, icons);
		task.delegate = new IncidentInterface() {
			@Override
			public void onIncidentPreexecute() {
			}

			@Override
			public void onIncidentProcessFinish(ArrayList<EventsModel> events) {
				result.set(events);
			}
		};
		// Without a route, the one-argument execute hands the task null params, which it reads as
		// no route.
		if (route.length == 0)
			AsyncTaskTools.execute(task);
		else
			AsyncTaskTools.execute(task, route);
		waitFor("the events", () -> result.get() != null);
		List<String> found = new ArrayList<String>();
		for (EventsModel event : result.get())
			found.add(event.getEventId() + " " + String.format("%.5f", event.getLatitude()) + " " + event.getDescription());
		return found;
	}

	/**
	 * With no location or route, icons 0 and 2 keep E1 and E3, whose descriptions show "-" for the
	 * unknown distance. With a location and a route, two events are kept, and E1 reads 0.00 km
	 * from the given location.
	 */
	@Test
	public void eventsAreKeptByIconOrByLongitude() throws Exception {
		List<String> incidentsAndTraffic = events(null, new ArrayList<Integer>(Arrays.asList(0, 2)));
		assertEquals(Arrays.asList("E1 28.53010 Two cars collided - km ahead, left lane closed",
				"E3 28.53012 Slow traffic - km ahead"), incidentsAndTraffic);
		Location here = new Location("");
		here.setLatitude(28.5301);
		here.setLongitude(77.3801);
		List<String> onRoute = events(here, null, "28.5601,77.3302", "28.5005,77.4205");
		assertEquals(2, onRoute.size());
		assertTrue(onRoute.get(0), onRoute.get(0).startsWith("E1 28.53010 Two cars collided 0.00 km ahead"));
		assertTrue(onRoute.get(1), onRoute.get(1).startsWith("E3 "));
	}
}
