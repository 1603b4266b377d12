/*
 * Shows a searchable list of devices read from the local database. onCreate binds the list and
 * search box, opens DatabaseHelper and calls showDeviceList. That method copies each cursor row
 * into a DeviceList item, hands the list to ListViewAdapter and attaches a MyTextWatcher that
 * passes the lowercased search text to the adapter's filter. onResume clears the search box, and
 * the watcher then filters with an empty string. addRowToTableLayout builds a row whose reports
 * label starts CorpWebControlWebStatistics with that row's device ID.
 */
package com.zenrarex.corpwebcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CorpWebControlDevices extends Activity {

	/**
	 * Holds the activity itself, so that inner listeners can use it for toasts, the adapter and
	 * intents where `this` would mean the listener.
	 */
	Context context = this;

	 TableLayout devices_table;
	 Cursor cursor;
	 ListView listView1;
	 ListViewAdapter adapter;
	 EditText etSearch;
	 List<DeviceList> devicesList;
	 public DatabaseHelper databaseHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webstat_devicelist);
		
		listView1 = (ListView) findViewById(R.id.listView1);
		etSearch = (EditText) findViewById(R.id.editText1);

		// The helper is closed again at the end of showDeviceList, once all rows have been copied
		// out.
		databaseHelper = new DatabaseHelper(this, "CorpWebControlInfo",
				null, DatabaseHelper.DATABASE_VERSION);
		
		devicesList = new ArrayList<DeviceList>();
		
		showDeviceList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so the watcher is already attached and this reset filters
		// the adapter with an empty string.
		etSearch.setText("");
	}
	
	public void showDeviceList()
	{
		cursor = databaseHelper.getDeviceDetails();
		if(cursor.getCount()>0){
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// Column 1 and column 5 of each row are passed to DeviceList in that
						// order.
						DeviceList dl = new DeviceList(cursor.getString(1),cursor.getString(5));
						devicesList.add(dl);
						
					} while (cursor.moveToNext());
				}
			}
		}else{
			// With zero rows only the toast is shown, but the code below still runs, so the
			// adapter is set with an empty list and the search box still gets its watcher.
			Toast.makeText(context, "No Devices", Toast.LENGTH_SHORT).show();
		}
		
		adapter = new ListViewAdapter(context,devicesList);
		listView1.setAdapter(adapter);
		etSearch.addTextChangedListener(new MyTextWatcher(adapter));
		// Safe to close here because the adapter only holds the in-memory devicesList, not the
		// cursor.
		cursor.close();
		databaseHelper.close();
	}
	
		public void addRowToTableLayout (String strDeviceName,String strDeviceID){
			
				LayoutInflater inflater = getLayoutInflater();
		        // Inflated with no parent, so the next line has to set the layout params
		        // explicitly.
		        final View tableRow = inflater.inflate(R.layout.list_item_devices, null);
		        tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		        TextView deviceName = (TextView)tableRow.findViewById(R.id.textViewDevices);
		        TextView deviceID = (TextView)tableRow.findViewById(R.id.txtDeviceID);
		        TextView deviceReportView = (TextView)tableRow.findViewById(R.id.textViewReports);
		        deviceName.setText(strDeviceName);
		        deviceID.setText(strDeviceID);
		        deviceReportView.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    // Reads the ID back from this row's own text view at click time, so each row
				    // opens the statistics for its own device.
				    String strDeviceID = ((TextView)tableRow.findViewById(R.id.txtDeviceID)).getText().toString();
				    Intent intentWebStatistics = new Intent(context,CorpWebControlWebStatistics.class);
				    intentWebStatistics.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    intentWebStatistics.putExtra("strDeviceID", strDeviceID);
				    context.startActivity(intentWebStatistics);
		        }});
				
				devices_table.addView(tableRow);
		    }

	public class MyTextWatcher implements TextWatcher 
	{
		private ListViewAdapter lAdapter;

		public MyTextWatcher(ListViewAdapter adapter) {
			super();
			this.lAdapter = adapter;
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Reads the search box directly rather than the Editable argument, and lowercases it
			// with the default locale before filtering.
			String text = CorpWebControlDevices.this.etSearch.getText().toString()
					.toLowerCase(Locale.getDefault());
			lAdapter.filter(text);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	
}
