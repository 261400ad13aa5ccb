/*
 * Lists the signed-in user's saved trips and fills in each trip's distance and travel time. A load
 * runs GetMyTripsAsynctask with the user id, and onProcessFinish shows the list and starts a chain
 * of DistanceAsyncTask calls, one trip at a time. In that chain currentTrip names the trip being
 * measured, and onDistancePostexecute stores the result and starts the next trip. Swiping a row
 * deletes the trip on the server and in tripData, and deleteTrip shifts or restarts the chain so
 * currentTrip keeps pointing at the same trip. Origins and destinations are reference ids, turned
 * into names and coordinates through the reference content provider.
 */
package com.lantefen.htms.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantefen.htms.CreateTripActivity;
import com.lantefen.htms.PlanMyTripDetailActivity;
import com.lantefen.htms.R;
import com.lantefen.htms.adapter.MyTripsAdapter;
import com.lantefen.htms.asynctask.DeleteTripAsynctask;
import com.lantefen.htms.asynctask.DistanceAsyncTask;
import com.lantefen.htms.asynctask.GetMyTripsAsynctask;
import com.lantefen.htms.database.HTMS.Reference;
import com.lantefen.htms.database.SQLGethelper;
import com.lantefen.htms.interfaces.DistanceInterface;
import com.lantefen.htms.interfaces.MyTripInterface;
import com.lantefen.htms.model.MyTripModel;
import com.lantefen.htms.utility.AsyncTaskTools;
import com.lantefen.htms.utility.Networking;
import com.lantefen.htms.utility.SwipeableRecyclerViewTouchListener;

import java.util.ArrayList;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

public class MyTripsFragment extends BaseFragment implements MyTripInterface,DistanceInterface {

	/*
	 * View
	 */
	private TextView mNotrips_Textview;
	private TwoWayView mMytrips_Listview;
	private ImageView mCreatetrip_Imageview;

	/*
	 * UI classes
	 */
	private MyTripsAdapter tripAdapter;
	/**
	 * Created in onActivityCreated, shown when a trip load starts, and cancelled in
	 * onProcessFinish and onPause.
	 */
	private ProgressDialog progressDialog;

	/*
	 * Asynctask
	 */
	private GetMyTripsAsynctask myTripsAsynctask;
	/**
	 * Holds only the most recent step of the distance chain; each step replaces it with a new
	 * task.
	 */
	private DistanceAsyncTask distanceTask;
	private DeleteTripAsynctask deleteTask;
	/**
	 * Null until the first non-empty load; positions match adapter rows and swipe positions.
	 */
	private ArrayList<MyTripModel> tripData;
	/**
	 * Index into tripData of the trip whose distance is pending. It is reset to 0 on each load and
	 * goes up by one per result; once it equals the list size, the chain is done.
	 */
	private int currentTrip = 0;

	/*
	 * Result Code
	 */
	private static final int createTripResult = 19262;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_mytrips, container, false);
		mMytrips_Listview=(TwoWayView)view.findViewById(R.id.mytrips_listview);
		mNotrips_Textview=(TextView)view.findViewById(R.id.notrips_textview);
		mCreatetrip_Imageview=(ImageView)view.findViewById(R.id.createtrip_imageview);	

		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressDialog = new ProgressDialog(this.getActivity());
		progressDialog.setMessage(this.getResources().getString(R.string.please_wait));
		progressDialog.setCancelable(false);		

		// Both views stay hidden until the first load decides which one to show.
		mMytrips_Listview.setVisibility(View.GONE);
		mNotrips_Textview.setVisibility(View.GONE);

		/*
		 * Create new trip
		 */
		mCreatetrip_Imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail screen uses the same request code; onActivityResult ignores the code
				// and reloads on any RESULT_OK.
				startActivityForResult(new Intent(getActivity(),CreateTripActivity.class), 
						createTripResult);// activity is started with requestCode

			}
		});


		// Set to false because rows are added and removed by loads and swipe deletes.
		mMytrips_Listview.setHasFixedSize(false);
		ItemClickSupport itemClick = ItemClickSupport.addTo(mMytrips_Listview);
		itemClick.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView parent, View child, int position,long id) {
				// Origin and destination are reference ids, resolved here into names and "lat,lng"
				// strings from the local reference table. Distance and time carry whatever the
				// chain has filled in so far.
				Intent tripIntent=new Intent(getActivity(), PlanMyTripDetailActivity.class);
				tripIntent.putExtra("trip_id", tripData.get(position).getTripId());
				tripIntent.putExtra("name", tripData.get(position).getTripName());
				tripIntent.putExtra("origin",getName(tripData.get(position).getOrigin()));
				tripIntent.putExtra("destination", getName(tripData.get(position).getDestination()));
				tripIntent.putExtra("origin_loc", getLatLng(tripData.get(position).getOrigin()));
				tripIntent.putExtra("destination_loc",getLatLng(tripData.get(position).getDestination()));				
				tripIntent.putExtra("direction_id", tripData.get(position).getDirection());
				tripIntent.putExtra("distance", tripData.get(position).getDistance());
				tripIntent.putExtra("time", tripData.get(position).getTime());
				startActivityForResult(tripIntent, createTripResult);

			}
		});

		/*
		 * Delete trip
		 */

		SwipeableRecyclerViewTouchListener swipeTouchListener =
				new SwipeableRecyclerViewTouchListener(mMytrips_Listview,
						new SwipeableRecyclerViewTouchListener.SwipeListener() {
					@Override
					public boolean canSwipe(int position) {
						// Every row can be swiped away.
						return true;
					}

					@Override
					public void onDismissedBySwipeLeft(RecyclerView recyclerView,
							int[] reverseSortedPositions) {
						// Positions arrive in descending order, so removing the later rows first
						// keeps the earlier indices valid. For example, [5, 2] removes row 5 and
						// then row 2, and row 2 is still the same trip.
						for (int position : reverseSortedPositions) {
							deleteTrip(position);
						}
					}

					@Override
					public void onDismissedBySwipeRight(RecyclerView recyclerView,
							int[] reverseSortedPositions) {
						// A swipe in either direction deletes the trip.
						for (int position : reverseSortedPositions) {
							deleteTrip(position);
						}
					}
				});
		mMytrips_Listview.addOnItemTouchListener(swipeTouchListener);

		/*
		 * Get trip data
		 */
		getTripData();
	
	}
	/*
	 * Get Trip data
	 */
	private void getTripData(){
		if (Networking.isNetworkAvailable(this.getActivity())) {
			myTripsAsynctask=new GetMyTripsAsynctask();
			myTripsAsynctask.delegate=this;
			// The user id from the local database is the task's only parameter.
			AsyncTaskTools.execute(myTripsAsynctask,new Integer[]{new SQLGethelper().getUserId(this.getActivity())});			

		}
		else{
			// With no network the list is hidden and the empty message is shown, even if trips
			// were loaded before.
			mMytrips_Listview.setVisibility(View.GONE);
			mNotrips_Textview.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * Get LatLong of a reference point
	 */
	private String getLatLng(int id)
	{
		String latLng="";
		// The selection is built as "id = <id>" and the projection asks only for latitude and
		// longitude.
		Cursor refCursor=this.getActivity().getContentResolver().query(Reference.CONTENT_URI, new String[]{
				Reference.COLUMN_NAME_LATITUDE,
				Reference.COLUMN_NAME_LONGITUDE
		}, Reference.COLUMN_NAME_ID +" = "+id, null, null);
		// When no reference row has this id, the result is the empty string.
		if(refCursor.getCount()>0){
			refCursor.moveToFirst();
			// Joins the two values with a comma, so latitude 28.5 and longitude 77.3 give
			// "28.5,77.3", the form passed to DistanceAsyncTask.
			latLng=refCursor.getDouble(refCursor.getColumnIndex(Reference.COLUMN_NAME_LATITUDE))+","+
					refCursor.getDouble(refCursor.getColumnIndex(Reference.COLUMN_NAME_LONGITUDE));
		}
		if(refCursor!=null)
			refCursor.close();
		return latLng;

	}

	/*
	 * Get name of a reference point
	 */
	private String getName(int id)
	{
		String name="";
		Cursor refCursor=getActivity().getContentResolver().query(Reference.CONTENT_URI, new String[]{
				Reference.COLUMN_NAME_NAME
		}, Reference.COLUMN_NAME_ID +" = "+id, null, null);
		// When no reference row has this id, the result is the empty string.
		if(refCursor.getCount()>0){
			refCursor.moveToFirst();
			name=refCursor.getString(refCursor.getColumnIndex(Reference.COLUMN_NAME_NAME));

		}
		if(refCursor!=null)
			refCursor.close();
		return name;

	}

	/*
	 * Delete Trip
	 */
	private void deleteTrip(int position){
		if (Networking.isNetworkAvailable(this.getActivity())) {
			deleteTask=new DeleteTripAsynctask();
			// The server delete is only started; the row is removed locally right away, without
			// waiting for its result.
			AsyncTaskTools.execute(deleteTask,new Integer[]{tripData.get(position).getTripId(), new SQLGethelper().getUserId(this.getActivity())});
			tripData.remove(position);
			// currentTrip stays on the trip whose distance is being fetched. If that trip is the one
			// removed, its request is dropped and the trip that takes its place is measured.
			if (position < currentTrip) {
				// Example: while trip 3 is measured, deleting row 1 moves that trip to index 2, so
				// the pointer follows it. Deleting a row after currentTrip leaves the index
				// unchanged.
				currentTrip--;
			} else if (position == currentTrip && distanceTask != null
					&& distanceTask.getStatus() != AsyncTask.Status.FINISHED) {
				distanceTask.cancel(true);
				// When the removed trip was the last one, currentTrip now equals the list size and
				// the chain ends.
				if (currentTrip < tripData.size()) {
					distanceTask=new DistanceAsyncTask();
					distanceTask.delegate=this;
					AsyncTaskTools.execute(distanceTask,new String[]{
							getLatLng(tripData.get(currentTrip).getOrigin()),
							getLatLng(tripData.get(currentTrip).getDestination())
					});
				}
			}
			// Refreshes the rows so the swiped trip disappears and the remaining ones show their
			// current values.
			tripAdapter.updateData(tripData);
			Toast.makeText(this.getActivity(), "Trip deleted", Toast.LENGTH_SHORT).show();

		}
		else
		{
			Toast.makeText(this.getActivity(), this.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}

	}
	/*
	 * On pre execute
	 */

	@Override
	public void onPreExecute() {
		// Callback from the trip load's start; it blocks the screen until onProcessFinish cancels
		// the dialog.
		progressDialog.show();

	}
	/*
	 * On process finish
	 */
	@Override
	public void onProcessFinish(ArrayList<MyTripModel> data) {
		progressDialog.cancel();
		// A distance chain left from an earlier load would move currentTrip along with the new one
		if (distanceTask != null)
			distanceTask.cancel(true);
		if(data.size()>0){
			// The chain restarts from the first trip of the new list.
			tripData=data;
			currentTrip=0;
			mMytrips_Listview.setVisibility(View.VISIBLE);
			mNotrips_Textview.setVisibility(View.GONE);
			// Each load builds a new adapter over the returned list, so tripData and the adapter
			// share the same list.
			tripAdapter=new MyTripsAdapter(data);
			mMytrips_Listview.setAdapter(tripAdapter);
			/*
			 * Distance
			 */
			if (Networking.isNetworkAvailable(this.getActivity())) {
				// Starts the chain with trip 0; each later step is started by
				// onDistancePostexecute.
				distanceTask=new DistanceAsyncTask();
				distanceTask.delegate=this;
				AsyncTaskTools.execute(distanceTask,new String[]{
						getLatLng(data.get(currentTrip).getOrigin()),
						getLatLng(data.get(currentTrip).getDestination())

				});
			}
		}
		else
		{
			// An empty result hides the list and shows the no-trips message.
			mMytrips_Listview.setVisibility(View.GONE);
			mNotrips_Textview.setVisibility(View.VISIBLE);
		}



	}
	/*
	 * Distance POST and PRE execute
	 */
	@Override
	public void onDistancePreexecute() {

	}
	@Override
	public void onDistancePostexecute(String distance, String time) {
		// The result belongs to the trip at currentTrip, which deleteTrip keeps aligned when rows
		// are removed.
		tripData.get(currentTrip).setDistance(distance);
		tripData.get(currentTrip).setTime(time);
		tripAdapter.updateData(tripData);
		// Example with 3 trips: results arrive for indices 0, 1 and 2, and after the third
		// currentTrip is 3 and no further task starts.
		currentTrip++;	
		if(currentTrip<tripData.size()){
			// If the network is gone here, the chain stops, and the remaining trips are not
			// measured until the next load.
			if (Networking.isNetworkAvailable(this.getActivity())) {
				distanceTask=new DistanceAsyncTask();
				distanceTask.delegate=this;
				AsyncTaskTools.execute(distanceTask,new String[]{
						getLatLng(tripData.get(currentTrip).getOrigin()),
						getLatLng(tripData.get(currentTrip).getDestination())

				});
			}
		}
	}

	/*
	 * on activity result
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after the create screen or the detail screen returns RESULT_OK.
		if(resultCode==Activity.RESULT_OK)
			getTripData();

	}
	@Override
	public void onPause() {

		super.onPause();
		// Dismisses the dialog so it is not left over the screen while the fragment is paused.
		progressDialog.cancel();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each task field is null until its task is first created, so each cancel sits in its own
		// try and one missing task does not skip the others.
		try{
			myTripsAsynctask.cancel(true);
		}catch(Exception e){}
		try{
			distanceTask.cancel(true);
		}catch(Exception e){}
		try{
			deleteTask.cancel(true);
		}catch(Exception e){}
		
	}

}
