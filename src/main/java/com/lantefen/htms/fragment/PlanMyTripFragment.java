/*
 * Lets the user pick a direction, then an entry and an exit point for that direction, and opens a
 * trip detail screen with the distance and time between them. Directions come from the HTMS
 * direction provider and fill the first spinner. Choosing one queries the reference provider twice
 * to refill the entry and exit spinners. Each list keeps names, ids and "lat,lon" strings at
 * matching indexes, so one spinner position reads all three. The view button starts a
 * DistanceAsyncTask with the two locations. Its post-execute callback then launches
 * PlanMyTripDetailActivity with the selection, the result and the location received as arguments.
 */
package com.lantefen.htms.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lantefen.htms.PlanMyTripDetailActivity;
import com.lantefen.htms.R;
import com.lantefen.htms.asynctask.DistanceAsyncTask;
import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.interfaces.DistanceInterface;
import com.lantefen.htms.utility.AsyncTaskTools;

import java.util.ArrayList;

/**
 * All three spinners share this fragment as their listener; onItemSelected and onNothingSelected
 * tell them apart by the parent view id.
 */
public class PlanMyTripFragment extends BaseFragment implements
		AdapterView.OnItemSelectedListener, DistanceInterface {

	private Spinner mLocation_Spinner;
	private Spinner mEntry_Spinner;
	private Spinner mExit_Spinner;
	private Button mView_Button;

	/**
	 * Zero ids and empty strings mean nothing is chosen yet; getEntryExits resets its side to
	 * these values whenever the direction changes.
	 */
	private int directionId = 0;
	private int entryId = 0;
	private int exitId = 0;
	/**
	 * Only forwarded to the detail screen, never used in the queries.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;

	private String entryName = "";
	private String entryLoc = "";
	private String exitName = "";
	private String exitLoc = "";

	/**
	 * Kept alongside the adapters' arrays so a selected position can be turned back into a name.
	 */
	private String[] entryNames;
	private String[] exitNames = null;

	/**
	 * Parallel to the spinner items: index i in each list describes the item at position i.
	 */
	private ArrayList<Integer> directionIdArray = null;
	private ArrayList<Integer> entryIdArray = null;
	private ArrayList<Integer> exitIdArray = null;
	private ArrayList<String> entryLocationArray = null;
	private ArrayList<String> exitLocationArray = null;

	private DistanceAsyncTask distanceAsynctask;
	private ProgressDialog progressDialog;

	public PlanMyTripFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_planmytrip,
				container, false);

		mLocation_Spinner = (Spinner) rootView
				.findViewById(R.id.location_spinner);
		mEntry_Spinner = (Spinner) rootView.findViewById(R.id.entry_spinner);
		mExit_Spinner = (Spinner) rootView.findViewById(R.id.exit_spinner);
		mView_Button = (Button) rootView.findViewById(R.id.view_button);

		// getDouble yields 0.0 for a missing key, so absent coordinates keep the defaults.
		if (getArguments() != null) {
			latitude = getArguments().getDouble("current_lat");
			longitude = getArguments().getDouble("current_lon");
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Non-cancelable so the user cannot dismiss it while the distance request runs; it is
		// shown in onDistancePreexecute and cancelled in onDistancePostexecute.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setCancelable(false);

		// getDirectionValues also fills directionIdArray, which the location spinner's positions
		// index into.
		ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.simple_spinner_item, getDirectionValues());
		locationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLocation_Spinner.setAdapter(locationAdapter);
		mLocation_Spinner.setOnItemSelectedListener(this);
		mEntry_Spinner.setOnItemSelectedListener(this);
		mExit_Spinner.setOnItemSelectedListener(this);

		mView_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no route without an entry and an exit
				if (entryLoc.equals("") || exitLoc.equals("")) {
					return;
				}
				// A new task on each click, since an AsyncTask instance runs only once; this
				// fragment is set as its delegate for the DistanceInterface callbacks.
				distanceAsynctask = new DistanceAsyncTask();
				distanceAsynctask.delegate = PlanMyTripFragment.this;
				AsyncTaskTools.execute(distanceAsynctask, entryLoc, exitLoc);
			}
		});
	}

	/**
	 * Reads every direction row into a name array for the spinner and a matching id list; for rows
	 * (3, North) and (7, South) it returns [North, South] and sets directionIdArray to [3, 7], so
	 * picking position 1 sets directionId to 7.
	 */
	private String[] getDirectionValues() {

		directionIdArray = new ArrayList<Integer>();

		String[] projection = new String[] { "id", "name" };
		Cursor cursor = getActivity().getContentResolver().query(
				HTMS.Direction.CONTENT_URI, projection, null, null, null);
		String[] directionArray = new String[cursor.getCount()];

		int index = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				directionArray[index] = cursor.getString(cursor
						.getColumnIndex("name"));
				directionIdArray.add(cursor.getInt(cursor
						.getColumnIndex("id")));
				index++;
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return directionArray;
	}

	/**
	 * Builds the entry list when value is "ALL ENTRY" and the exit list for any other value,
	 * limited to references of the current directionId. Each row adds its name to the returned
	 * array and to entryNames or exitNames, its id, and its coordinates joined as "lat,lon", so
	 * 3.1 and 101.6 become "3.1,101.6".
	 */
	private String[] getEntryExits(String value) {

		// The selection of the previous direction is cleared; a direction without entries or exits
		// leaves it empty
		if (value.equals("ALL ENTRY")) {
			entryIdArray = new ArrayList<Integer>();
			entryLocationArray = new ArrayList<String>();
			entryName = "";
			entryId = 0;
			entryLoc = "";
		} else {
			exitIdArray = new ArrayList<Integer>();
			exitLocationArray = new ArrayList<String>();
			exitName = "";
			exitId = 0;
			exitLoc = "";
		}

		String sortOrder = null;
		// Relies on directionId being set first; with direction 7 and value ALL EXITS this reads
		// type_name = 'ALL EXITS' and direction_id = 7.
		String selection = "type_name = '" + value + "' and "
				+ "direction_id = " + directionId;

		String[] projection = new String[] { "id", "name",
				"latitude", "longitude" };
		Cursor cursor = getActivity().getContentResolver().query(
				HTMS.Reference.CONTENT_URI, projection, selection, null,
				sortOrder);
		String[] array = new String[cursor.getCount()];

		if (value.equals("ALL ENTRY")) {
			entryNames = new String[cursor.getCount()];
		} else
			exitNames = new String[cursor.getCount()];

		int index = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				array[index] = cursor.getString(cursor
						.getColumnIndex("name"));

				if (value.equals("ALL ENTRY")) {
					entryNames[index] = cursor.getString(cursor
							.getColumnIndex("name"));
					entryIdArray.add(cursor.getInt(cursor
							.getColumnIndex("id")));
					entryLocationArray
							.add(cursor.getDouble(cursor
									.getColumnIndex("latitude"))
									+ ","
									+ cursor.getDouble(cursor
											.getColumnIndex("longitude")));
				} else {
					exitNames[index] = cursor.getString(cursor
							.getColumnIndex("name"));
					exitIdArray.add(cursor.getInt(cursor
							.getColumnIndex("id")));
					exitLocationArray
							.add(cursor.getDouble(cursor
									.getColumnIndex("latitude"))
									+ ","
									+ cursor.getDouble(cursor
											.getColumnIndex("longitude")));
				}

				index++;
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return array;
	}

	/**
	 * Rebuilds both lists for the newly chosen direction; the entry query runs before the exit
	 * query, and each resets only its own side.
	 */
	private void setEntryAndExitAdapter() {

		ArrayAdapter<String> entryAdapter = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.simple_spinner_item, getEntryExits("ALL ENTRY"));
		ArrayAdapter<String> exitAdapter = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.simple_spinner_item, getEntryExits("ALL EXITS"));

		entryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		exitAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mEntry_Spinner.setAdapter(entryAdapter);
		mExit_Spinner.setAdapter(exitAdapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		switch (parent.getId()) {
		case R.id.location_spinner:
			// directionId must be stored before the lists are rebuilt, because getEntryExits reads
			// it into its query.
			directionId = directionIdArray.get(pos);
			setEntryAndExitAdapter();
			break;
		case R.id.entry_spinner:
			// pos indexes the parallel arrays built by getEntryExits for the current direction.
			entryName = entryNames[pos];
			entryId = entryIdArray.get(pos);
			entryLoc = entryLocationArray.get(pos);
			break;
		case R.id.exit_spinner:
			exitName = exitNames[pos];
			exitId = exitIdArray.get(pos);
			exitLoc = exitLocationArray.get(pos);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Falls back to the first item; for entry and exit only when the list is not empty,
		// otherwise the cleared values stay and the view button does nothing.
		switch (parent.getId()) {
		case R.id.location_spinner:
			directionId = directionIdArray.get(0);
			break;
		case R.id.entry_spinner:
			if (entryNames.length > 0) {
				entryName = entryNames[0];
				entryId = entryIdArray.get(0);
				entryLoc = entryLocationArray.get(0);
			}
			break;
		case R.id.exit_spinner:
			if (exitNames.length > 0) {
				exitName = exitNames[0];
				exitId = exitIdArray.get(0);
				exitLoc = exitLocationArray.get(0);
			}
			break;
		}
	}

	@Override
	public void onDistancePreexecute() {
		progressDialog.show();
	}

	@Override
	public void onDistancePostexecute(String distance, String time) {
		// Closes the dialog shown in onDistancePreexecute before moving to the detail screen.
		progressDialog.cancel();

		 // Carries the chosen entry and exit, their direction, the computed distance and time, and
		 // the location received as arguments.
		 Intent intent = new Intent(getActivity(),
		 PlanMyTripDetailActivity.class);
		 intent.putExtra("entry_id", entryId);
		 intent.putExtra("exit_id", exitId);
		 intent.putExtra("direction_id", directionId);
		 intent.putExtra("origin", entryName);
		 intent.putExtra("destination", exitName);
		 intent.putExtra("origin_loc", entryLoc);
		 intent.putExtra("destination_loc", exitLoc);
		 intent.putExtra("distance", distance);
		 intent.putExtra("time", time);
		 intent.putExtra("current_lat", latitude);
		 intent.putExtra("current_lon", longitude);
		 startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cancelled task no longer closes its dialog
		progressDialog.dismiss();
		// distanceAsynctask stays null until the view button starts a task; the empty catch
		// absorbs the exception that cancel then throws.
		try {
			distanceAsynctask.cancel(true);
		} catch (Exception e) {
		}

	}
}
