/*
 * Robolectric tests of the map screen and the screens reached from it. Each test starts the app
 * through the AppHarness helpers and drives the UI with clicks, menu items and drawer positions.
 * It then checks views, the intents the screen starts, stored filter rows, or results fed back
 * through the activity shadow. Markers are fetched by kind from the harness and clicked, which
 * fills the attribute panel or opens a detail activity. That activity is then built from the exact
 * intent the map started. The fixed counts and texts are what each test expects from the harness's
 * data.
 */
package com.lantefen.htms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.lantefen.htms.fragment.AboutFragment;
import com.lantefen.htms.fragment.MyTripsFragment;
import com.lantefen.htms.fragment.PlanMyTripFragment;
import com.lantefen.htms.fragment.ReportFragment;
import com.lantefen.htms.utility.MapPloter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MapTest extends AppHarness {

	/**
	 * Casts the view found by id to TextView, so an id naming another kind of view throws
	 * ClassCastException and an unknown id throws NullPointerException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void mapShowsTheSavedFiltersLayers() throws Exception {
		HtmsActivity map = startMap();
		// Only the reference layer is polled; the event, CCTV and VMS counts are asserted right
		// after, so those layers must already be placed once the twelve reference markers exist.
		// VMS is zero because no VMS filter row is stored in this test.
		waitFor("reference markers", () -> markers(map, "reference").size() == 12);
		assertEquals(4, markers(map, "event").size());
		assertEquals(2, markers(map, "cctv").size());
		assertEquals(0, markers(map, "vms").size());
		SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
		assertTrue(fragment.getMap().isTrafficEnabled());
		// both directions selected: the LHS bearing
		assertEquals(130, fragment.getMap().getCameraPosition().bearing, 0);
		// Both notification messages appear in one text view, joined by a comma and a space.
		assertEquals("Toll plaza lane 3 closed for repairs, Speed limit 100 km/h", text(map, R.id.notification_textview));
		assertEquals(View.VISIBLE, map.findViewById(R.id.notification_linearlayout).getVisibility());
		// The map's top padding leaves room for the filter image strip plus 20 pixels; with a
		// filter image size of 42 the padding is 62.
		assertEquals(map.getReferenceFilterImageSize() + 20, fragment.getView().getPaddingTop());
		// The weather panel is awaited separately, so its visibility can lag behind the markers;
		// the temperature text carries the degree sign.
		waitFor("the weather panel", () -> map.findViewById(R.id.weather_linearlayout).getVisibility() == View.VISIBLE);
		assertEquals("18\u00B0C", text(map, R.id.temperature_textview));
	}

	@Test
	public void markerTapsShowThePanelAndOpenTheDetailScreens() throws Exception {
		HtmsActivity map = startMap();
		// A tap on an event marker fills the attribute panel under the map instead of opening a
		// screen; tapping that panel is what starts EventDetailActivity.
		markers(map, "event").get(0).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.attribute_linearlayout).getVisibility());
		assertEquals("INCIDENT - Accident", text(map, R.id.name_textview));
		// The distance must have two decimals and a " km" suffix; the text is also the assertion
		// message, so a failure shows what was displayed.
		assertTrue(text(map, R.id.distance_textview), text(map, R.id.distance_textview).matches("\\d+\\.\\d\\d km"));
		click(map, R.id.attribute_linearlayout);
		// The intent the map started is passed to start, so the detail screen runs with exactly
		// the extras the map put in it.
		Intent eventIntent = waitForStart(map, EventDetailActivity.class);
		EventDetailActivity event = start(EventDetailActivity.class, eventIntent);
		assertEquals("INCIDENT - Accident", text(event, R.id.incident_textview));
		// The detail text embeds the same two-decimal distance inside the incident description.
		assertTrue(text(event, R.id.incidentdetail_textview).matches("Two cars collided \\d+\\.\\d\\d km ahead, left lane closed"));

		// The same panel is reused for an ECB marker, which also turns on the ECB image view.
		markers(map, "ecb").get(0).performClick();
		assertEquals("ECB 4", text(map, R.id.name_textview));
		assertEquals(View.VISIBLE, map.findViewById(R.id.ecb_atr_imageview).getVisibility());

		// The reference markers are awaited again before the first one is tapped, so the tap
		// cannot hit an empty list.
		waitFor("reference markers", () -> markers(map, "reference").size() == 12);
		markers(map, "reference").get(0).performClick();
		assertEquals("Sector 18 Entry", text(map, R.id.name_textview));
		assertEquals("Noida to Greater Noida", text(map, R.id.atr_direction_textview));
		click(map, R.id.attribute_linearlayout);
		ReferenceActivity reference = start(ReferenceActivity.class, waitForStart(map, ReferenceActivity.class));
		ListView steps = (ListView) reference.findViewById(R.id.direction_listview);
		// The route list gets its adapter only once the route is loaded, so the step count is read
		// after waiting for it.
		waitFor("the route", () -> steps.getAdapter() != null);
		assertEquals(2, steps.getAdapter().getCount());
		assertEquals("Entry from the Sector 18 slip road", text(reference, R.id.description_textview));
		assertEquals("Noida to Greater Noida", text(reference, R.id.direction_textview));
		assertTrue(text(reference, R.id.distance_textview).endsWith(" km"));
		assertTrue(text(reference, R.id.time_textview).endsWith("mins"));
	}

	@Test
	public void cctvScreenShowsTheCameraPictureOrThePlaceholder() throws Exception {
		// xhdpi gives a density of 2, so the 50 dp margin checked below comes to 100 pixels.
		RuntimeEnvironment.setQualifiers("xhdpi");
		HtmsActivity map = startMap();
		markers(map, "cctv").get(0).performClick();
		Intent intent = waitForStart(map, CCTVDetailActivity.class);
		// A CCTV marker opens its detail screen directly, with no panel step, and names the camera
		// in the DESCRIPTION extra.
		assertEquals("CCTV12", intent.getStringExtra("DESCRIPTION"));
		CCTVDetailActivity camera = start(CCTVDetailActivity.class, intent);
		waitFor("the camera picture", () -> camera.findViewById(R.id.cctc_progressBar).getVisibility() == View.GONE);
		BitmapDrawable picture = (BitmapDrawable) ((android.widget.ImageView) camera.findViewById(R.id.cctvImage_imageView)).getDrawable();
		// The image view's layout width is set to the bitmap's width, which in turn is the screen
		// width less the margin.
		assertEquals(camera.findViewById(R.id.cctvImage_imageView).getLayoutParams().width, picture.getBitmap().getWidth());
		// the picture is as wide as the screen, less a 50 dp margin
		int screenWidth = camera.getResources().getDisplayMetrics().widthPixels;
		assertEquals(screenWidth - 100, picture.getBitmap().getWidth());

		// a picture that arrives while the screen is paused starts no refresh until the screen resumes
		ActivityController<CCTVDetailActivity> paused;
		// The lock on server is held only inside this block, so the camera request can be answered
		// only after pause() has run.
		synchronized (server) {
			// the server answers no request before the screen is paused
			paused = Robolectric.buildActivity(CCTVDetailActivity.class, new Intent().putExtra("DESCRIPTION", "CCTV7")).setup().pause();
		}
		// Once the lock is released the picture arrives while the screen is still paused; the
		// progress bar going away shows it arrived.
		waitFor("the camera picture", () -> paused.get().findViewById(R.id.cctc_progressBar).getVisibility() == View.GONE);
		// refreshTimer is private, so it is read by reflection and its CountDownTimer shadow
		// reports whether start() was called.
		Field refreshTimer = CCTVDetailActivity.class.getDeclaredField("refreshTimer");
		refreshTimer.setAccessible(true);
		ShadowCountDownTimer timer = Shadow.extract(refreshTimer.get(paused.get()));
		assertFalse(timer.hasStarted());
		paused.resume();
		assertTrue(timer.hasStarted());

		// For CCTV99 the test expects no picture within 2 seconds: the progress bar stays and a
		// placeholder drawable keeps WRAP_CONTENT width instead of the screen-wide size.
		CCTVDetailActivity missing = start(CCTVDetailActivity.class, new Intent().putExtra("DESCRIPTION", "CCTV99"));
		runFor(2000);
		assertEquals(View.VISIBLE, missing.findViewById(R.id.cctc_progressBar).getVisibility());
		android.widget.ImageView placeholder = (android.widget.ImageView) missing.findViewById(R.id.cctvImage_imageView);
		assertNotNull(placeholder.getDrawable());
		assertEquals(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, placeholder.getLayoutParams().width);
	}

	@Test
	public void vmsMarkerOpensItsScreenWhenItsFilterIsStored() throws Exception {
		// The VMS filter row is inserted through the content provider after startApp but before
		// HtmsActivity starts, so the map reads it when it loads its layers; startMap is not used
		// for that reason.
		startApp();
		android.content.ContentValues vms = new android.content.ContentValues();
		vms.put("id", 3);
		vms.put("type", "VMS");
		vms.put("is_direction", 1);
		vms.put("is_equipment", 0);
		vms.put("is_event", 1);
		app.getContentResolver().insert(com.lantefen.htms.database.HTMS.Filter.CONTENT_URI, vms);
		HtmsActivity map = start(HtmsActivity.class, null);
		// With the VMS row stored, the map shows two VMS markers, where the saved-filters test
		// sees none.
		waitFor("VMS markers", () -> markers(map, "vms").size() == 2);
		markers(map, "vms").get(0).performClick();
		VMSDetailActivity screen = start(VMSDetailActivity.class, waitForStart(map, VMSDetailActivity.class));
		assertEquals("VMS 1", text(screen, R.id.description_textview));
	}

	/**
	 * Collects the header text of each child of filters_linearlayout, in order; every child must
	 * contain a header_textview or the lookup throws.
	 */
	private static List<String> headers(FilterActivity filter) {
		LinearLayout sections = (LinearLayout) filter.findViewById(R.id.filters_linearlayout);
		List<String> headers = new ArrayList<String>();
		for (int i = 0; i < sections.getChildCount(); i++)
			headers.add(((TextView) sections.getChildAt(i).findViewById(R.id.header_textview)).getText().toString());
		return headers;
	}

	/** The row with this text in the filter screen. */
	private static View row(FilterActivity filter, String name) {
		// findViewsWithText matches any view whose text contains name, ignoring case, and the
		// first match's parent is returned; no match throws IndexOutOfBoundsException.
		ArrayList<View> found = new ArrayList<View>();
		filter.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		return (View) found.get(0).getParent();
	}

	@Test
	public void filterScreenTogglesRowsAndTheMapAppliesThem() throws Exception {
		HtmsActivity map = startMap();
		// The filter menu item starts FilterActivity for a result; the same request intent is
		// reused for both filter screens below.
		shadowOf(map).clickMenuItem(R.id.menu_filter);
		ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(FilterActivity.class.getName(), request.intent.getComponent().getClassName());

		// Leaving the first filter screen with back, without applying, must report
		// RESULT_CANCELED.
		FilterActivity unchanged = start(FilterActivity.class, request.intent);
		waitFor("the sections", () -> headers(unchanged).size() == 5);
		unchanged.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());

		FilterActivity filter = start(FilterActivity.class, request.intent);
		waitFor("the sections", () -> headers(filter).size() == 5);
		assertEquals(List.of("DIRECTION", "EQUIPMENT", "EVENT", "EMERGENCIES", "UTILITIES"), headers(filter));
		ArrayList<View> vms = new ArrayList<View>();
		// The filter screen lists no VMS row, matching the filter table, which leaves VMS out.
		filter.getWindow().getDecorView().findViewsWithText(vms, "VMS", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(vms.isEmpty());
		row(filter, "CCTV").performClick();
		assertEquals(filter.getResources().getColor(R.color.dusty_gray), ((TextView) row(filter, "CCTV").findViewById(R.id.filter_textview)).getCurrentTextColor());
		assertEquals(0, rows(com.lantefen.htms.database.HTMS.Filter.CONTENT_URI, "id = 0 and is_equipment = 0"));
		// One Hospital tap removes the row with id 3 and all three flags set, and a second tap
		// brings it back, so each tap is written to the filter table at once.
		row(filter, "Hospital").performClick();
		assertEquals(0, rows(com.lantefen.htms.database.HTMS.Filter.CONTENT_URI, "id = 3 and is_direction = 1 and is_equipment = 1 and is_event = 1"));
		row(filter, "Hospital").performClick();
		assertEquals(1, rows(com.lantefen.htms.database.HTMS.Filter.CONTENT_URI, "id = 3 and is_direction = 1 and is_equipment = 1 and is_event = 1"));
		click(filter, R.id.apply_relativelayout);
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

		// Feeding RESULT_OK and the filter's result intent back to the map makes it redraw: the
		// CCTV markers go while the twelve reference markers stay.
		shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		waitFor("the CCTV markers to go", () -> markers(map, "cctv").isEmpty() && markers(map, "reference").size() == 12);
	}

	@Test
	public void reportByPhotoMailsThePictureAndByPhoneCallsTheReportNumber() throws Exception {
		HtmsActivity map = startMap();
		// Android/data is created on external storage first; the test then expects the photo file
		// named by EXTRA_OUTPUT to exist.
		new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
		// A stub camera activity is registered for ACTION_IMAGE_CAPTURE so that the package
		// manager shadow resolves a handler for the capture intent.
		ResolveInfo cameraApp = new ResolveInfo();
		cameraApp.activityInfo = new ActivityInfo();
		cameraApp.activityInfo.packageName = "com.example.camera";
		cameraApp.activityInfo.name = "com.example.camera.Capture";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);

		shadowOf(map).clickMenuItem(R.id.menu_cam);
		ShadowActivity.IntentForResult capture = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(new File(photo.getPath()).exists());
		// The capture result carries an empty intent, so the photo is found through the
		// EXTRA_OUTPUT Uri; the mail intent streams that same Uri.
		shadowOf(map).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		Intent mail = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(photo, mail.getParcelableExtra(Intent.EXTRA_STREAM));

		shadowOf(map).clickMenuItem(R.id.menu_call);
		Intent call = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent dials the report_number string under the tel: scheme.
		assertEquals("tel:" + app.getString(R.string.report_number), call.getDataString());
	}

	@Test
	public void drawerSwitchesTheViewAndTheTitle() throws Exception {
		HtmsActivity map = startMap();
		Toolbar toolbar = (Toolbar) map.findViewById(R.id.toolbar);
		String[] titles = app.getResources().getStringArray(R.array.menu_items);
		// Indexed by drawer position; position 0 is the map itself, which has no content fragment,
		// hence null.
		Class<?>[] contents = { null, MyTripsFragment.class, PlanMyTripFragment.class, ReportFragment.class, AboutFragment.class };
		// The four fragment screens are visited first and the map last, so the return to the map
		// is also checked.
		for (int position : new int[] { 1, 2, 3, 4, 0 }) {
			clickDrawer(map, position);
			assertEquals(titles[position], map.getSupportActionBar().getTitle());
			// The filter menu item and the map container are visible only at position 0.
			assertEquals(position == 0, toolbar.getMenu().findItem(R.id.menu_filter).isVisible());
			assertEquals(position == 0, map.findViewById(R.id.mapview_relativelayout).getVisibility() == View.VISIBLE);
			if (position > 0) {
				Fragment content = map.getSupportFragmentManager().findFragmentById(R.id.content_framelayout);
				assertSame(contents[position], content.getClass());
			}
		}
	}

	@Test
	public void aboutAndReportScreens() throws Exception {
		HtmsActivity map = startMap();
		// Drawer position 4 shows the About text and position 3 the report screen, whose call
		// button dials the same number as the menu item.
		clickDrawer(map, 4);
		assertNotNull(findText(map, app.getString(R.string.about_text)));
		clickDrawer(map, 3);
		assertNotNull(findText(map, app.getString(R.string.report_number)));
		click(map, R.id.call_button);
		Intent call = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + app.getString(R.string.report_number), call.getDataString());
	}

	private static View findText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Searches only the content frame, by contained text, ignoring case, and returns null when
		// nothing matches so that assertNotNull reports it.
		activity.findViewById(R.id.content_framelayout).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	@Test
	public void weatherPanelShowsTheServersWeather() throws Exception {
		HtmsActivity map = startMap();
		LinearLayout panel = (LinearLayout) map.findViewById(R.id.weather_linearlayout);
		// The panel is hidden first, so the wait below shows that displayWeather itself made it
		// visible.
		panel.setVisibility(View.GONE);
		// A separate MapPloter instance fills the map's own weather views.
		MapPloter plotter = new MapPloter();
		plotter.displayWeather(panel, (TextView) map.findViewById(R.id.temperature_textview),
				(TextView) map.findViewById(R.id.road_temp_textview), (TextView) map.findViewById(R.id.humidity_textview),
				(TextView) map.findViewById(R.id.wind_speed_textview), (TextView) map.findViewById(R.id.visibility_textview),
				android.view.animation.AnimationUtils.loadAnimation(map, R.anim.slide_in_right));
		waitFor("the weather panel", () -> panel.getVisibility() == View.VISIBLE);
		// runWeather is cleared as soon as the panel is visible, before the texts are read.
		plotter.runWeather = false;
		// Each value has its own suffix: a degree sign for road temperature, % for humidity, km/h
		// for wind and km for visibility.
		assertEquals("21\u00B0", text(map, R.id.road_temp_textview));
		assertEquals("64%", text(map, R.id.humidity_textview));
		assertEquals("12 km/h", text(map, R.id.wind_speed_textview));
		assertEquals("2.5 km", text(map, R.id.visibility_textview));
	}
}
