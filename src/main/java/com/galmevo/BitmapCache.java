/*
 * Keeps decoded bitmaps in memory by URL and never removes them; both methods are synchronized, so
 * download threads and the UI thread can share one instance.
 */
package com.galmevo;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Memory cache of downloaded pictures by URL.
 */
public class BitmapCache {

	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public synchronized Bitmap get(String url) {
		return bitmaps.get(url);
	}

	public synchronized void put(String url, Bitmap bitmap) {
		bitmaps.put(url, bitmap);
	}
}
