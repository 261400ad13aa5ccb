/*
 * Prepares the app at launch and then opens LoginActivity. Image sizes derived from the screen
 * width are stored once in shared preferences. With a network, GetAllReferencesAsynctask runs
 * first, its completion starts SaveDefaultFilterAsynctask, and that completion starts a two-second
 * timer; without a network the timer starts at once. When the timer ends, LoginActivity is started
 * and the splash screen finishes.
 */
package com.lantefen.htms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.lantefen.htms.asynctask.GetAllReferencesAsynctask;
import com.lantefen.htms.asynctask.SaveDefaultFilterAsynctask;
import com.lantefen.htms.interfaces.GetAllReferencesInterface;
import com.lantefen.htms.interfaces.SaveDefaultFiltersInterface;
import com.lantefen.htms.utility.AsyncTaskTools;
import com.lantefen.htms.utility.Networking;

public class SplashscreenActivity extends BaseActivity implements
		GetAllReferencesInterface, SaveDefaultFiltersInterface {

	private GetAllReferencesAsynctask referencesTask;
	private SaveDefaultFilterAsynctask saveDefaultTask;

	private CountDownTimer splashTimer;
	private LinearLayout mLoadview_Linearlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		mLoadview_Linearlayout = (LinearLayout) findViewById(R.id.loadview_linearlayout);
		// The width is measured and saved only when getReferenceFilterImageSize reports 0.
		if (getReferenceFilterImageSize() == 0) {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			saveReferenceImageSize(width);
		}

		if (Networking.isNetworkAvailable(SplashscreenActivity.this)) {
			referencesTask = new GetAllReferencesAsynctask(
					SplashscreenActivity.this);
			referencesTask.delegate = this;
			AsyncTaskTools.execute(referencesTask);
		} else {
			startSplashTimer();
		}

	}

	/**
	 * Maps the width to a filter size and stores it with a marker size 10 larger. Widths below 480
	 * all take the first branch, so 30 applies only from 480 to 599. For 500 the sizes are 30 and
	 * 40, and for 1080 they are 60 and 70.
	 */
	private void saveReferenceImageSize(int width) {
		int size = 0;
		// Width buckets, for example 720 gives a filter size of 42 and a marker size of 52.
		if (width < 480) {
			size = 24;
		} else if (width > 400 && width < 600) {
			size = 30;
		} else if (width >= 600 && width < 900) {
			size = 42;
		} else if (width >= 900) {
			size = 60;
		}

		SharedPreferences imageSizePrefs = getSharedPreferences(
				"REFERENCEIMAGESIZE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = imageSizePrefs.edit();

		editor.putInt("filtersize", size);
		editor.putInt("markersize", size + 10);
		// commit writes both values before returning, so later reads in this run see them.
		editor.commit();

	}

	private void startSplashTimer() {
		// Runs 2000 ms in total; the 1000 ms ticks do nothing.
		splashTimer = new CountDownTimer(2000, 1000) {

			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				startActivity(new Intent(SplashscreenActivity.this,
						LoginActivity.class));
				// Finishing removes the splash screen from the back stack, so pressing back on the
				// login screen does not return here.
				finish();
			}

		}.start();
	}

	@Override
	public void onReferenceDownloadComplete(boolean dataChanged) {
		// The dataChanged flag is not consulted; default filters are saved either way.
		mLoadview_Linearlayout.setVisibility(View.GONE);
		saveDefaultTask = new SaveDefaultFilterAsynctask(this);
		saveDefaultTask.delegate = this;
		AsyncTaskTools.execute(saveDefaultTask);
	}

	@Override
	public void onSaveComplete() {
		startSplashTimer();
	}
	
	@Override
	protected void onDestroy() {
		// Each cancel is wrapped separately, so a task or timer that was never created does not
		// stop the rest. Offline, for example, there is no references task. Cancelling the timer
		// keeps it from starting LoginActivity after this screen is gone.
		super.onDestroy();

		try {
			referencesTask.cancel(true);
		} catch (Exception e) {

		}
		try {
			saveDefaultTask.cancel(true);
		} catch (Exception e) {

		}
		try {
			splashTimer.cancel();
		} catch (Exception e) {

		}

	}

}
