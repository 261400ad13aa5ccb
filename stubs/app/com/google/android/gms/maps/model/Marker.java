/*
 * Stand-in for Google Maps' Marker: a small view with the marker's icon on the map stand-in,
 * placed from the camera, tagged with this Marker, and taken away by remove().
 */
package com.google.android.gms.maps.model;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class Marker {

	private final String id;
	private final String title;
	private final LatLng position;
	private final ImageView markerView;

	public Marker(ViewGroup map, String id, MarkerOptions options, ImageView.OnClickListener onClick) {
		this.id = id;
		this.title = options.title;
		this.position = options.position;
		markerView = new ImageView(map.getContext());
		markerView.setImageBitmap(options.icon == null ? null : options.icon.bitmap);
		markerView.setTag(this);
		markerView.setOnClickListener(onClick);
		map.addView(markerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** Offsets the view from the map's centre by the marker's distance from the camera target. */
	public void place(CameraPosition camera) {
		double pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
		markerView.setTranslationX((float) ((position.longitude - camera.target.longitude) * pixelsPerDegree));
		markerView.setTranslationY((float) ((camera.target.latitude - position.latitude) * pixelsPerDegree));
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void remove() {
		if (markerView.getParent() != null)
			((ViewGroup) markerView.getParent()).removeView(markerView);
	}

	public void hideInfoWindow() {
	}
}
