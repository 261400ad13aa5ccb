/*
 * Shows one reference entry. Its title comes from the extras, and its description and direction
 * name come from two content provider lookups. Route directions come from DirectionAsyncTask,
 * started with the "FROM" and "TO" extras. The task's callbacks show the progress bar, then fill
 * the directions list and the duration and distance views.
 */
package com.lantefen.htms;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantefen.htms.adapter.DirectionAdapter;
import com.lantefen.htms.asynctask.DirectionAsyncTask;
import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.interfaces.DirectionsInterface;
import com.lantefen.htms.model.DirectionModel;
import com.lantefen.htms.utility.AsyncTaskTools;

public class ReferenceActivity extends BaseActivity implements
		DirectionsInterface {

	private LinearLayout mProgressbar_Linearlayout;
	private ListView direction_listview;
	private TextView time_textview;
	private TextView distance_textview;
	/**
	 * Written as a side effect of getDirectionName; stays empty when no direction row matches.
	 */
	private String direction = "";

	private DirectionAsyncTask directionTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reference);

		configureToolbar();

		// textviews
		time_textview = (TextView) findViewById(R.id.time_textview);
		distance_textview = (TextView) findViewById(R.id.distance_textview);
		TextView summary_textview = (TextView) findViewById(R.id.summary_textview);
		TextView direction_textview = (TextView) findViewById(R.id.direction_textview);
		TextView description_textview = (TextView) findViewById(R.id.description_textview);
		direction_listview = (ListView) findViewById(R.id.direction_listview);

		mProgressbar_Linearlayout = (LinearLayout) findViewById(R.id.progressbar_linearlayout);

		Bundle bundle = getIntent().getExtras();
		directionTask = new DirectionAsyncTask();
		directionTask.delegate = this;
		
		// Started before the description lookups; its results arrive later through
		// onDirectionPostexecute.
		AsyncTaskTools.execute(directionTask,bundle.getString("FROM"),bundle.getString("TO"));

		summary_textview.setText(bundle.getString("TITLE"));
		// This call must come before the next line, because getDescription sets the direction
		// field that the next line displays.
		description_textview.setText(getDescription(bundle.getString("ID")));
		direction_textview.setText(direction);
		getSupportActionBar().setTitle(bundle.getString("TITLE"));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home: {
			onBackPressed();
			break;
		}
		}
		return true;

	}

	private void configureToolbar() {
		Toolbar mainToolbar = (Toolbar) findViewById(R.id.toolbar);

		if (mainToolbar != null) {
			setSupportActionBar(mainToolbar);
			// Blank until onCreate sets the "TITLE" extra as the title.
			getSupportActionBar().setTitle("");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Queries the reference row with the given id, returns its description or an empty string, and
	 * passes its direction_id on to getDirectionName.
	 */
	private String getDescription(String id) {
		String description = "";

		Cursor cursor = getContentResolver().query(
				HTMS.Reference.CONTENT_URI,
				new String[] { "description",
						"direction_id" },
				"id = " + id, null, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			description = cursor.getString(cursor
					.getColumnIndex("description"));
			getDirectionName(cursor.getString(cursor
					.getColumnIndex("direction_id")));
		}

		if (cursor != null) {
			cursor.close();
		}

		return description;
	}

	/**
	 * Sets the direction field to the name of the first matching direction row and returns
	 * nothing; the field keeps its previous value if no row matches.
	 */
	private void getDirectionName(String id) {
		Cursor cursor = getContentResolver().query(
				HTMS.Direction.CONTENT_URI,
				new String[] { "name" },
				"id = " + id, null, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			direction = cursor.getString(cursor
					.getColumnIndex("name"));
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public void onDirectionPreexecute() {
		mProgressbar_Linearlayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDirectionPostexecute(boolean result,
			DirectionModel directionModel) {
		mProgressbar_Linearlayout.setVisibility(View.GONE);
		// The list becomes visible only once directions have arrived, replacing the progress bar.
		direction_listview.setVisibility(View.VISIBLE);
		direction_listview.setAdapter(new DirectionAdapter(this,
				directionModel));
		time_textview.setText(directionModel.getDuration());
		distance_textview.setText(directionModel.getDistance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task is created in onCreate; any exception from cancelling it is ignored.
		try {
			directionTask.cancel(true);
		} catch (Exception e) {

		}
	}
}
