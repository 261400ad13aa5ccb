/* Stand-in for Google Maps' UiSettings: keeps the switches the app sets. */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean myLocationButtonEnabled = true, zoomControlsEnabled = true, compassEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
