/*
 * Hides the shared pin balloon at the end of every touch and then lets the map handle the touch. A
 * tap on a pin therefore reopens the balloon through onTap, and a tap anywhere else leaves it
 * closed.
 */
package overllayMap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.willardsenrealty.R;
import com.google.android.maps.MapView;

/**
 * The map of the map screen. A tap goes to the pins; a tap beside every pin closes the open
 * balloon.
 */
public class TapControlledMapView extends MapView {

	public TapControlledMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A tap first closes the open balloon; a tap on a pin then opens that pin's. */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		View balloon = findViewById(R.id.balloon_main_layout);
		// Only ACTION_UP hides it, so the balloon stays up during a drag and closes when the
		// finger lifts; every event still reaches MapView.
		if (balloon != null && event.getAction() == android.view.MotionEvent.ACTION_UP) balloon.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}
}
