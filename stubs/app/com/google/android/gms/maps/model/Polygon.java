/* Stand-in for Google Maps' Polygon: keeps its options and z-index. */
package com.google.android.gms.maps.model;

public final class Polygon {

	private final PolygonOptions options;
	private float zIndex;

	public Polygon(PolygonOptions options) {
		this.options = options;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}
}
