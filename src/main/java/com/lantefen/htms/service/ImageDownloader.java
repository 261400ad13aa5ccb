package com.lantefen.htms.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;

import com.lantefen.htms.database.HTMS;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * This Service fetches the all reference markers and pre-download the icons for markers
 */
public class ImageDownloader extends Service{
	private int currentLoop = 0;

	@Override
	public void onCreate() {
		// NOTHING TO DO CALL PARENT'S METHODS only
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent){
		// Returning null means clients cannot bind; the service runs only through start commands.
		return null;
	}

	/**
	 * Each start queries every reference row and asks the image loader to fetch each distinct
	 * category_image, so the icons are downloaded before the markers need them.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// To Download all images of the references
		final ArrayList<String> imagePath = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(HTMS.Reference.CONTENT_URI, new String[] {"category_image"}, null, null, null);
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				// References of one type share their icon, and each icon is fetched once: the loader
				// drops repeated requests for one address without calling back
				String path = cursor.getString(cursor .getColumnIndex("category_image"));
				if(!imagePath.contains(path))
					imagePath.add(path);
			}
		}
		if(cursor!=null){cursor.close();}
		// Counts the finished downloads; the service stops itself after the last one
		currentLoop = 0;
		for(int i=0;i<imagePath.size();i++){
			ImageLoader.getInstance().loadImage(imagePath.get(i), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Free Memories from Bitmap 
					loadedImage.recycle();
					if(++currentLoop == imagePath.size()){
						stopSelf();
					}
				}

				// A failed load also counts as done
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if(++currentLoop == imagePath.size()){
						stopSelf();
					}
				}
			});

		}
		// START_STICKY lets the system recreate the service after it is killed; onStartCommand
		// then runs again and requests every image again.
		return START_STICKY;
	}
	
	/**
	 * Reads the size saved under REFERENCEIMAGESIZE and returns 0 when nothing has been stored.
	 */
	public int getReferenceImageSize(){
		SharedPreferences preferences = getSharedPreferences("REFERENCEIMAGESIZE", Context.MODE_PRIVATE);
		return preferences.getInt("size", 0);
	}

}
