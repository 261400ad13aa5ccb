/*
 * TextView that shows its text in the font from the asset weather_font/Climacons.ttf, loaded by
 * init from each constructor.
 */
package com.lantefen.htms.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Textview_Weather extends TextView {

	public Textview_Weather(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Textview_Weather(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Textview_Weather(Context context) {
		super(context);
		init();
	}

	private void init(){
		if (isInEditMode() != true){
			// If this asset path is missing, createFromAsset throws, and no constructor catches
			// it.
			Typeface weatherFont = Typeface.createFromAsset(getContext().getAssets(),   "weather_font/Climacons.ttf");
			setTypeface(weatherFont);
			
		}
	}

}
