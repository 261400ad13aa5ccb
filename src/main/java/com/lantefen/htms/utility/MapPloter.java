/*
 * Draws the map: camera moves, reference, incident, CCTV, ECB and VMS markers, and a weather panel
 * fed by a background thread. displayFilters sets the bearing and traffic layer, removes the
 * markers in the shared list, replaces the list and loads reference icons one at a time. The
 * display…Markers methods append to that same list, so displayFilters must run first, and the next
 * removeMarkers call takes their markers off the map. displayWeather starts one polling thread,
 * guarded by runWeather, and hands each fetched WeatherModel to a Handler that updates the views.
 */
package com.lantefen.htms.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantefen.htms.R;
import com.lantefen.htms.UILApplication;
import com.lantefen.htms.asynctask.WeatherAsynctask;
import com.lantefen.htms.model.CCTVModel;
import com.lantefen.htms.model.EventsModel;
import com.lantefen.htms.model.WeatherModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This Class  is used to Draw Markers & Incident plotting.
 *
 */
public class MapPloter {
	/**
	 * private  boolean value to check map ready state
	 * previousNearset for store Nearest
	 * marker store marker value
	 * weatherThread use to fetch weather data from Server
	 * weatherModel Store weather fetched data form Server
	 * runWeather use to check Weather data status
	 */

	public boolean isMapLoadingComplete = false;
	public int previousNearest = -2;
	/**
	 * Every marker added by the display methods, kept so removeMarkers can take them off the map;
	 * null until displayFilters first creates it.
	 */
	private ArrayList<Marker> marker = null;
	private Thread weatherThread = null;
	private WeatherModel weatherModel;
	/**
	 * Keeps displayWeather to one polling thread; setting it to false makes the loop exit after
	 * its current sleep.
	 */
	public boolean runWeather = false;

	/**
	 * This method does the zooming for Map
	 * @param googleMap Google Map Object
	 * @param isShareTrip if true the camera is animated, otherwise it is moved and the map is marked as loaded after a short delay
	 */
	public void zoomToHighway(GoogleMap googleMap, boolean isShareTrip) {
		// Fixed target, zoom 11 and bearing -45; changeMapDirection uses the same target and zoom
		// with a bearing from the caller.
		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(new LatLng(28.509288,77.388820)) // Sets the new camera position
		.zoom(11) // Sets the zoom
		.bearing(-45) // Sets the orientation of the camera
		.build(); // Creates a CameraPosition from the builder
		if(isShareTrip){
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}else{
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
		// isMapLoadingComplete becomes true 1500 ms later on a separate thread, not when the map
		// reports that it is drawn; callers that read it earlier see false.
		if(!isShareTrip){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1500);
						isMapLoadingComplete = true;
					} catch (Exception e) {}
				}
			}).start();
		}
	}

	public void zoomToMax(GoogleMap googleMap, LatLng value, float bearing, float zoom) {
		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(value) // Sets the new camera position
		.zoom(zoom) // Sets the zoom
		.bearing(bearing) // Sets the orientation of the camera
		.build(); // Creates a CameraPosition from the builder
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}
	public void changeMapDirection(GoogleMap googleMap, int angle){
		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(new LatLng(28.509288,77.388820)) // Sets the new camera position
		.zoom(11) // Sets the zoom
		.bearing(angle) // Sets the orientation of the camera
		.build(); // Creates a CameraPosition from the builder
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * To show Marker
	 * @param googleMap  Google Map object
	 * @param location 
	 * @param drawable 
	 * @return id of the added Marker
	 */
	public String drawMarker(GoogleMap googleMap, LatLng location, Bitmap drawable){    
		 // The marker is not put in the marker list, so removeMarkers leaves it on the map; the
		 // caller gets only its id.
		 return googleMap.addMarker (new MarkerOptions()
		.position(location)                                                                        
		.icon(BitmapDescriptorFactory.fromBitmap(drawable))).getId();

	}

	public void moveCameraTo(GoogleMap googleMap, LatLng latLng) {
		// Keeps the current zoom and animates only the centre to latLng.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng,googleMap.getCameraPosition().zoom);
		googleMap.animateCamera(cameraUpdate);
	}

	public void displayWeather(final LinearLayout weather_linearlayout, final TextView temperature_textview, final TextView roadtemp_textview, final TextView humidity_textview, 
			final TextView windSpeed_textview, final TextView visibility_textview, final Animation rightIn){
		if(!runWeather){
			runWeather = true;
			weatherThread = new Thread(new Runnable() {
			// The no-argument Handler is created while the Runnable is constructed inside
			// displayWeather, so it binds to the calling thread's Looper, and handleMessage
			// updates the views there rather than on the polling thread.
			private final Handler handler=new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try{
						// An empty road weather value hides the panel. The slide-in animation
						// plays only when the panel goes from GONE to visible, so refreshes while
						// it is shown do not replay it. Any exception, such as weatherModel still
						// being null, leaves the views unchanged.
						if(!weatherModel.getRoadWeather().equals("")){
							if(weather_linearlayout.getVisibility()==View.GONE){
								weather_linearlayout.startAnimation(rightIn);
							}
							weather_linearlayout.setVisibility(View.VISIBLE);
							temperature_textview.setText(weatherModel.getWeather()+"\u00B0C");
							roadtemp_textview.setText(weatherModel.getRoadWeather()+"\u00B0");
							humidity_textview.setText(weatherModel.getRelativeHumidity()+"%");
							windSpeed_textview.setText(weatherModel.getWindSpeed()+" km/h");
							visibility_textview.setText(weatherModel.getVisiblity()+" km");
						}else
							weather_linearlayout.setVisibility(View.GONE);
					}catch (Exception e) {}
				}
			};

			@Override
			public void run() {
				// Fetches at once, then every 600000 ms (10 minutes); an exception from the fetch
				// skips both the message and the sleep, so the loop retries immediately.
				while(runWeather){
					try{
						weatherModel = new WeatherAsynctask().getWeatherResponse();
						threadMsg("Data Updated");
						Thread.sleep(600000);
					}catch (Exception e) {}
				}
			}

			/**************  Send a message to the handler to update the weather views ***********/
			private void threadMsg(String msg) {
				// handleMessage never reads the bundle; each message only signals that
				// weatherModel has been replaced.
				if (!msg.equals(null) && !msg.equals("")) {
					Message msgObj = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("message", msg);
					msgObj.setData(b);
					handler.sendMessage(msgObj);
				}
			}
		});
		weatherThread.start();
		}
	}

	public void displayFilters(GoogleMap googleMap, String direction, ArrayList<Integer> filterValue, ArrayList<HashMap<String, String>> referenceArray, int referenceSize) {
		// Any direction text containing LHS, with or without RHS, gives bearing 130; RHS alone
		// gives -45; text with neither leaves the camera as it is.
		if(direction.contains("LHS") && direction.contains("RHS")){
			changeMapDirection(googleMap, 130);
		}else if(direction.contains("LHS")){
			changeMapDirection(googleMap, 130);
		}else if(direction.contains("RHS")){
			changeMapDirection(googleMap, -45);
		}

		// The value 2 in filterValue switches the traffic layer on, and its absence switches it
		// off.
		if(filterValue.contains(2)){
			googleMap.setTrafficEnabled(true);
		}
		else
			googleMap.setTrafficEnabled(false);

		// Remove Markers
		removeMarkers();
		// A fresh list replaces the old one once its markers are removed, and the display…Markers
		// calls that follow add to this list.
		marker = new ArrayList<Marker>();
		if(referenceArray.size()>0){
			ImageSize targetSize = new ImageSize(referenceSize, referenceSize);
			loadRefereences(googleMap,  0, referenceArray, targetSize);
		}
	}

		private void loadRefereences(final GoogleMap googleMap, final int position, final ArrayList<HashMap<String, String>> referenceArray, final ImageSize targetSize){
			// Loads one reference at a time: a marker is added only after its icon arrives, and
			// that callback starts the next position, so markers keep the array order. A null
			// bitmap, or a failed load, which this listener does not handle, ends the chain there.
			// Titles take the form "reference,<position>", e.g. "reference,3".
			if(position < referenceArray.size()){
				final String title = "reference"+","+position;
				ImageLoader.getInstance().loadImage(referenceArray.get(position).get("category_image"), targetSize, UILApplication.options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if(loadedImage != null){
							 marker.add(googleMap.addMarker(new MarkerOptions()
							.position(new LatLng(Double.valueOf(referenceArray.get(position).get("latitude")),Double.valueOf(referenceArray.get(position).get("longitude"))))
							.title(title)
							.icon(BitmapDescriptorFactory.fromBitmap(loadedImage))));
							loadRefereences(googleMap, position+1, referenceArray, targetSize);
						}
					}
				});
			}

		}

		public void removeMarkers() {
			// Each marker is removed from the map but stays in the list; displayFilters then
			// replaces the list.
			if(marker!=null && marker.size()>0){
				for(int i=0;i<marker.size();i++){
					marker.get(i).remove();
				}
			}
		}

	public void displayIncidentMarkers(GoogleMap googleMap, ArrayList<EventsModel> incidentsModel, Context mContext) {
			if(incidentsModel.size()>0){
				// The four icons are decoded once and shared by every marker in the loop.
				Bitmap incidentIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_incidents);
				Bitmap weatherIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_weather);
				Bitmap trafficIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_traffic);
				Bitmap plannedIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_planned);

				for(int i=0;i<incidentsModel.size();i++){
					Bitmap drawable = null;
					// getImageIcon chooses among the four decoded icons by value 0 to 3; any other
					// value leaves drawable null.
					switch (incidentsModel.get(i).getImageIcon()) {
					case 0:drawable = incidentIcon;break;
					case 1:drawable = weatherIcon;break;
					case 2:drawable = trafficIcon;break;
					case 3:drawable = plannedIcon;break;
					default:drawable = null;break;
					}
					 // The title joins the type and event id with a comma, e.g. "event,42".
					 // getLatitude and getLongitude parse the stored strings and throw
					 // NumberFormatException when they are not numbers.
					 marker.add(googleMap.addMarker(new MarkerOptions()
					.position(new LatLng(incidentsModel.get(i).getLatitude(),incidentsModel.get(i).getLongitude()))
					.title("event"+","+incidentsModel.get(i).getEventId())
					.icon(BitmapDescriptorFactory.fromBitmap(drawable))));
				}
		}
	}

	
	/**
	 * Titles take the form "cctv,<description>", so a comma inside the description adds one more
	 * comma-separated field.
	 */
	public void displayCCTVMarkers(GoogleMap googleMap, ArrayList<CCTVModel> cctvModel, Context mContext) {
			Bitmap cctv = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter_cam);
			for(int i=0;i<cctvModel.size();i++){
				marker.add(googleMap.addMarker (new MarkerOptions()
				.position(new LatLng(cctvModel.get(i).getLatitude(),cctvModel.get(i).getLongitude()))
				.title("cctv"+","+cctvModel.get(i).getDescription())
				.icon(BitmapDescriptorFactory.fromBitmap(cctv))));
			}
	}

	
	/**
	 * Works like displayCCTVMarkers with the ecb icon, and the title also carries the parsed
	 * coordinates, e.g. "ecb,Gate,12.5,45.25".
	 */
	public void displayECBMarkers(GoogleMap googleMap, ArrayList<CCTVModel> ecbModel, Context mContext) {
				Bitmap ecb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter_ecb);
				for(int i=0;i<ecbModel.size();i++){
					marker.add(googleMap.addMarker (new MarkerOptions()
					.position(new LatLng(ecbModel.get(i).getLatitude(),ecbModel.get(i).getLongitude()))
					.title("ecb"+","+ecbModel.get(i).getDescription()+","+ecbModel.get(i).getLatitude()+","+ecbModel.get(i).getLongitude())
					.icon(BitmapDescriptorFactory.fromBitmap(ecb))));
				}
	}
	
	
	/**
	 * Works like displayECBMarkers with the vms icon and a "vms" title prefix.
	 */
	public void displayVMSMarkers(GoogleMap googleMap, ArrayList<CCTVModel> vmsModel, Context mContext) {
				Bitmap vms = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter_vms);
				for(int i=0;i<vmsModel.size();i++){
					marker.add(googleMap.addMarker (new MarkerOptions()
					.position(new LatLng(vmsModel.get(i).getLatitude(),vmsModel.get(i).getLongitude()))
					.title("vms"+","+vmsModel.get(i).getDescription()+","+vmsModel.get(i).getLatitude()+","+vmsModel.get(i).getLongitude())
					.icon(BitmapDescriptorFactory.fromBitmap(vms))));
				}
	}
}
