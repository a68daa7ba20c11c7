/*
 * Shows one zoomable image loaded from a URL, with a large indeterminate spinner centered over it.
 * init builds the children: a TouchImageView that fills the layout and starts GONE, then the
 * progress bar, which is added last so it draws on top. setUrl passes the URL, both views, this
 * view's BitmapCache and the value 2 to ImageDownloaderMulti.download.
 */
package com.galmevo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UrlTouchImageView extends RelativeLayout 
	 {

		protected Context mContext;
		protected TouchImageView mImageView;
		protected ProgressBar mProgressBar;
		BitmapCache bm;
		public UrlTouchImageView(Context ctx, WindowManager windowsManager) {
			super(ctx);
			mContext = ctx;
			// init runs only after mContext is set, because it builds every child from that
			// context.
			init();
		}

		public UrlTouchImageView(Context ctx, AttributeSet attrs, WindowManager windowsManager) {
			super(ctx, attrs);    
			mContext = ctx;
			init();
		}
		
		public TouchImageView getImageView() 
		{
			return mImageView;
		}
		
		protected void init() {
			mImageView = new TouchImageView(mContext);
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mImageView.setLayoutParams(params);
			addView(mImageView);
			
			// Starts hidden, leaving the centered spinner as the only visible child.
			mImageView.setVisibility(GONE);    	  
			mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
			RelativeLayout.LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.CENTER_VERTICAL);
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mProgressBar.setLayoutParams(params1);
			mProgressBar.setIndeterminate(true);
			
			addView(mProgressBar);	
 			// One BitmapCache per view, handed to each ImageDownloaderMulti that setUrl creates.
 			bm=new BitmapCache();

			 imageLoader = ImageLoader.getInstance();
	          options = new DisplayImageOptions.Builder()
	                  .cacheInMemory()
	                  .cacheOnDisc()
	                  .build(); 

		}		
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		/**
		 * Can be called again with a new URL; each call builds its own ImageDownloaderMulti that
		 * shares the same cache and views.
		 */
		public void setUrl(String imageUrl)
		{

            ImageDownloaderMulti IMM=new ImageDownloaderMulti(bm,null);
     		IMM.download(imageUrl, mImageView,mProgressBar, 2);
		}
	}
