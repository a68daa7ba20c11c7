/*
 * Loads a picture into an ImageView. On a cache hit it shows the picture at once on the calling
 * thread. Otherwise a Runnable runs on the executor, or on a fresh thread when the executor is
 * null: it opens the URL, decodes the stream at the given sample size, stores a successful bitmap
 * in the shared BitmapCache and posts the result to the main looper. There, show hides the spinner
 * and reveals the image.
 */
package com.galmevo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Fetches a picture off the UI thread (or takes it from the cache), then shows it in its image view
 * and hides the spinner.
 */
public class ImageDownloaderMulti {

	private final BitmapCache cache;
	/** Runs the downloads; null gives each download a thread of its own. */
	private final Executor executor;
	/**
	 * Bound to the main looper, so the posted show always runs on the UI thread even though load
	 * runs elsewhere.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageDownloaderMulti(BitmapCache cache, Executor executor) {
		this.cache = cache;
		this.executor = executor;
	}

	/**
	 * @param sampleSize the decode sample size: 2 keeps every second pixel of each side.
	 */
	public void download(final String url, final ImageView imageView, final ProgressBar progressBar, final int sampleSize) {
		// A hit skips the network, but it also calls show directly on the caller's thread, so the
		// views are touched from whatever thread called download.
		Bitmap cached = cache.get(url);
		if (cached != null) {
			show(cached, imageView, progressBar);
			return;
		}
		Runnable load = new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = sampleSize;
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Exception e) {
					// Any failure, whether a bad URL, an I/O error or a decode error, leaves
					// bitmap null and is only logged.
					e.printStackTrace();
				}
				// Failed loads are not cached, so a later call for the same URL tries the network
				// again.
				if (bitmap != null) cache.put(url, bitmap);
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						// show still runs when the result is null, so the spinner is hidden either
						// way; in that case the image view keeps its previous visibility.
						show(result, imageView, progressBar);
					}
				});
			}
		};
		if (executor != null) executor.execute(load);
		else new Thread(load).start();
	}

	private void show(Bitmap bitmap, ImageView imageView, ProgressBar progressBar) {
		progressBar.setVisibility(View.GONE);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
		}
	}
}
