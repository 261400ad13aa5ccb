/*
 * Shows one trip whose details arrive as intent extras, and lists the events found along its
 * route. onCreate fills the text views from the extras. When a network is available it also starts
 * GetEventsAsynctask, whose callbacks toggle the progress bar and fill the TwoWayView, and tapping
 * an event opens EventDetailActivity. Extras holding "name" mark a saved trip: the save button is
 * hidden and a delete menu item runs DeleteTripAsynctask, then finishes with RESULT_OK. Otherwise
 * the save button leads, for a logged-in user, through NameDialog to onNameChanged, which runs
 * InsertTripAsynctask with the same ProgressDialog that delete uses.
 */
package com.lantefen.htms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantefen.htms.adapter.EventAdapter;
import com.lantefen.htms.asynctask.DeleteTripAsynctask;
import com.lantefen.htms.asynctask.GetEventsAsynctask;
import com.lantefen.htms.asynctask.InsertTripAsynctask;
import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.database.SQLGethelper;
import com.lantefen.htms.dialog.NameDialog;
import com.lantefen.htms.interfaces.DeleteTripInterface;
import com.lantefen.htms.interfaces.IncidentInterface;
import com.lantefen.htms.interfaces.InsertTripInterface;
import com.lantefen.htms.interfaces.NameDialogInterface;
import com.lantefen.htms.model.EventsModel;
import com.lantefen.htms.utility.AsyncTaskTools;
import com.lantefen.htms.utility.Networking;

import java.util.ArrayList;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

public class PlanMyTripDetailActivity extends BaseActivity implements
		IncidentInterface, View.OnClickListener, InsertTripInterface,
		NameDialogInterface, DeleteTripInterface {

	private LinearLayout mProgressbar_Linearlayout;
	private TwoWayView mIncidents_Listview;
	private TextView mNoincidents_Textview;
	private RelativeLayout mSave_Relativelayout;

	// Asynctasks
	private GetEventsAsynctask incidentsTask;

	// objects
	private ArrayList<EventsModel> incidentsModel;
	/**
	 * Intent extras, kept as a field because getDirectionName, onCreateOptionsMenu, the delete
	 * action and onNameChanged all read from it after onCreate.
	 */
	private Bundle bundle = null;
	/**
	 * Passed to GetEventsAsynctask; null when the extras give no positive latitude.
	 */
	private Location currentLocation;

	// array of images
	private int[] incident_popup = { R.drawable.event_incidents_poopup,
			R.drawable.event_weather_poopup, R.drawable.event_traffic_poopup,
			R.drawable.event_planned_poopup };
	/**
	 * Created once in onCreate and reused by both the insert and delete flows; each flow's
	 * callback cancels it.
	 */
	private ProgressDialog progressDialog;
	private InsertTripAsynctask insertTripTask;
	private DeleteTripAsynctask deleteTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planmytripdetail);

		// Setting toolbar
		configureToolbar();

		// textviews
		TextView name_textview = (TextView) findViewById(R.id.name_textview);
		TextView location_textview = (TextView) findViewById(R.id.location_textview);
		TextView direction_textview = (TextView) findViewById(R.id.direction_textview);
		TextView distance_textview = (TextView) findViewById(R.id.distance_textview);
		TextView time_textview = (TextView) findViewById(R.id.time_textview);
		mIncidents_Listview = (TwoWayView) findViewById(R.id.incidents_listview);
		mNoincidents_Textview = (TextView) findViewById(R.id.noincidents_textview);
		mSave_Relativelayout = (RelativeLayout) findViewById(R.id.save_relativelayout);

		// linearLayout
		mProgressbar_Linearlayout = (LinearLayout) findViewById(R.id.progressbar_linearlayout);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.please_wait));

		mSave_Relativelayout.setOnClickListener(this);

		bundle = getIntent().getExtras();

		// A "name" extra marks a trip that was already saved: it gets the trip-detail title, shows
		// its name and hides the save button, and onCreateOptionsMenu keeps the delete item
		// visible.
		if (bundle.containsKey("name")) {
			getSupportActionBar().setTitle(
					getResources().getString(R.string.trip_detail));
			name_textview.setText(bundle.getString("name"));
			name_textview.setVisibility(View.VISIBLE);
			mSave_Relativelayout.setVisibility(View.GONE);
		}
		location_textview.setText(bundle.getString("origin") + " - "
				+ bundle.getString("destination"));
		direction_textview.setText(getDirectionName());
		// The distance extra is a string with " km" appended, so "12.5" is shown as "12.5 km".
		distance_textview.setText(bundle.getString("distance") + " km");
		time_textview.setText(bundle.getString("time"));

		// A missing key reads as 0.0, so only a latitude above zero builds a location; zero or
		// negative values leave currentLocation null for the events task.
		if (bundle.getDouble("current_lat") > 0) {
			currentLocation = new Location("");
			currentLocation.setLatitude(bundle.getDouble("current_lat"));
			currentLocation.setLongitude(bundle.getDouble("current_lon"));
		} else {
			currentLocation = null;
		}

		mIncidents_Listview.setHasFixedSize(true);
		ItemClickSupport itemClick = ItemClickSupport
				.addTo(mIncidents_Listview);

		// Each tap reads incidentsModel at the tapped position, and that field is only set once
		// onIncidentProcessFinish finds events.
		itemClick
				.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

					@Override
					public void onItemClick(RecyclerView parent, View child,
							int position, long id) {

						Intent incidentIntent = new Intent(
								PlanMyTripDetailActivity.this,
								EventDetailActivity.class);
						incidentIntent.putExtra("incident",
								incidentsModel.get(position).getEvent() + " - "
										+ incidentsModel.get(position)
												.getEventSubtype());
						incidentIntent.putExtra("detail", incidentsModel
								.get(position).getDescription());
						// getImageIcon indexes the four popup drawables, so it must lie between 0
						// and 3.
						incidentIntent.putExtra("image", incident_popup[incidentsModel
								.get(position).getImageIcon()]);
						startActivity(incidentIntent);
					}
				});

		// get incidents
		if (Networking.isNetworkAvailable(this)) {
			incidentsTask = new GetEventsAsynctask(currentLocation, null);
			incidentsTask.delegate = this;

			// The origin and destination location strings from the extras are the task's two
			// parameters.
			AsyncTaskTools.execute(incidentsTask, bundle.getString("origin_loc"),
					bundle.getString("destination_loc"));
		} else {
			// Offline, no task is created, so incidentsTask stays null and the list is replaced by
			// the no-incidents text.
			mIncidents_Listview.setVisibility(View.GONE);
			mNoincidents_Textview.setVisibility(View.VISIBLE);
		}

	}// end of oncreate method

	// onCreate ends

	private void configureToolbar() {
		Toolbar mainToolbar = (Toolbar) findViewById(R.id.toolbar);

		if (mainToolbar != null) {
			setSupportActionBar(mainToolbar);
			getSupportActionBar().setTitle(
					getResources().getString(R.string.plan_my_trip_detail));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Looks up the direction name for the "direction_id" extra through the content provider and
	 * returns the name column of the first row, or an empty string when no row matches.
	 */
	private String getDirectionName() {
		String direction = "";

		Cursor cursor = getContentResolver().query(HTMS.Direction.CONTENT_URI,
				new String[] { "name" },
				"id = " + bundle.getInt("direction_id"),
				null, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			direction = cursor.getString(cursor
					.getColumnIndex("name"));
		}

		if (cursor != null) {
			cursor.close();
		}

		return direction;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_trip, menu);
		// Only saved trips, marked by a "name" extra, offer the delete item.
		if (!bundle.containsKey("name")) {
			menu.findItem(R.id.menu_delete).setVisible(false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home: {
			onBackPressed();
			break;
		}
		case R.id.menu_delete:
			// The dialog shown here stays up until onTripDeleted cancels it or onDestroy dismisses
			// it.
			if (Networking.isNetworkAvailable(PlanMyTripDetailActivity.this)) {
				progressDialog.show();
				deleteTask = new DeleteTripAsynctask();
				deleteTask.delegate = this;

				// The trip id and the user id are passed in this order.
				AsyncTaskTools.execute(deleteTask,
						bundle.getInt("trip_id"),
						new SQLGethelper()
								.getUserId(PlanMyTripDetailActivity.this));
			} else {
				showDialog_singlebutton(getResources().getString(
						R.string.no_network));
			}
			break;
		}
		// Every item, handled or not, is reported as consumed.
		return true;

	}

	@Override
	public void onIncidentPreexecute() {

		mProgressbar_Linearlayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void onIncidentProcessFinish(ArrayList<EventsModel> incidentsModel) {

		mProgressbar_Linearlayout.setVisibility(View.GONE);

		// check incidents
		if (incidentsModel.size() > 0
				&& !incidentsModel.get(0).getEvent().equals("")) {

			// Stored in the field so the item click listener can read entries by position.
			this.incidentsModel = incidentsModel;
			mIncidents_Listview.setVisibility(View.VISIBLE);
			mNoincidents_Textview.setVisibility(View.GONE);
			mIncidents_Listview.setAdapter(new EventAdapter(incidentsModel));
			
		} else {
			
			mIncidents_Listview.setVisibility(View.GONE);
			mNoincidents_Textview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only a login status of 2 lets the user name and save the trip; any other value shows the
		// login dialog instead.
		if (getLoginStatus() == 2) {
			NameDialog dialog = new NameDialog();
			dialog.delegate=this;
			// NameDialog reports the entered name back through onNameChanged.
			dialog.displayEnterNameDialog(this);
		} else {
			loginDialog();
		}
	}

	@Override
	public void onInsertTripComplete(boolean result) {
		// Closes the dialog shown by onNameChanged before reporting the outcome.
		progressDialog.cancel();

		// On success the save button is also hidden, so this screen no longer offers saving the
		// same trip.
		if (result) {
			// success
			mSave_Relativelayout.setVisibility(View.GONE);
			showDialog_singlebutton(getResources().getString(
					R.string.success_trip_insert));

		} else {
			showDialog_singlebutton(getResources().getString(
					R.string.failed_trip_insert));

		}
	}

	@Override
	public void onNameChanged(String name) {

		// The task receives seven strings in this order: name, distance, entry id, exit id,
		// direction id, user id and time. Integer extras are converted with String.valueOf, so a
		// missing one is sent as "0".
		if (Networking.isNetworkAvailable(PlanMyTripDetailActivity.this)) {
			progressDialog.show();
			insertTripTask = new InsertTripAsynctask();
			insertTripTask.delegate = this;
			AsyncTaskTools.execute(insertTripTask, name,
					bundle.getString("distance"),
					String.valueOf(bundle.getInt("entry_id")),
					String.valueOf(bundle.getInt("exit_id")),
					String.valueOf(bundle.getInt("direction_id")),
					String.valueOf(new SQLGethelper()
							.getUserId(PlanMyTripDetailActivity.this)),
					bundle.getString("time"));

		} else {
			showDialog_singlebutton(getResources().getString(
					R.string.no_network));
		}
	}

	@Override
	public void onTripDeleted() {
		progressDialog.cancel();
		Toast.makeText(PlanMyTripDetailActivity.this, "Trip deleted",
				Toast.LENGTH_LONG).show();
		Intent resultIntent = new Intent();
		// The caller receives RESULT_OK with "CREATED" set to true, and the activity then closes.
		resultIntent.putExtra("CREATED", true);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A task may be null if it was never started. Failures while cancelling are ignored.
		try {
			incidentsTask.cancel(true);
		} catch (Exception e) {

		}
		try {
			insertTripTask.cancel(true);
		} catch (Exception e) {

		}
		try {
			deleteTask.cancel(true);
		} catch (Exception e) {

		}
		// A cancelled task no longer closes the dialog
		progressDialog.dismiss();
	}

}
