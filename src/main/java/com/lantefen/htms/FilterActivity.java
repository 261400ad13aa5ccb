/*
 * Shows a screen of filter checkboxes whose state is kept as rows in the HTMS.Filter content
 * provider table, not in memory. onCreate starts a background task for the direction, emergency
 * and utility type lists. Its callback rebuilds five sections: direction, equipment, events,
 * emergencies and utilities. It then starts a reference download at most once, and only with
 * network; that download's callback reloads the lists if anything changed. Each row reads its
 * checked state from the provider, and a tap deletes or inserts a row and sets isDataChanged.
 * Leaving returns RESULT_OK with a FILTER extra only after at least one toggle.
 */
package com.lantefen.htms;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantefen.htms.asynctask.GetAllFiltersAsynctask;
import com.lantefen.htms.asynctask.GetAllReferencesAsynctask;
import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.interfaces.GetAllFilterInterface;
import com.lantefen.htms.interfaces.GetAllReferencesInterface;
import com.lantefen.htms.utility.AsyncTaskTools;
import com.lantefen.htms.utility.Networking;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the delegate for both background tasks, so their results come back through
 * onFilterPostexecute and onReferenceDownloadComplete.
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener, GetAllFilterInterface, GetAllReferencesInterface{

	/**
	 * Used verbatim as the section header texts.
	 */
	final String directionCategoryName = "DIRECTION";
	final String equipmentCategoryName = "EQUIPMENT";
	final String eventCategoryName = "EVENT";
	final String emergencyCategoryName = "EMERGENCIES";
	final String utilityCategoryName = "UTILITIES";

	private LinearLayout mFilters_Linearlayout;
	private RelativeLayout mApply_Relativelayout;

	/**
	 * Set by every checkbox toggle and read by onBackPressed to decide whether the caller is told
	 * to refresh.
	 */
	private boolean isDataChanged = false;

	/**
	 * Only the id column is requested because isFieldChecked cares only whether a matching row
	 * exists.
	 */
	private String[] filter_projection = { "id" };
	private GetAllFiltersAsynctask filterTask;
	private GetAllReferencesAsynctask referencesTask;

	/**
	 * Assigned in onFilterPostexecute. Direction maps are read by the keys "id", "name" and
	 * "type". Emergency and utility maps are read by "type_id", "type_name" and "category_image".
	 */
	private ArrayList<HashMap<String, String>> directionTypes;
	private ArrayList<HashMap<String, String>> emergencyTypes;
	private ArrayList<HashMap<String, String>> utilityTypes = null;

	/**
	 * Parallel to equipmentImages. Index i gives the label and icon, and i itself is stored as the
	 * filter id, so reordering entries changes which saved rows match.
	 */
	private String[] equipment = {"CCTV","ECB","Traffic","VMS","Weather (met)"};
	private int[] equipmentImages = {R.drawable.filter_cam, R.drawable.filter_ecb, R.drawable.filter_traffic, R.drawable.filter_vms, R.drawable.filter_weather};

	/**
	 * Parallel to eventImages. The index is stored as the filter id, as with equipment.
	 */
	private String[] events = {"Incident","Weather","Traffic","Planned"};
	private int[] eventImages = {R.drawable.event_incidents, R.drawable.event_weather, R.drawable.event_traffic, R.drawable.event_planned};

	/**
	 * Cleared only when the reference task is actually started, so the download runs at most once
	 * per activity instance.
	 */
	private boolean isFirstAttempt = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);

		configureToolbar();

		mFilters_Linearlayout = (LinearLayout) findViewById(R.id.filters_linearlayout);
		mApply_Relativelayout = (RelativeLayout) findViewById(R.id.apply_relativelayout);		
		mApply_Relativelayout.setOnClickListener(this);

		// The sections are built later in onFilterPostexecute, once the task delivers the type
		// lists.
		getFilterData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		// Returns true for every item, so no menu item falls through to the superclass.
		return true;
	}

	private void configureToolbar() {
		Toolbar mainToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mainToolbar != null) {
			setSupportActionBar(mainToolbar);
			getSupportActionBar().setTitle(getResources().getString(R.string.filter));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onClick(View view) {
		// Apply simply leaves like Back: each tap has already written its change, so nothing is
		// left to save here.
		switch (view.getId()) {
		case R.id.apply_relativelayout:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void getFilterData(){
		filterTask = new GetAllFiltersAsynctask(this);
		filterTask.delegate = this;
		AsyncTaskTools.execute(filterTask);
	}

	/**
	 * The category is marked by which flag is 0: direction (0,1,1), equipment (1,0,1), event
	 * (1,1,0), while emergency and utility rows use (1,1,1). For example, isFieldChecked(2, 1, 0,
	 * 1) matches "id = 2 and is_direction = 1 and is_equipment = 0 and is_event = 1", the stored
	 * Traffic equipment row.
	 */
	private boolean isFieldChecked(int id, int isDirection, int isEquipment, int isIncident){

		boolean isChecked = false;
		try{
			String where = "id = "+id+" and "+
					"is_direction = "+isDirection+" and "+
					"is_equipment = "+isEquipment+" and "+
					"is_event = "+isIncident;

			// If the query returns null, getCount throws, the catch swallows it, and the row reads
			// as unchecked.
			Cursor cursor = getContentResolver().query(HTMS.Filter.CONTENT_URI,filter_projection,where, null,null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				isChecked = true;
			}

			if(cursor!=null){
				cursor.close(); 
			}
		}catch(Exception e){}

		return isChecked;
	}

	private void displayDirection(){

		View sectionView = View.inflate(this, R.layout.view_filter, null);
		TextView header_textview = (TextView) sectionView.findViewById(R.id.header_textview);
		LinearLayout section_linearlayout = (LinearLayout) sectionView.findViewById(R.id.filters_linearlayout);
		header_textview.setText(directionCategoryName);

		for(int i=0;i<directionTypes.size();i++){

			View detailsView = View.inflate(this, R.layout.view_filter_detail, null);
			final RelativeLayout details_relativelayout = (RelativeLayout) detailsView.findViewById(R.id.details_relativelayout);
			final ImageView image = (ImageView) detailsView.findViewById(R.id.filter_imageview);
			final TextView filter_textview = (TextView) detailsView.findViewById(R.id.filter_textview);
			final ImageView filter_checkbox = (ImageView) detailsView.findViewById(R.id.filter_checkbox);

			// The view id is set to the list index so the click listener can find its entry
			// through v.getId() instead of capturing the loop variable.
			details_relativelayout.setId(i);
			image.setVisibility(View.GONE);
			filter_textview.setText(directionTypes.get(i).get("name"));

			// Integer.valueOf runs outside the try in isFieldChecked, so a non-numeric id string
			// throws here.
			boolean isChecked = isFieldChecked(Integer.valueOf(directionTypes.get(i).get("id")), 0, 1, 1);
			filter_textview.setTextColor(isChecked ? getResources().getColor(R.color.trinidad) : getResources().getColor(R.color.dusty_gray));
			filter_checkbox.setImageResource(isChecked ? R.drawable.ic_checkbox_oc : R.drawable.ic_checkbox);

			details_relativelayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The state is queried again on every tap rather than kept in the row, so the
					// toggle always follows what is stored.
					if(isFieldChecked(Integer.valueOf(directionTypes.get(v.getId()).get("id")), 0, 1, 1)){

						filter_checkbox.setImageResource(R.drawable.ic_checkbox);
						filter_textview.setTextColor(getResources().getColor(R.color.dusty_gray));
						// The clause matches only direction rows, those with is_direction = 0, so
						// rows of other categories that share this id are left alone.
						getContentResolver().delete(HTMS.Filter.CONTENT_URI, "id = "+directionTypes.get(v.getId()).get("id")+" and is_direction = 0", null);		

					}else{

						filter_checkbox.setImageResource(R.drawable.ic_checkbox_oc);
						filter_textview.setTextColor(getResources().getColor(R.color.trinidad));
						ContentValues values = new ContentValues();
						values.put("id", directionTypes.get(v.getId()).get("id"));
						values.put("type", directionTypes.get(v.getId()).get("type"));
						values.put("is_direction", 0);
						values.put("is_equipment", 1);
						values.put("is_event", 1);
						getContentResolver().insert(HTMS.Filter.CONTENT_URI, values);					
					}

					isDataChanged = true;
				}
			});				
			section_linearlayout.addView(detailsView);
		}			
		mFilters_Linearlayout.addView(sectionView);
	}

	private void displayEquipments(){

		View sectionView = View.inflate(this, R.layout.view_filter, null);
		TextView header_textview = (TextView) sectionView.findViewById(R.id.header_textview);
		LinearLayout section_linearlayout = (LinearLayout) sectionView.findViewById(R.id.filters_linearlayout);
		header_textview.setText(equipmentCategoryName);

		for(int i=0;i<equipment.length;i++){

			// VMS is not offered as a filter
			if(i != 3){

				// Because index 3 is skipped but i is still used, stored equipment ids are 0, 1, 2
				// and 4, and they stay aligned with both arrays.
				View detailsView = View.inflate(this, R.layout.view_filter_detail, null);
				final RelativeLayout details_relativelayout = (RelativeLayout) detailsView.findViewById(R.id.details_relativelayout);
				final ImageView image = (ImageView) detailsView.findViewById(R.id.filter_imageview);
				final TextView filter_textview = (TextView) detailsView.findViewById(R.id.filter_textview);
				final ImageView filter_checkbox = (ImageView) detailsView.findViewById(R.id.filter_checkbox);

				details_relativelayout.setId(i);
				image.setImageResource(equipmentImages[i]);
				filter_textview.setText(equipment[i]);

				boolean isChecked = isFieldChecked(i, 1, 0, 1);
				filter_textview.setTextColor(isChecked ? getResources().getColor(R.color.trinidad) : getResources().getColor(R.color.dusty_gray));
				filter_checkbox.setImageResource(isChecked ? R.drawable.ic_checkbox_oc : R.drawable.ic_checkbox);

				details_relativelayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(isFieldChecked(v.getId(), 1, 0, 1)){

							filter_checkbox.setImageResource(R.drawable.ic_checkbox);
							filter_textview.setTextColor(getResources().getColor(R.color.dusty_gray));
							// Only equipment rows, those with is_equipment = 0, are removed for
							// this id.
							getContentResolver().delete(HTMS.Filter.CONTENT_URI, "id = "+v.getId()+" and is_equipment = 0", null);		

						}else{

							filter_checkbox.setImageResource(R.drawable.ic_checkbox_oc);
							filter_textview.setTextColor(getResources().getColor(R.color.trinidad));
							ContentValues values = new ContentValues();
							values.put("id", v.getId());
							// The label text itself is stored as the type, for example "ECB" for
							// id 1.
							values.put("type", equipment[v.getId()]);
							values.put("is_direction", 1);
							values.put("is_equipment", 0);
							values.put("is_event", 1);
							getContentResolver().insert(HTMS.Filter.CONTENT_URI, values);					
						}

						isDataChanged = true;
					}
				});				
				section_linearlayout.addView(detailsView);
			}
		}
		mFilters_Linearlayout.addView(sectionView);
	}

	private void displayEvents(){

		View sectionView = View.inflate(this, R.layout.view_filter, null);
		TextView header_textview = (TextView) sectionView.findViewById(R.id.header_textview);
		LinearLayout section_linearlayout = (LinearLayout) sectionView.findViewById(R.id.filters_linearlayout);
		header_textview.setText(eventCategoryName);

		for(int i=0;i<events.length;i++){

			View detailsView = View.inflate(this, R.layout.view_filter_detail, null);
			final RelativeLayout details_relativelayout = (RelativeLayout) detailsView.findViewById(R.id.details_relativelayout);
			final ImageView image = (ImageView) detailsView.findViewById(R.id.filter_imageview);
			final TextView filter_textview = (TextView) detailsView.findViewById(R.id.filter_textview);
			final ImageView filter_checkbox = (ImageView) detailsView.findViewById(R.id.filter_checkbox);

			details_relativelayout.setId(i);
			image.setImageResource(eventImages[i]);
			filter_textview.setText(events[i]);

			// Event rows are the ones with is_event = 0, so the same index can also exist as an
			// equipment row without a clash.
			boolean isChecked = isFieldChecked(i, 1, 1, 0);
			filter_textview.setTextColor(isChecked ? getResources().getColor(R.color.trinidad) : getResources().getColor(R.color.dusty_gray));
			filter_checkbox.setImageResource(isChecked ? R.drawable.ic_checkbox_oc : R.drawable.ic_checkbox);

			details_relativelayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isFieldChecked(v.getId(), 1, 1, 0)){

						filter_checkbox.setImageResource(R.drawable.ic_checkbox);
						filter_textview.setTextColor(getResources().getColor(R.color.dusty_gray));
						// Only event rows, those with is_event = 0, are deleted for this index.
						getContentResolver().delete(HTMS.Filter.CONTENT_URI, "id = "+v.getId()+" and is_event = 0", null);		

					}else{

						filter_checkbox.setImageResource(R.drawable.ic_checkbox_oc);
						filter_textview.setTextColor(getResources().getColor(R.color.trinidad));
						ContentValues values = new ContentValues();
						values.put("id", v.getId());
						values.put("type", events[v.getId()]);
						values.put("is_direction", 1);
						values.put("is_equipment", 1);
						values.put("is_event", 0);
						getContentResolver().insert(HTMS.Filter.CONTENT_URI, values);		
					}

					isDataChanged = true;
				}
			});				
			section_linearlayout.addView(detailsView);
		}
		mFilters_Linearlayout.addView(sectionView);
	}

	private void displayEmergency(){

		// When the list is empty, the whole section, header included, is left out.
		if(emergencyTypes.size()>0){

			View sectionView = View.inflate(this, R.layout.view_filter, null);
			TextView header_textview = (TextView) sectionView.findViewById(R.id.header_textview);
			LinearLayout section_linearlayout = (LinearLayout) sectionView.findViewById(R.id.filters_linearlayout);
			header_textview.setText(emergencyCategoryName);

			for(int i=0;i<emergencyTypes.size();i++){

				View detailsView = View.inflate(this, R.layout.view_filter_detail, null);
				final RelativeLayout details_relativelayout = (RelativeLayout) detailsView.findViewById(R.id.details_relativelayout);
				final ImageView image = (ImageView) detailsView.findViewById(R.id.filter_imageview);
				final TextView filter_textview = (TextView) detailsView.findViewById(R.id.filter_textview);
				final ImageView filter_checkbox = (ImageView) detailsView.findViewById(R.id.filter_checkbox);

				details_relativelayout.setId(i);

				// The target size is converted from dp to pixels, because the image loader decodes
				// to pixel dimensions.
				ImageSize targetSize = new ImageSize(dpToPixel(getReferenceFilterImageSize()), dpToPixel(getReferenceFilterImageSize()));
				// The bitmap arrives asynchronously. The row is added at once, and the icon
				// appears when loading finishes.
				ImageLoader.getInstance().loadImage(emergencyTypes.get(i).get("category_image"), targetSize, UILApplication.options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						image.setImageBitmap(loadedImage);
					}
				});

				filter_textview.setText(emergencyTypes.get(i).get("type_name"));

				// Emergency and utility rows both use flags (1,1,1), so their stored rows are told
				// apart only by id.
				boolean isChecked = isFieldChecked(Integer.valueOf(emergencyTypes.get(i).get("type_id")), 1, 1, 1);
				filter_textview.setTextColor(isChecked ? getResources().getColor(R.color.trinidad) : getResources().getColor(R.color.dusty_gray));
				filter_checkbox.setImageResource(isChecked ? R.drawable.ic_checkbox_oc : R.drawable.ic_checkbox);

				details_relativelayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(isFieldChecked(Integer.valueOf(emergencyTypes.get(v.getId()).get("type_id")), 1, 1, 1)){

							filter_checkbox.setImageResource(R.drawable.ic_checkbox);
							filter_textview.setTextColor(getResources().getColor(R.color.dusty_gray));
							// Unlike the other categories, the delete requires all three flags to
							// be 1.
							getContentResolver().delete(HTMS.Filter.CONTENT_URI, "id = "+emergencyTypes.get(v.getId()).get("type_id")+" and is_direction = 1 and is_equipment = 1 and is_event = 1", null);		

						}else{

							filter_checkbox.setImageResource(R.drawable.ic_checkbox_oc);
							filter_textview.setTextColor(getResources().getColor(R.color.trinidad));
							ContentValues values = new ContentValues();
							values.put("id", emergencyTypes.get(v.getId()).get("type_id"));
							values.put("type", emergencyTypes.get(v.getId()).get("type_name"));
							values.put("is_direction", 1);
							values.put("is_equipment", 1);
							values.put("is_event", 1);
							getContentResolver().insert(HTMS.Filter.CONTENT_URI, values);					
						}

						isDataChanged = true;
					}
				});				
				section_linearlayout.addView(detailsView);
			}			
			mFilters_Linearlayout.addView(sectionView);
		}
	}

	private void displayUtilities(){

		// As with emergencies, an empty list produces no section.
		if(utilityTypes.size()>0){

			View sectionView = View.inflate(this, R.layout.view_filter, null);
			TextView header_textview = (TextView) sectionView.findViewById(R.id.header_textview);
			LinearLayout section_linearlayout = (LinearLayout) sectionView.findViewById(R.id.filters_linearlayout);
			header_textview.setText(utilityCategoryName);

			for(int i=0;i<utilityTypes.size();i++){

				View detailsView = View.inflate(this, R.layout.view_filter_detail, null);
				final RelativeLayout details_relativelayout = (RelativeLayout) detailsView.findViewById(R.id.details_relativelayout);
				final ImageView image = (ImageView) detailsView.findViewById(R.id.filter_imageview);
				final TextView filter_textview = (TextView) detailsView.findViewById(R.id.filter_textview);
				final ImageView filter_checkbox = (ImageView) detailsView.findViewById(R.id.filter_checkbox);

				details_relativelayout.setId(i);

				ImageSize targetSize = new ImageSize(dpToPixel(getReferenceFilterImageSize()), dpToPixel(getReferenceFilterImageSize()));
				ImageLoader.getInstance().loadImage(utilityTypes.get(i).get("category_image"), targetSize, UILApplication.options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						image.setImageBitmap(loadedImage);
					}
				});

				filter_textview.setText(utilityTypes.get(i).get("type_name"));

				boolean isChecked = isFieldChecked(Integer.valueOf(utilityTypes.get(i).get("type_id")), 1, 1, 1);
				filter_textview.setTextColor(isChecked ? getResources().getColor(R.color.trinidad) : getResources().getColor(R.color.dusty_gray));
				filter_checkbox.setImageResource(isChecked ? R.drawable.ic_checkbox_oc : R.drawable.ic_checkbox);

				details_relativelayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(isFieldChecked(Integer.valueOf(utilityTypes.get(v.getId()).get("type_id")), 1, 1, 1)){

							filter_checkbox.setImageResource(R.drawable.ic_checkbox);
							filter_textview.setTextColor(getResources().getColor(R.color.dusty_gray));
							getContentResolver().delete(HTMS.Filter.CONTENT_URI, "id = "+utilityTypes.get(v.getId()).get("type_id")+" and is_direction = 1 and is_equipment = 1 and is_event = 1", null);		

						}else{

							filter_checkbox.setImageResource(R.drawable.ic_checkbox_oc);
							filter_textview.setTextColor(getResources().getColor(R.color.trinidad));
							ContentValues values = new ContentValues();
							values.put("id", utilityTypes.get(v.getId()).get("type_id"));
							values.put("type", utilityTypes.get(v.getId()).get("type_name"));
							values.put("is_direction", 1);
							values.put("is_equipment", 1);
							values.put("is_event", 1);
							getContentResolver().insert(HTMS.Filter.CONTENT_URI, values);					
						}

						isDataChanged = true;
					}
				});				
				section_linearlayout.addView(detailsView);				
			}	
			// A bottom margin of 30 pixels, since LayoutParams margins are in pixels, gives the
			// last section space below it.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 30);
			mFilters_Linearlayout.addView(sectionView, lp);
		}
	}

	/**
	 * Rounds the density-scaled value. For example, 40 dp at density 2.0 gives 80 px, and at
	 * density 1.5 gives 60 px.
	 */
	private int dpToPixel(int dp){

		Resources r = getResources();
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
	}

	private void getReferences(){

		// A successful download triggers getFilterData and then this method again. By that time
		// the flag is false, so the reload cannot start another download and loop. When offline,
		// the flag stays true.
		if(isFirstAttempt && Networking.isNetworkAvailable(this)){

			isFirstAttempt = false;

			referencesTask = new GetAllReferencesAsynctask(this);
			referencesTask.delegate = this;
			AsyncTaskTools.execute(referencesTask);		
		}
	}

	@Override
	public void onFilterPostexecute(ArrayList<HashMap<String, String>> directionTypes, ArrayList<HashMap<String, String>> emergencyTypes, ArrayList<HashMap<String, String>> utilityTypes) {

		// Clears the earlier sections, because this callback runs again after a reference reload
		// and would otherwise duplicate them.
		mFilters_Linearlayout.removeAllViews();

		this.directionTypes = directionTypes;
		this.emergencyTypes = emergencyTypes;
		this.utilityTypes = utilityTypes;

		// This call order fixes the top-to-bottom order of the sections on screen.
		displayDirection();
		displayEquipments();
		displayEvents();
		displayEmergency();
		displayUtilities();

		getReferences();
	}

	@Override
	public void onReferenceDownloadComplete(boolean dataChanged) {

		// Rebuilds the lists only when the download reports new data; otherwise the current views
		// stay.
		if(dataChanged){
			getFilterData();		
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// referencesTask is null when no download was started, and the catch absorbs the resulting
		// exception. Each cancel has its own try so that one failing does not skip the other.
		try{referencesTask.cancel(true);}catch(Exception e){}
		try{filterTask.cancel(true);}catch(Exception e){}
	}

	@Override
	public void onBackPressed() {

		// With no toggles, no result is set, so the caller receives the default RESULT_CANCELED.
		if(isDataChanged){
			Intent resultIntent = new Intent();
			resultIntent.putExtra("FILTER", true);
			setResult(RESULT_OK, resultIntent);
		}
		finish();
		// Must follow finish so that the slide-out animation replaces the default exit transition.
		overridePendingTransition(R.anim.stay_there, R.anim.slide_out_to_bottom);
	}	
}
