/*
 * Creates one UrlTouchImageView page per URL on demand and removes it when the pager drops it. The
 * page object is the view itself, which isViewFromObject relies on. The current page's image view
 * is handed to GalleryViewPager, so its touch handling can ask that picture whether the pager may
 * scroll.
 */
package com.galmevo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One zoomable picture per URL for the gallery pager.
 */
public class UrlPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<String> urls;

	public UrlPagerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		UrlTouchImageView view = new UrlTouchImageView(context, null);
		view.setUrl(urls.get(position));
		// Index 0 inserts the page before the container's other children.
		collection.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** The page shown now decides, through its picture, whether the pager may scroll. */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The casts require a GalleryViewPager container and UrlTouchImageView pages; any other
		// container or page throws ClassCastException.
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView) object).getImageView();
	}
}
