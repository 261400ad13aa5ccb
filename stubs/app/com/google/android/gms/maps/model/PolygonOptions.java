/* Stand-in for Google Maps' PolygonOptions. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;

public final class PolygonOptions {

	final ArrayList<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Both colours default to 0, while Google Maps' PolygonOptions defaults the stroke to opaque
	 * black.
	 */
	int strokeColor, fillColor;

	public PolygonOptions add(LatLng... points) {
		this.points.addAll(Arrays.asList(points));
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		fillColor = color;
		return this;
	}
}
