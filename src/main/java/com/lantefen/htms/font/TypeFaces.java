/*
 * Keeps one Typeface per asset path in a static map, so repeated calls for the same font return
 * the same instance.
 */
package com.lantefen.htms.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Makes each asset's Typeface once and keeps it.
 */
public class TypeFaces {

	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	public static Typeface getTypeFace(Context context, String assetPath) {
		// The lock makes the check and the insert one step.
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
			}
			return cache.get(assetPath);
		}
	}
}
