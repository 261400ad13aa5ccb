/*
 * Runs the main map screen: a Google map held inside a fixed box of coordinates, a navigation
 * drawer that swaps the map for other fragments, and a bottom panel that shows details of a tapped
 * marker. Map data arrives through a chain of background tasks whose callbacks this class
 * implements. The filter task calls onSelectedFilters, which starts the events task or the
 * notification task. Each later callback then starts the next enabled feed, in the order
 * notification, CCTV, ECB, VMS. The display flags, the last events list and the references list
 * are kept in fields so marker clicks can look up what the plotter drew.
 */
package com.lantefen.htms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;
import com.lantefen.htms.asynctask.GetCCTVAsynctask;
import com.lantefen.htms.asynctask.GetECBAsynctask;
import com.lantefen.htms.asynctask.GetEventsAsynctask;
import com.lantefen.htms.asynctask.GetFilterAsynctask;
import com.lantefen.htms.asynctask.GetNotificationAsynctask;
import com.lantefen.htms.asynctask.GetVMSAsynctask;
import com.lantefen.htms.fragment.AboutFragment;
import com.lantefen.htms.fragment.MyTripsFragment;
import com.lantefen.htms.fragment.NavigationFragment;
import com.lantefen.htms.fragment.PlanMyTripFragment;
import com.lantefen.htms.fragment.ReportFragment;
import com.lantefen.htms.interfaces.GetCCTVInterface;
import com.lantefen.htms.interfaces.GetECBInterface;
import com.lantefen.htms.interfaces.GetNotificationInterface;
import com.lantefen.htms.interfaces.GetVMSInterface;
import com.lantefen.htms.interfaces.IncidentInterface;
import com.lantefen.htms.interfaces.NavigationDrawerInterface;
import com.lantefen.htms.interfaces.SelectedFiltersInterface;
import com.lantefen.htms.model.CCTVModel;
import com.lantefen.htms.model.EventsModel;
import com.lantefen.htms.utility.AsyncTaskTools;
import com.lantefen.htms.utility.MapPloter;
import com.lantefen.htms.utility.Networking;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Acts as the delegate of the drawer fragment and of each background task, and as the click
 * listener of the marker detail panel.
 */
public class HtmsActivity extends BaseActivity implements NavigationDrawerInterface,SelectedFiltersInterface,IncidentInterface,GetCCTVInterface,GetNotificationInterface,OnClickListener,GetECBInterface,GetVMSInterface{

	private DrawerLayout mDrawerLayout;
	private FrameLayout mDrawer_Framelayout,mContent_Framelayout;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Default toolbar title. onCreate replaces it with the drive_smart string, selectedMenu
	 * replaces it with the chosen drawer entry, and onDrawerClosed shows whatever it holds.
	 */
	private String title="NOIDA HTMS";
	private MapPloter mapPlotter;
	private GoogleMap googleMap;
	/**
	 * Last camera centre that was inside the allowed box; the camera is sent back here when it
	 * leaves the box. It stays null until the first in-bounds move after loading.
	 */
	private LatLng previousCenter=null;
	/**
	 * Acts as the lowest zoom level the camera may reach once loading is done; 0 means no level
	 * has been recorded yet.
	 */
	private float maxZoom=0;
	private Animation animSlideRightIn,animSlideBottomIn; 
	/**
	 * Request codes matched in onActivityResult for the filter screen and for the camera capture.
	 */
	private static final int filterResult=1562,imageRequest=10001;
	private GetFilterAsynctask filterAsynctask;
	private GetEventsAsynctask incidentAsynctask;
	private GetCCTVAsynctask cctvAsynctask;
	private GetNotificationAsynctask notificationAsynctask;
	private GetECBAsynctask ecbAsynctask;
	private GetVMSAsynctask vmsAsynctask;
	private RelativeLayout mMapview_Relativelayout;
	private LinearLayout mNotification_Linearlayout,mWeather_Linearlayout,mAttribute_Linearlayout;
	private TextView mNotification_Textview,mTemperature_Textview,mRoad_Temp_Textview,mHumidity_Textview,mWind_Speed_Textview,mVisibility_Textview;
	private ProgressDialog progressDialog;
	/**
	 * Set from the equipment codes in onSelectedFilters, then read by each task callback to decide
	 * which feed to fetch next.
	 */
	private boolean displayCCTVFeed=false,displayECBFeed=false,displayVMSFeed=false;
	/**
	 * Opposite corners of the allowed camera box. startLocation gives the upper latitude and lower
	 * longitude, and endLocation gives the lower latitude and upper longitude.
	 */
	private LatLng startLocation=new LatLng(28.570804,77.311083),endLocation=new LatLng(28.458229,77.519994);
	/**
	 * Updated only by the my-location listener. While it is null, distances are left blank and no
	 * FROM point is sent.
	 */
	private Location currentLocation=null;
	private MenuItem filterItem;
	/**
	 * Last list from the events task; marker titles of the form "event,<id>" are looked up in it.
	 */
	private ArrayList<EventsModel> incidentsModel=null;
	/**
	 * Detail screen to open when the marker panel is tapped. It is reset on every marker click and
	 * set again only for event and reference markers.
	 */
	private Intent markerIntent=null;
	private ImageView mEcb_Atr_Imageview,mAttribute_Imageview;
	private TextView mName_Textview,mAtr_Direction_Textview,mDistance_Textview;
	/**
	 * References handed over by the filter task; a "reference,<n>" marker title indexes into this
	 * list.
	 */
	private ArrayList<HashMap<String, String>> references=null;
	/**
	 * Indexed by EventsModel.getImageIcon(), so that value must be between 0 and 3.
	 */
	private int[] incident_popup={R.drawable.event_incidents_poopup,R.drawable.event_weather_poopup,R.drawable.event_traffic_poopup,R.drawable.event_planned_poopup};
	/**
	 * File URI for the camera output. createImageFile sets it, and the mail intent in
	 * onActivityResult attaches it.
	 */
	private Uri photoUri=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_htms);
		
		mapPlotter=new MapPloter();
		title=getResources().getString(R.string.drive_smart);
		
		configureToolbar();
		configureDrawer();
		mNotification_Linearlayout=(LinearLayout)findViewById(R.id.notification_linearlayout);
		mNotification_Textview=(TextView)findViewById(R.id.notification_textview);
		mMapview_Relativelayout=(RelativeLayout)findViewById(R.id.mapview_relativelayout);
		mWeather_Linearlayout=(LinearLayout)findViewById(R.id.weather_linearlayout);
		mTemperature_Textview=(TextView)findViewById(R.id.temperature_textview);
		mRoad_Temp_Textview=(TextView)findViewById(R.id.road_temp_textview);
		mHumidity_Textview=(TextView)findViewById(R.id.humidity_textview);
		mWind_Speed_Textview=(TextView)findViewById(R.id.wind_speed_textview);
		mVisibility_Textview=(TextView)findViewById(R.id.visibility_textview);
		mAttribute_Linearlayout=(LinearLayout)findViewById(R.id.attribute_linearlayout);
		mAttribute_Imageview=(ImageView)findViewById(R.id.attribute_imageview);
		mEcb_Atr_Imageview=(ImageView)findViewById(R.id.ecb_atr_imageview);
		mName_Textview=(TextView)findViewById(R.id.name_textview);
		mAtr_Direction_Textview=(TextView)findViewById(R.id.atr_direction_textview);
		mDistance_Textview=(TextView)findViewById(R.id.distance_textview);
		
		// Stays up until the map finishes loading, and cannot be dismissed by touching outside it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.loading_map));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		mAttribute_Imageview.setOnClickListener(this);
		mAttribute_Linearlayout.setOnClickListener(this);
		
		// An exception anywhere in the map setup, such as a missing map fragment or map, skips the
		// remaining listener setup. The animations below still load.
		try {
			googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			
			mapPlotter.zoomToHighway(googleMap,false);
			// Stroke and fill colour 0 are fully transparent, so this polygon at z-index 3 draws
			// nothing visible.
			googleMap.addPolygon(new PolygonOptions()
			.add(new LatLng(28.736795,76.716366), new LatLng(29.018187,77.628231), new LatLng(28.447400,78.490657),new LatLng(27.824947,77.212124))
			.strokeColor(0)
			.fillColor(0)).setZIndex(3);
			
			googleMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
				
				@Override
				public void onInfoWindowClick(Marker marker) {
					// Tapping an info window only closes it.
					marker.hideInfoWindow();
				}
			});
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.setTrafficEnabled(true);
			// Filters are applied only once the map has loaded, so markers go onto a ready map.
			// The dialog's message is switched to the wait text after it is cancelled.
			googleMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
				
				@Override
				public void onMapLoaded() {
					progressDialog.cancel();
					progressDialog.setMessage(getResources().getString(R.string.please_wait));
					applyFilters();
				}
			});
			googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker marker) {
					// Marker titles carry a comma-separated type and payload, which
					// handleMarkerClickEvent parses. Returning true consumes the click, so the map
					// shows no default info window and does not move the camera.
					handleMarkerClickEvent(marker.getTitle());
					return true;
				}
			});
			googleMap.setOnCameraChangeListener(new OnCameraChangeListener() {
				
				@Override
				public void onCameraChange(CameraPosition position) {
					
					// Until the plotter reports loading complete, every camera change just records
					// its zoom. The level reached by the initial highway zoom therefore becomes
					// the floor.
					if(mapPlotter.isMapLoadingComplete){
						LatLng center=googleMap.getCameraPosition().target;
						
						if(maxZoom==0){
							maxZoom=position.zoom;
						}
						// Zooming out below the recorded level is undone by zooming back to it,
						// keeping the same centre and bearing.
						if(position.zoom<maxZoom){
							mapPlotter.zoomToMax(googleMap,center,googleMap.getCameraPosition().bearing,maxZoom);
						}else{
							
							// keep the camera inside the highway bounds
							if(center.latitude>startLocation.latitude || center.longitude<startLocation.longitude || center.latitude<endLocation.latitude || center.longitude>endLocation.longitude){
								// Example: a centre at latitude 28.60 is above 28.570804, so it
								// lies outside the box and the camera moves back to
								// previousCenter. If none is recorded yet, nothing moves. If the
								// move throws, the view resets to the highway.
								try{
									if(previousCenter!=null)
										mapPlotter.moveCameraTo(googleMap,previousCenter);
								}catch(Exception e){
									mapPlotter.zoomToHighway(googleMap,false);
								}
							}else{
								// Only in-bounds centres are remembered, so previousCenter always
								// lies inside the box.
								previousCenter=center;
							}
						}
					}else{
						maxZoom=position.zoom;
					}
				}
			});
			googleMap.setOnMyLocationChangeListener(new OnMyLocationChangeListener() {
				
				@Override
				public void onMyLocationChange(Location location) {
					// Stores the latest fix for distance text, reference routes and the trip
					// planner.
					currentLocation=location;
				}
			});
		} catch (Exception e) {}
		// Right-in slide is passed to the weather panel; bottom-in slide is used by the marker
		// panel.
		animSlideRightIn=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in_right);
		animSlideBottomIn=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in_from_bottom);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_htms, menu);
		filterItem=menu.findItem(R.id.menu_filter);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The drawer toggle gets the first chance at the item, so the home button opens or closes
		// the drawer without hiding the panel.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Any other menu item hides the marker detail panel first.
		mEcb_Atr_Imageview.setVisibility(View.GONE);
		mAttribute_Linearlayout.setVisibility(View.GONE);
		mAttribute_Imageview.setVisibility(View.GONE);
		switch (item.getItemId()) {
			case R.id.menu_filter:
				// The filter screen slides up over this one; its OK result triggers applyFilters
				// in onActivityResult.
				startActivityForResult(new Intent(this,FilterActivity.class),filterResult);
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay_there);
				break;
			case R.id.menu_cam:
				// Must run before the intent is built, because it sets photoUri, which the camera
				// app writes to. If no camera app resolves the intent, nothing starts.
				createImageFile();
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
				    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				    startActivityForResult(takePictureIntent, imageRequest);
				}
				break;
			case R.id.menu_call:
				// ACTION_CALL dials the report_number string directly, rather than opening the
				// dialer for confirmation.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
			    callIntent.setData(Uri.parse("tel:"+getResources().getString(R.string.report_number)));
			    startActivity(callIntent);
				break;
			default: break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/** *****************FOR CONFIGURATION OF TOOL-BAR************* **/
	private void configureToolbar() {
		// The navigation button toggles the start drawer, so mDrawerLayout must be set before any
		// tap; configureDrawer does this right after this method in onCreate.
		Toolbar mainToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mainToolbar != null) {

			setSupportActionBar(mainToolbar);
			getSupportActionBar().setTitle(title);
			mainToolbar
					.setNavigationOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
								mDrawerLayout.closeDrawer(Gravity.START);
							} else {
								mDrawerLayout.openDrawer(Gravity.START);
							}
						}
					});
		}
	}
	/** EOF CONFIGURE TOOL-BAR **/

	/** ********FOR CONFIGURATION OF DRAWER LAYOUT**************** **/
private void configureDrawer() {
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawer_Framelayout = (FrameLayout) findViewById(R.id.drawer_framelayout);
		mContent_Framelayout = (FrameLayout) findViewById(R.id.content_framelayout);

		// The toggle's only override restores the stored title when the drawer closes;
		// selectedMenu has already stored the new title by then.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_closed) {
			@Override
			public void onDrawerClosed(View drawerView) {

				getSupportActionBar().setTitle(title);
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// The drawer holds the menu fragment, which reports choices back through selectedMenu
		// because this activity is its delegate.
		NavigationFragment navigationFrag = new NavigationFragment();
		navigationFrag.delegate = this;
		FragmentTransaction ft_nav = getSupportFragmentManager()
				.beginTransaction();
		ft_nav.replace(R.id.drawer_framelayout, navigationFrag);
		ft_nav.commit();
	}
	/** EOF DRAWER LAYOUT CONFIGURATION **/
	
	/** APPLY FILTERS ON START OR REFRESH MAP**/
	private void applyFilters(){
		// Starts the chain that ends in onSelectedFilters. It runs when the map loads and again
		// when the filter screen returns RESULT_OK.
		filterAsynctask=new GetFilterAsynctask(this);
		filterAsynctask.delegate=this;
		AsyncTaskTools.execute(filterAsynctask);
	}
	
	/**EVENT HANDLING WHEN CLICKED ON MARKERS**/
	private void handleMarkerClickEvent(String title){

		// Cleared first, so ecb, cctv and vms markers leave no older detail screen for onClick to
		// open.
		markerIntent=null;
		// Titles are split on commas, so payload tokens cannot contain a comma. In
		// "ecb,<description>,<lat>,<lng>", a comma in the description would shift the coordinates.
		StringTokenizer titleTokens=new StringTokenizer(title,",");
		String titleValue=titleTokens.nextToken();
		
		if(titleValue.equals("event")){
			String incidentId=titleTokens.nextToken();
			
			int incidentPosition=0;
			// Linear search for the event whose id equals the title's second token.
			for(int i=0;i<incidentsModel.size();i++){
				if(incidentsModel.get(i).getEventId().equals(incidentId)){
					incidentPosition=i;
					break;
				}
			}
			String distanceText=getDistanceBetweenLocation(incidentsModel.get(incidentPosition).getLatitude(),incidentsModel.get(incidentPosition).getLongitude());
			
			Intent incidentIntent=new Intent(this,EventDetailActivity.class);
			incidentIntent.putExtra("incident",incidentsModel.get(incidentPosition).getEvent()+" - "+incidentsModel.get(incidentPosition).getEventSubtype());
			// When a distance is known, every "-" in the description is replaced by it. For
			// example, "Crash - ahead" with distance "1.53" becomes "Crash 1.53 ahead".
			incidentIntent.putExtra("detail",!distanceText.equals("")?incidentsModel.get(incidentPosition).getDescription().replace("-",distanceText):incidentsModel.get(incidentPosition).getDescription());
			incidentIntent.putExtra("image",incident_popup[incidentsModel.get(incidentPosition).getImageIcon()]);
			markerIntent=incidentIntent;
			
			mEcb_Atr_Imageview.setImageResource(incident_popup[incidentsModel.get(incidentPosition).getImageIcon()]);
			mName_Textview.setText(incidentsModel.get(incidentPosition).getEvent()+" - "+incidentsModel.get(incidentPosition).getEventSubtype());
			mDistance_Textview.setText(distanceText.equals("")?"":(distanceText+" km"));
			// The slide-in plays only when the panel was hidden, so tapping another marker while
			// the panel is open just swaps its content.
			if(mAttribute_Linearlayout.getVisibility()==View.GONE){
				mAttribute_Linearlayout.startAnimation(animSlideBottomIn);
				mEcb_Atr_Imageview.startAnimation(animSlideBottomIn);
			}
			mAtr_Direction_Textview.setVisibility(View.GONE);
			mAttribute_Imageview.setVisibility(View.GONE);
			mAttribute_Linearlayout.setVisibility(View.VISIBLE);
			mEcb_Atr_Imageview.setVisibility(View.VISIBLE);
			
		}else if(titleValue.equals("reference")){
			
			// The second token is a list index, not an id, so it must fall within the references
			// from the last filter result.
			int referencePosition=Integer.valueOf(titleTokens.nextToken());
			String id=references.get(referencePosition).get("id");
			String toLat=references.get(referencePosition).get("latitude");
			String toLng=references.get(referencePosition).get("longitude");
			String ref_title=references.get(referencePosition).get("name");
			String direction=references.get(referencePosition).get("DIRECTION_NAME");
			String distanceText=getDistanceBetweenLocation(Double.valueOf(toLat), Double.valueOf(toLng));
			
			// Without a fix the user is told so, and the intent below is built without FROM.
			if(currentLocation==null)
				Toast.makeText(this, getResources().getString(R.string.waiting_for_location),Toast.LENGTH_SHORT).show();
			
			Intent referenceIntent=new Intent(HtmsActivity.this,ReferenceActivity.class);
			referenceIntent.putExtra("ID",id);
			
			if(currentLocation!=null)
				referenceIntent.putExtra("FROM",String.valueOf(currentLocation.getLatitude())+","+String.valueOf(currentLocation.getLongitude()));
			
			referenceIntent.putExtra("TO",toLat+","+toLng);
			referenceIntent.putExtra("TITLE",ref_title);
			markerIntent=referenceIntent;
			
			// The category image loads asynchronously at the reference marker size plus 10 on each
			// side. It replaces the panel image only when a bitmap arrives; otherwise the earlier
			// image stays.
			ImageSize targetSize=new ImageSize(getReferenceMarkerImageSize()+10, getReferenceMarkerImageSize()+10);
			ImageLoader.getInstance().loadImage(references.get(referencePosition).get("category_image"), targetSize, UILApplication.options, new SimpleImageLoadingListener(){
				@Override
                public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					if(loadedImage!=null)
						mAttribute_Imageview.setImageBitmap(loadedImage);
                }
            });
			
			mName_Textview.setText(ref_title);
			mDistance_Textview.setText(distanceText.equals("")?"":(distanceText+" km"));
			mAtr_Direction_Textview.setText(direction);
			
			if(mAttribute_Linearlayout.getVisibility()==View.GONE){
				mAttribute_Linearlayout.startAnimation(animSlideBottomIn);
				mAttribute_Imageview.startAnimation(animSlideBottomIn);
			}
			mEcb_Atr_Imageview.setVisibility(View.GONE);
			mAtr_Direction_Textview.setVisibility(View.VISIBLE);
			mAttribute_Linearlayout.setVisibility(View.VISIBLE);
			mAttribute_Imageview.setVisibility(View.VISIBLE);
			
		}else if(titleValue.equals("ecb")){
			
			// ECB markers carry their description and coordinates in the title itself.
			// markerIntent stays null, so tapping this panel only hides it.
			String description=titleTokens.nextToken();
			String toLat=titleTokens.nextToken();
			String toLng=titleTokens.nextToken();
			String distanceText=getDistanceBetweenLocation(Double.valueOf(toLat), Double.valueOf(toLng));
			mEcb_Atr_Imageview.setImageResource(R.drawable.filter_ecb_atr);
			mName_Textview.setText(description);
			mDistance_Textview.setText(distanceText.equals("")?"":(distanceText+" km"));
			
			if(mAttribute_Linearlayout.getVisibility()==View.GONE){
				mAttribute_Linearlayout.startAnimation(animSlideBottomIn);
				mEcb_Atr_Imageview.startAnimation(animSlideBottomIn);
			}
			
			mAtr_Direction_Textview.setVisibility(View.GONE);
			mAttribute_Imageview.setVisibility(View.GONE);
			mEcb_Atr_Imageview.setVisibility(View.VISIBLE);
			mAttribute_Linearlayout.setVisibility(View.VISIBLE);
			
		}else if(titleValue.equals("cctv")){
			// CCTV and VMS markers open their detail screen at once with the description token,
			// and the panel is hidden.
			Intent cctvIntent=new Intent(this,CCTVDetailActivity.class);
			cctvIntent.putExtra("DESCRIPTION", titleTokens.nextToken());
			startActivity(cctvIntent);
			
			mEcb_Atr_Imageview.setVisibility(View.GONE);
			mAttribute_Linearlayout.setVisibility(View.GONE);
			mAttribute_Imageview.setVisibility(View.GONE);
		}else if(titleValue.equals("vms")){
			Intent vmsIntent=new Intent(this,VMSDetailActivity.class);
			vmsIntent.putExtra("DESCRIPTION", titleTokens.nextToken());
			startActivity(vmsIntent);
			
			mEcb_Atr_Imageview.setVisibility(View.GONE);
			mAttribute_Linearlayout.setVisibility(View.GONE);
			mAttribute_Imageview.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Returns kilometres with two decimals, or an empty string when there is no fix. Example:
	 * distanceTo gives metres, so 1534.7 m times 0.001 is 1.5347, formatted as "1.53".
	 */
	private String getDistanceBetweenLocation(double latitude,double longitude){
		
		String distanceText="";
		if(currentLocation!=null){
			Location incidentLocation=new Location("");
			incidentLocation.setLatitude(latitude);
			incidentLocation.setLongitude(longitude);
			double distance=incidentLocation.distanceTo(currentLocation)*0.001;
			distanceText=String.format("%.2f", distance);
		}
		return distanceText;
	}
	
	/**NAVIGATION DRAWER INTERFACE METHOD**/
	@Override
	public void selectedMenu(int position, String title) {
		
		// Stored so that onDrawerClosed shows this title again.
		this.title = title;
		getSupportActionBar().setTitle(title);
		mDrawerLayout.closeDrawer(mDrawer_Framelayout);
		displayView(position);
	}
	
	/**ON SELECTED MENU NAVIGATE TO RESPECT FRAGMENT**/
	private void displayView(int selection){
		
		// filterItem is null until the options menu is created. The filter button is shown only
		// for the map view at position 0.
		if(filterItem!=null){
			if(selection==0){
				filterItem.setVisible(true);
			}else{
				filterItem.setVisible(false);
			}
		}
		
		switch(selection){
		
			// Position 0 only switches visibility back to the map; the map and its markers are
			// left as they were.
			case 0:
				mMapview_Relativelayout.setVisibility(View.VISIBLE);
				mContent_Framelayout.setVisibility(View.GONE);
				break;
				
			// Positions 1 to 4 hide the map and put a new fragment into the content frame each
			// time they are chosen.
			case 1:
				mMapview_Relativelayout.setVisibility(View.GONE);
				mContent_Framelayout.setVisibility(View.VISIBLE);
				FragmentTransaction ft_trip=getSupportFragmentManager().beginTransaction();
				ft_trip.replace(R.id.content_framelayout, new MyTripsFragment());
				ft_trip.commit();
				break;
				
			case 2:
				mMapview_Relativelayout.setVisibility(View.GONE);
				mContent_Framelayout.setVisibility(View.VISIBLE);
				Bundle bundle=new Bundle();
				// Without a fix, the trip planner receives 0.0 for both coordinates.
				bundle.putDouble("current_lat",(currentLocation!=null)?currentLocation.getLatitude():0.0);
				bundle.putDouble("current_lon",(currentLocation!=null)?currentLocation.getLongitude():0.0);
				PlanMyTripFragment planMyTrip=new PlanMyTripFragment();
				planMyTrip.setArguments(bundle);
				FragmentTransaction ft_plan_trip=getSupportFragmentManager().beginTransaction();
				ft_plan_trip.replace(R.id.content_framelayout, planMyTrip);
				ft_plan_trip.commit();
				break;
				
			case 3:
				mMapview_Relativelayout.setVisibility(View.GONE);
				mContent_Framelayout.setVisibility(View.VISIBLE);
				FragmentTransaction ft_report=getSupportFragmentManager().beginTransaction();
				ft_report.replace(R.id.content_framelayout, new ReportFragment());
				ft_report.commit();
				break;
				
			case 4:
				mMapview_Relativelayout.setVisibility(View.GONE);
				mContent_Framelayout.setVisibility(View.VISIBLE);
				FragmentTransaction ft_about=getSupportFragmentManager().beginTransaction();
				ft_about.replace(R.id.content_framelayout, new AboutFragment());
				ft_about.commit();
				break;
		}
	}
	
	/**CHECK LOCATION TURNED ON USING GPS**/
	private boolean checkLocationEnabled(){
		// Checks only the GPS provider. When GPS is off, the method returns false as soon as the
		// dialog is shown, without waiting for the user's choice, so the caller does nothing for
		// this tap.
		final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );
		 if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage(getResources().getString(R.string.switch_gps))
		               .setPositiveButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		                   }
		               })
		               .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                       
		                   }
		               });
		        builder.create();
		        builder.show();
		        return false;
		 }else{
			 return true;
		 }
	}
	
	private Uri createImageFile(){
		
		try{
			File filepath=Environment.getExternalStorageDirectory();
			// The directory and file name are the same every time, so each capture overwrites the
			// previous photo.
			File dir=new File(filepath.getAbsolutePath()+File.separator+"Android"+File.separator+"data"+File.separator+"com.lantefen.htms");
			if(!dir.exists())
				dir.mkdir();
			File file=new File(dir,"drive_smart.png");
			if(!file.exists())
				file.createNewFile();
			// If an IOException occurs before this line, photoUri keeps its earlier value, which
			// is null on the first attempt.
			photoUri=Uri.fromFile(file);
		}catch(IOException e){ }
		return photoUri;
	}
	
/**ON CLICK TO OPEN THE RESPECTIVE ACTIVITIES(ATTRIBUTES,TRAFFIC/WEATHER EVENTS)**/	
	@Override
	public void onClick(View view) {
		// Any tap on the panel hides it. The stored detail screen opens only when one was set and
		// GPS is on.
		mAttribute_Linearlayout.setVisibility(View.GONE);
		mAttribute_Imageview.setVisibility(View.GONE);
		mEcb_Atr_Imageview.setVisibility(View.GONE);
		if(markerIntent!=null && checkLocationEnabled()){
			startActivity(markerIntent);
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the drawer state after the saved state has been
		// restored.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/****************FOR SELECTED FILTERS, CALLED WHEN THE FILTER TASK FINISHES*******************/
	@Override
	public void onSelectedFilters(String travelDirection, ArrayList<Integer> equipmentArray,ArrayList<Integer> incidentArray,ArrayList<HashMap<String,String>> references) {
		
		// Flags are cleared first, so feeds switched off in the new filter are not fetched again.
		displayCCTVFeed=false;
		displayECBFeed=false;
		displayVMSFeed=false;
		this.references=references;
		// Equipment code 4 controls the weather panel; codes 0, 1 and 3 set the CCTV, ECB and VMS
		// flags below.
		if(equipmentArray.contains(4))
			mapPlotter.displayWeather(mWeather_Linearlayout, mTemperature_Textview, mRoad_Temp_Textview, mHumidity_Textview, mWind_Speed_Textview, mVisibility_Textview,animSlideRightIn);
		else{
			mapPlotter.runWeather=false;
			mWeather_Linearlayout.setVisibility(View.GONE);
		}
		// The plotter receives the same references list that was just stored for marker clicks.
		mapPlotter.displayFilters(googleMap, travelDirection, equipmentArray,references,getReferenceMarkerImageSize());
		if(equipmentArray.contains(0))
			displayCCTVFeed=true;
		if(equipmentArray.contains(1))
			displayECBFeed=true;
		if(equipmentArray.contains(3))
			displayVMSFeed=true;
		// With event types selected, events are fetched first and their callback starts the
		// notification task; otherwise the notification task starts directly. With no network, the
		// chain stops here and no later feed is fetched.
		if(incidentArray.size()>0){
			if(Networking.isNetworkAvailable(this)){
				incidentAsynctask=new GetEventsAsynctask(currentLocation,incidentArray);
				incidentAsynctask.delegate=this;
				AsyncTaskTools.execute(incidentAsynctask);
			}
		}else{
			if(Networking.isNetworkAvailable(this)){
				notificationAsynctask=new GetNotificationAsynctask();
				notificationAsynctask.delegate=this;
				AsyncTaskTools.execute(notificationAsynctask);
			}
		}
	}

	/**INTERFACE METHODS FOR DISPLAYING INCIDENTS**/
	@Override
	public void onIncidentPreexecute() {
		
	}
	@Override
	public void onIncidentProcessFinish(ArrayList<EventsModel> incidentsModel) {
		// Kept so that event marker clicks can find the tapped event.
		this.incidentsModel=incidentsModel;
		mapPlotter.displayIncidentMarkers(googleMap, incidentsModel,this);
		
		if(Networking.isNetworkAvailable(this)){
			notificationAsynctask=new GetNotificationAsynctask();
			notificationAsynctask.delegate=this;
			AsyncTaskTools.execute(notificationAsynctask);
		}
	}
	@Override
	public void onNotificationPostExecute(String message) {
		
		// A non-empty message shows the notification bar and pads the map top by the filter image
		// size plus 20. An empty message hides the bar and removes the padding.
		if(!(message.equals(""))){
			mNotification_Textview.setText(message);
			mNotification_Textview.setSelected(true);
			mNotification_Linearlayout.setVisibility(View.VISIBLE);
			googleMap.setPadding(0, getReferenceFilterImageSize()+20, 0, 0);
		}else{
			mNotification_Linearlayout.setVisibility(View.GONE);
			googleMap.setPadding(0, 0, 0, 0);
		}
		// Only the first enabled feed starts here, and each later callback starts the next one.
		// The feeds therefore load one at a time in the order CCTV, ECB, VMS, and disabled feeds
		// are skipped.
		if(displayCCTVFeed && Networking.isNetworkAvailable(this)){
			cctvAsynctask=new GetCCTVAsynctask();
			cctvAsynctask.delegate=this;
			AsyncTaskTools.execute(cctvAsynctask);
		}else if(displayECBFeed && Networking.isNetworkAvailable(this)){
			ecbAsynctask=new GetECBAsynctask();
			ecbAsynctask.delegate=this;
			AsyncTaskTools.execute(ecbAsynctask);
		}else if(displayVMSFeed && Networking.isNetworkAvailable(this)){
			vmsAsynctask=new GetVMSAsynctask();
			vmsAsynctask.delegate=this;
			AsyncTaskTools.execute(vmsAsynctask);
		}
	}
	@Override
	public void onCCTVPostexecute(ArrayList<CCTVModel> cctvArray) {
		// Continues the chain with ECB, or with VMS when ECB is off.
		mapPlotter.displayCCTVMarkers(googleMap, cctvArray,this);
		if(displayECBFeed && Networking.isNetworkAvailable(this)){
			ecbAsynctask=new GetECBAsynctask();
			ecbAsynctask.delegate=this;
			AsyncTaskTools.execute(ecbAsynctask);
		}else if(displayVMSFeed && Networking.isNetworkAvailable(this)){
			vmsAsynctask=new GetVMSAsynctask();
			vmsAsynctask.delegate=this;
			AsyncTaskTools.execute(vmsAsynctask);
		}
	}
	@Override
	public void onECBPostexecute(ArrayList<CCTVModel> ecbArray) {
		mapPlotter.displayECBMarkers(googleMap,ecbArray,this);
		if(displayVMSFeed && Networking.isNetworkAvailable(this)){
			vmsAsynctask=new GetVMSAsynctask();
			vmsAsynctask.delegate=this;
			AsyncTaskTools.execute(vmsAsynctask);
		}
	}
	@Override
	public void onVMSPostexecute(ArrayList<CCTVModel> vmsArray) {
		// Last link of the chain; nothing is started after the VMS markers are drawn.
		mapPlotter.displayVMSMarkers(googleMap, vmsArray, this);
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK are ignored for both requests.
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
				case filterResult:
					// A confirmed filter screen rebuilds every layer, starting again from the
					// filter task.
					applyFilters();
					break;
				
				case imageRequest:
					// Shares the captured photo by mail, attaching the file at photoUri.
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Drive Smart - report an incident");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"reports@traffic.example"});
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, photoUri);
					PackageManager pm = getPackageManager();
					List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
					ResolveInfo best = null;
					// prefer a Gmail client when one is installed
					for (final ResolveInfo info : matches)
						if (info.activityInfo.packageName.endsWith(".gm") ||
							info.activityInfo.name.toLowerCase().contains("gmail"))
							best = info;
				    // The loop keeps the last matching app. When one is found the intent is
				    // addressed straight to it; otherwise the system resolves the mail intent.
				    if (best != null)
				    	emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
					startActivity(emailIntent);
					break;
				
			}
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Clears the plotter's runWeather flag, as onSelectedFilters does when the weather code is
		// not selected.
		mapPlotter.runWeather=false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each cancel has its own try, so a task field that was never assigned and is still null
		// does not stop the others from being cancelled.
		try{
			filterAsynctask.cancel(true);
		}catch(Exception e){ }
		try{
			incidentAsynctask.cancel(true);
		}catch(Exception e){ }
		try{
			cctvAsynctask.cancel(true);
		}catch(Exception e){ }
		try{
			ecbAsynctask.cancel(true);
		}catch(Exception e){ }
		try{
			vmsAsynctask.cancel(true);
		}catch(Exception e){ }
		try{
			notificationAsynctask.cancel(true);
		}catch(Exception e){ }
	}
}
