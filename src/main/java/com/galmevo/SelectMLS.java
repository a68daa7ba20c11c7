/*
 * Lists the MLS labels from the cached init data and, when one is tapped, stores that entry's lsId
 * through GetData and closes with RESULT_OK.
 */
package com.galmevo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmevo.Init.MobileInitialDataDTO;
import com.galmevo.willardsenrealty.R;

import java.util.ArrayList;

public class SelectMLS extends Activity {
	ArrayAdapter<String> adapter;
	MobileInitialDataDTO resp;
	private ListView listview_mls; 
	public static final String APP_PREFERENCES = "setting";
	private GetData getdata;
	public static final String APP_PREFERENCES_MLS = "MLS";
	private String TAG = "Select MLS Form";
	private ArrayList<String> MLS = new ArrayList<String>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getdata = new GetData(getApplicationContext());
		setContentView(R.layout.select_mls);
		listview_mls = (ListView) findViewById(android.R.attr.theme);
		// Init data must already be loaded; its realtor's mlsInfoAvailable supplies the rows.
		resp = UnitData.GetInit();
		// Row position i is entry i of mlsInfoAvailable: its label is shown and a click stores
		// its lsId.
		for(int i=0;i<resp.realtor.mlsInfoAvailable.size();i++)
		{
			MLS.add(resp.realtor.mlsInfoAvailable.get(i).lsLabel);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.row, MLS);
		listview_mls.setAdapter(adapter);
		
		listview_mls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, final View itemClicked, int position, long id) {

		    	String item = (String) listview_mls.getAdapter().getItem(position);
		    	
		    	 // The click position indexes mlsInfoAvailable directly, so the list must not be
		    	 // reordered or filtered.
		    	 getdata.SetMLS(resp.realtor.mlsInfoAvailable.get(position).lsId);

		         // RESULT_OK tells the calling activity that a new MLS id was stored before this
		         // screen closes.
		         SelectMLS.this.setResult(RESULT_OK);
		         finish();
		     }
		}); 

	}
}
