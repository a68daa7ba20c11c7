/*
 * Holds pins that share one marker and manages the single balloon view shared by every overlay on
 * the map. onTap fills that balloon for the tapped pin, tags it with this overlay, wires its close
 * and open-details clicks and centres the map on the pin. getSelected reports a pin only while the
 * visible balloon carries this overlay's tag. Each add is followed by populate so that the base
 * class re-reads size and createItem.
 */
package overllayMap;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.DetailsView;
import com.galmevo.willardsenrealty.R;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pins of one kind (one marker drawable). A tap on a pin opens its balloon with the title, snippet,
 * picture and the kind's icon; a tap on the balloon opens that listing's details.
 */
public class SimpleItemizedOverlay extends ItemizedOverlay<SimpleOverlayItem> {

	private final ArrayList<SimpleOverlayItem> items = new ArrayList<SimpleOverlayItem>();
	private final MapView mapView;
	private final Drawable icon;
	private SimpleOverlayItem selected;

	public SimpleItemizedOverlay(Drawable marker, MapView mapView, WindowManager windowManager, Drawable icon) {
		// boundCenterBottom anchors the marker's bottom centre on each pin's point.
		super(boundCenterBottom(marker));
		this.mapView = mapView;
		this.icon = icon;
		// Populated while still empty, so the base class starts from a consistent item count.
		populate();
	}

	public void addOverlay(SimpleOverlayItem item) {
		items.add(item);
		populate();
	}

	@Override
	protected SimpleOverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	/** Opens the balloon of the first pin. */
	public void selectFirstMarker() {
		// Example: with three pins this opens pin 0's balloon; with none it does nothing.
		if (size() > 0) onTap(0);
	}

	/** The pin whose balloon is open, while this overlay's balloon shows. */
	public SimpleOverlayItem getSelected() {
		View balloon = getBalloon();
		// When the balloon is tagged with another overlay, that overlay's pin is on show, so this
		// returns null even though selected is still set.
		return balloon != null && balloon.getTag() == this && balloon.getVisibility() == View.VISIBLE ? selected : null;
	}

	/** The map's balloon, once a pin opened it: all the overlays of a map share one. */
	public View getBalloon() {
		// Null until the first onTap inflates the balloon and adds it to the map.
		return mapView.findViewById(R.id.balloon_main_layout);
	}

	/** Closes the balloon of the map, whichever overlay opened it. */
	public void hideAllBalloons() {
		View balloon = getBalloon();
		if (balloon != null) balloon.setVisibility(View.GONE);
		selected = null;
	}

	@Override
	protected boolean onTap(int index) {
		selected = getItem(index);
		View balloon = getBalloon();
		if (balloon == null) {
			// Inflated with the map as parent so it gets layout params, but not attached; it is
			// added once, and later taps reuse it.
			balloon = LayoutInflater.from(mapView.getContext()).inflate(R.layout.balloon_overlay, mapView, false);
			mapView.addView(balloon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		// The map's one balloon now shows this pin, in place of any other.
		balloon.setTag(this);
		// The listeners are replaced on every tap, so they always act for the overlay that opened
		// the balloon last.
		balloon.findViewById(R.id.pic_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideAllBalloons();
			}
		});
		balloon.findViewById(R.id.balloon_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After hideAllBalloons has cleared selected, a click on the balloon does nothing.
				if (selected == null) return;
				Context context = mapView.getContext();
				Intent intent = new Intent(context, DetailsView.class);
				intent.putExtra("lid", selected.getLid());
				context.startActivity(intent);
			}
		});
		((TextView) balloon.findViewById(R.id.balloon_item_title)).setText(selected.getTitle());
		((TextView) balloon.findViewById(R.id.balloon_item_snippet)).setText(selected.getSnippet());
		((ImageView) balloon.findViewById(R.id.balloon_disclosure)).setImageDrawable(icon);
		ImageView picture = (ImageView) balloon.findViewById(R.id.balloon_item_icon);
		if (selected.getPictureURL() != null) ImageLoader.getInstance().displayImage(selected.getPictureURL(), picture);
		balloon.setVisibility(View.VISIBLE);
		// Animates the map centre to the pin so that the balloon comes into view.
		mapView.getController().animateTo(selected.getPoint());
		return true;
	}
}
