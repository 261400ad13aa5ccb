/* Stand-in for Google Maps' CameraUpdate: a move to a target and zoom, with or without a bearing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;
	/** NaN keeps the current bearing. */
	private final float bearing;

	CameraUpdate(LatLng target, float zoom, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
	}

	CameraPosition apply(CameraPosition current) {
		return new CameraPosition(target, zoom, current.tilt, Float.isNaN(bearing) ? current.bearing : bearing);
	}
}
