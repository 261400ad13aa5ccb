/*
 * Stand-in for Google Maps' GoogleMap (a renderer, not rebuilt here). It keeps what the app sets
 * (camera, markers, polygons, traffic, padding), shows each marker as a small tappable view with
 * its icon, and calls the app's listeners when the map would.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

public class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final FrameLayout mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final ArrayList<Polygon> polygons = new ArrayList<Polygon>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private OnCameraChangeListener cameraChangeListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMyLocationChangeListener myLocationChangeListener;
	private boolean myLocationEnabled = false, trafficEnabled = false;
	private int markerCount = 0;

	GoogleMap(Context context) {
		mapView = new FrameLayout(context);
	}

	View getView() {
		return mapView;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.apply(cameraPosition);
		for (int i = 0; i < mapView.getChildCount(); i++) {
			((Marker) mapView.getChildAt(i).getTag()).place(cameraPosition);
		}
		if (cameraChangeListener != null)
			cameraChangeListener.onCameraChange(cameraPosition);
	}

	/**
	 * The camera jumps at once, where Google Maps animates the move.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		deliverMyLocation();
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		mapView.setPadding(left, top, right, bottom);
	}

	/**
	 * The polygon is kept but never drawn, unlike in Google Maps.
	 */
	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options);
		polygons.add(polygon);
		return polygon;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(mapView, "m" + (markerCount++), options, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this listener runs and its result is unused. When that listener is absent
				// or returns false, Google Maps centres on the marker and opens its info window,
				// but this stub does neither, so the info-window listener is never called.
				if (markerClickListener != null)
					markerClickListener.onMarkerClick((Marker) v.getTag());
			}
		});
		marker.place(cameraPosition);
		return marker;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** Called once the map's view is attached to the window. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		mapView.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
		deliverMyLocation();
	}

	/** Hands the last GPS location that LocationManager knows to the listener. */
	private void deliverMyLocation() {
		// This gives at most one location per call, while Google Maps keeps reporting as the
		// location changes.
		if (!myLocationEnabled || myLocationChangeListener == null)
			return;
		LocationManager manager = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null)
				myLocationChangeListener.onMyLocationChange(location);
		} catch (SecurityException e) {
		}
	}
}
