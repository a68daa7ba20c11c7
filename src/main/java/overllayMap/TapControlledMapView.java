package overllayMap;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.maps.MapView;

/**
 * The map of the map screen. A tap goes to the pins; a tap beside every pin closes the open
 * balloons.
 */
public class TapControlledMapView extends MapView {

	public TapControlledMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		boolean taken = super.onTouchEvent(event);
		if (!taken && event.getAction() == android.view.MotionEvent.ACTION_UP) {
			for (int i = 0; i < getOverlays().size(); i++) {
				if (getOverlays().get(i) instanceof SimpleItemizedOverlay) {
					((SimpleItemizedOverlay) getOverlays().get(i)).hideAllBalloons();
				}
			}
		}
		return taken;
	}
}
