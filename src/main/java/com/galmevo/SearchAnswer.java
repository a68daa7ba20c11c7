/*
 * Shows one of two outcome screens after a search, chosen by the integer extra "type". Type 0,
 * also the default when no extras arrive, confirms the criteria were saved and shows a link; type
 * 1 reports no matches and hides the subtitle, both text lines and the link row. It also rebuilds
 * a SearchCriteria from the extras, taking either a single location or the bedroom, bathroom,
 * price and square-footage bounds plus property type and open-house flag. Tapping the link row
 * opens the GetCClink address, and Search Again just finishes.
 */
package com.galmevo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.Search.Location;
import com.galmevo.Search.SearchCriteria;
import com.galmevo.willardsenrealty.R;

/**
 * Class that displays search results
 * @see Location#Location(String name)
 */
public class SearchAnswer extends Activity {
	private TextView Tittle, SubTittle, Text1, Text2, Link;
	private LinearLayout linklay;
	private SearchCriteria SC;
	private GetData getdata;
	private Button SearchAgain;
	private int Type = 0;// 0 - search criteria saved; 1 - no property found

	/**
	 * initialize search result form. In Bundle 'extras' writes type of request
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_results);
		SC = new SearchCriteria();
		getdata = new GetData(getApplicationContext());
		Tittle = (TextView) findViewById(R.id.searchresult_textView_tittle);
		SubTittle = (TextView) findViewById(R.id.searchresult_textView_subtittle);
		Text1 = (TextView) findViewById(R.id.searchresult_textView_text1);
		linklay = (LinearLayout) findViewById(R.id.searchresult_linearLayout_link);
		linklay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link target is read from GetData on every tap.
				Intent browseIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(getdata.GetCClink()));
				startActivity(browseIntent);
			}
		});
		Text2 = (TextView) findViewById(R.id.searchresult_textView_text2);
		Link = (TextView) findViewById(R.id.searchresult_textView_link);
		SearchAgain = (Button) findViewById(R.id.searchresult_button_Search_Again);
		SearchAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchAnswer.this.finish();
			}
		});
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 when "type" is absent, which selects the saved-criteria screen.
			Type = extras.getInt("type");
			// A non-empty location takes precedence and the bounds, type and flag are then
			// ignored; every string key read here must be present, because equals is called on the
			// returned value.
			if (!extras.getString("location").equals("")) {
				SC.locations = new Location[1];
				SC.locations[0] = new Location(extras.getString("location"));
			} else {
				// An empty string means the bound was left open, so the SearchCriteria field keeps
				// its default.
				if (!extras.getString("bedfrom").equals(""))
					SC.bedroomsMin = extras.getString("bedfrom");
				if (!extras.getString("bedto").equals(""))
					SC.bedroomsMax = extras.getString("bedto");
				if (!extras.getString("bathfrom").equals(""))
					SC.bathroomsMin = extras.getString("bathfrom");
				if (!extras.getString("bathto").equals(""))
					SC.bathroomsMax = extras.getString("bathto");
				if (!extras.getString("pricefrom").equals(""))
					SC.priceMin = extras.getString("pricefrom");
				if (!extras.getString("priceto").equals(""))
					SC.priceMax = extras.getString("priceto");
				if (!extras.getString("sq_ftfrom").equals(""))
					SC.sqFootageMin = extras.getString("sq_ftfrom");
				if (!extras.getString("sq_ftto").equals(""))
					SC.sqFootageMax = extras.getString("sq_ftto");
				// Property type is copied with no emptiness check, and getBoolean yields false
				// when "house" is missing.
				SC.propType = extras.getString("pr_type");
				SC.openHouseOnly = extras.getBoolean("house");

			}
		}
		// Type values other than 0 and 1 leave every text as the layout defines it.
		if (Type == 0) {
			Tittle.setText("Search Criteria Saved");
			SubTittle
					.setText("The criteria of your search has been saved and you will receive listing by e-mail whenever a matching property comes on the market.");
			Text1.setText("Also, you can visit:");
			Text2.setText("and use your login and password");
			// The shown link text and the click target both come from GetCClink, so they match.
			Link.setText(getdata.GetCClink());
		}
		if (Type == 1) {
			Tittle.setText("No property were found!");
			SubTittle.setVisibility(View.GONE);
			Text1.setVisibility(View.GONE);
			Text2.setVisibility(View.GONE);
			linklay.setVisibility(View.GONE);
		}
	}
}
