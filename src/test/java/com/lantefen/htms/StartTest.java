/*
 * Robolectric tests of app start-up. An online start must fill the reference, direction and filter
 * tables and store two image sizes, while an offline start leaves the tables empty. The splash
 * screen picks the image sizes from the screen width. The ImageDownloader service started at
 * launch must put each reference icon in ImageLoader's disk cache and then stop itself.
 */
package com.lantefen.htms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.service.ImageDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class StartTest extends AppHarness {

	@Test
	public void onlineStartStoresTheServersDataAndOpensLogin() throws Exception {
		startApp();
		assertEquals(12, rows(HTMS.Reference.CONTENT_URI, null));
		assertEquals(2, rows(HTMS.Direction.CONTENT_URI, null));
		// 2 directions, 4 equipments (VMS left out), 4 event kinds, 6 reference types
		assertEquals(16, rows(HTMS.Filter.CONTENT_URI, null));
		SharedPreferences sizes = app.getSharedPreferences("REFERENCEIMAGESIZE", Context.MODE_PRIVATE);
		// The sizes are kept in the REFERENCEIMAGESIZE preferences, and the marker size is always
		// the filter size plus 10, for example 42 and 52.
		assertEquals(sizes.getInt("filtersize", 0) + 10, sizes.getInt("markersize", 0));
	}

	@Test
	public void offlineStartSkipsTheDownload() throws Exception {
		goOffline();
		startApp();
		assertEquals(0, rows(HTMS.Reference.CONTENT_URI, null));
		assertEquals(0, rows(HTMS.Filter.CONTENT_URI, null));
	}

	@Test
	public void screenWidthPicksTheImageSizes() throws Exception {
		goOffline();
		// Each entry is a width in dp, then the filter size and the marker size; 600 and 720 share
		// 42/52, 900 and 1440 share 60/70, and each marker size is its filter size plus 10.
		int[][] widthFilterMarker = { { 320, 24, 34 }, { 540, 30, 40 }, { 600, 42, 52 }, { 720, 42, 52 }, { 900, 60, 70 }, { 1440, 60, 70 } };
		for (int[] expected : widthFilterMarker) {
			// mdpi makes one dp one pixel, so the widths are also pixel widths.
			RuntimeEnvironment.setQualifiers("w" + expected[0] + "dp-h2000dp-mdpi");
			SharedPreferences sizes = app.getSharedPreferences("REFERENCEIMAGESIZE", Context.MODE_PRIVATE);
			// Stored sizes are cleared in each round so that a value left from the previous width
			// cannot be what is read back.
			sizes.edit().clear().commit();
			SplashscreenActivity splash = start(SplashscreenActivity.class, null);
			assertEquals("width " + expected[0], expected[1], splash.getReferenceFilterImageSize());
			assertEquals("width " + expected[0], expected[2], splash.getReferenceMarkerImageSize());
		}
	}

	@Test
	public void imageDownloaderFetchesEveryReferenceIcon() throws Exception {
		// The disk cache is cleared first, so each icon found below was downloaded during this
		// run.
		ImageLoader.getInstance().clearDiskCache();
		startApp();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ImageDownloader.class.getName(), service.getComponent().getClassName());
		// The service is built from the intent the app started and given a start command with
		// flags 0 and start id 1.
		ImageDownloader downloader = Robolectric.buildService(ImageDownloader.class, service).create().startCommand(0, 1).get();
		for (String icon : new String[] { "entry", "exit", "hospital", "police", "fuel", "rest" }) {
			String url = "http://htms-server.example:8088/icons/" + icon + ".png";
			waitFor(url, () -> {
				File file = ImageLoader.getInstance().getDiskCache().get(url);
				return file != null && file.exists();
			});
		}
		// The service must stop itself after the downloads, not be stopped from outside.
		waitFor("the service to stop itself", () -> shadowOf(downloader).isStoppedBySelf());
	}
}
