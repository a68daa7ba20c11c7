/*
 * Extends the map library's pin with a picture URL for the balloon and a listing id, which the
 * balloon's click passes to DetailsView as the lid extra.
 */
package overllayMap;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * A listing's pin: its balloon shows the title, snippet and picture, and a tap on it opens the
 * listing by lid.
 */
public class SimpleOverlayItem extends OverlayItem {

	private String pictureURL;
	private String lid;

	public SimpleOverlayItem(GeoPoint point, String title, String snippet, String pictureURL, String lid) {
		super(point, title, snippet);
		this.pictureURL = pictureURL;
		this.lid = lid;
	}

	public String getPictureURL() {
		return pictureURL;
	}

	public String getLid() {
		return lid;
	}
}
