/*
 * Draws the device location as a plain blue circle with an 8-pixel radius instead of the base
 * overlay's marker. It draws only in the non-shadow pass, while location tracking is enabled and a
 * fix exists.
 */
package overllayMap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * The device's own place on the map, drawn as a blue dot while enabled.
 */
public class MapOverlay extends MyLocationOverlay {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapOverlay(Context context, MapView mapView) {
		super(context, mapView);
		paint.setColor(Color.BLUE);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow && isMyLocationEnabled() && getMyLocation() != null) {
			// Converts the fix to screen pixels through the current projection, so the dot follows
			// the map as it pans and zooms.
			Point p = mapView.getProjection().toPixels(getMyLocation(), null);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}
}
