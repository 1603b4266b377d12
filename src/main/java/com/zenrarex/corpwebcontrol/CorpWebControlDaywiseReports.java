/*
 * Shows a day-wise website report for one device and month. onCreate wires the buttons, opens the
 * local device database and works out the current month name and the current and previous years.
 * onClick fills pick lists through showPopupDropDown, whose item clicks write the choice back onto
 * the button that opened the list and, for devices, record the matching id. The view button posts
 * month, year and device id to a web service on an AsyncTask, which parses the JSON reply and
 * rebuilds the table row by row on the UI thread.
 */
package com.zenrarex.corpwebcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the selection state between clicks and owns the background task that fills daywiseTable.
 */
public class CorpWebControlDaywiseReports extends Activity {

	/**
	 * Static, so each onCreate replaces it; it is closed after a device listing and after a
	 * non-empty report is parsed.
	 */
	public static DatabaseHelper databaseHelper;
	Button btnSelectMonth;
	Button btnSelectYear;
	Button btnSelectDevice;
	Button btnView;
	TableLayout daywiseTable;
	String month_name;
	int year, prevYear;
	/**
	 * An empty string means no device has been chosen yet, and the view button sends no request
	 * until it holds an id.
	 */
	String selectedDevice="";
	/**
	 * Filled together from the same cursor rows, so index i of deviceNames and of deviceIds
	 * describes the same device; the popup relies on this to turn a clicked position into an id.
	 */
	List<String> deviceNames;
	List<String> deviceIds;
	Cursor cursor;
	ListView listViewSelectValue;
	/**
	 * Holds only the most recently opened popup, which is the one an item click dismisses.
	 */
	PopupWindow mWindow;
	Context context = this;
	/**
	 * Zero-based month from Calendar; the request takes its month from the button text instead.
	 */
	int month;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cwc_daywise_report);
		btnSelectMonth = (Button) findViewById(R.id.btnSelectMonth);
		btnSelectYear = (Button) findViewById(R.id.btnSelectYear);
		btnSelectDevice = (Button) findViewById(R.id.btnSelectDevice);
		btnView = (Button) findViewById(R.id.btnView);
		daywiseTable = (TableLayout) findViewById(R.id.daywise_table);
		databaseHelper = new  DatabaseHelper(CorpWebControlDaywiseReports.this, "CorpWebControlInfo", null, DatabaseHelper.DATABASE_VERSION);
		
		Calendar calendar = Calendar.getInstance();
		// "MMMM" gives the full month name in the default locale, used as the month button's
		// starting text.
		month_name = new SimpleDateFormat("MMMM").format(calendar.getTime());
		
		year = calendar.get(Calendar.YEAR);
		
		month = calendar.get(Calendar.MONTH);
		// Runs after year and month are read, because add changes the calendar; stepping back one
		// year gives the second entry of the year list.
		calendar.add(Calendar.YEAR, -1);
		prevYear = calendar.get(Calendar.YEAR);
		
		btnSelectMonth.setText(month_name);
		
	}
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSelectDevice:
			deviceNames = new ArrayList<String>();
			deviceIds = new ArrayList<String>();
			cursor = databaseHelper.getDeviceDetailsAll();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Column 1 supplies the shown name and column 5 the id that is sent to the
					// server.
					deviceNames.add(cursor.getString(1));
					deviceIds.add(cursor.getString(5));
				} while (cursor.moveToNext());
			}
			cursor.close();
			databaseHelper.close();
			showPopupDropDown(btnSelectDevice, deviceNames.toArray(new String[deviceNames.size()]));
			break;
		case R.id.btnSelectMonth:
			Resources res = getResources();
			String[] arrayMonths = res.getStringArray(R.array.Months);
			showPopupDropDown(btnSelectMonth, arrayMonths);
			break;
		case R.id.btnSelectYear:
			// Only two years are offered, the current one first.
			String[] arrayYears = new String[]{String.valueOf(year), String.valueOf(prevYear)};
			showPopupDropDown(btnSelectYear, arrayYears);
			break;
		case R.id.btnView:
			// These locals shadow the fields, and the values sent are whatever text the two
			// buttons show at the time of the click.
			String month = btnSelectMonth.getText().toString();
			String year = btnSelectYear.getText().toString();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			if(!selectedDevice.equalsIgnoreCase("")){
				
				// The URL travels as the first pair; doInBackground reads it and removes it before
				// encoding, so only month, year and deviceid are posted.
				nameValuePairs.add(new BasicNameValuePair("URL", "https://stats.webfilter-host.example/webservice/daywisereport.aspx"));
				nameValuePairs.add(new BasicNameValuePair("month", month));
				nameValuePairs.add(new BasicNameValuePair("year", year));
				nameValuePairs.add(new BasicNameValuePair("deviceid",selectedDevice));
				
				SubmitCallIDsBackground background = new SubmitCallIDsBackground();
				background.execute(nameValuePairs);
				
			}
			else
				Toast.makeText(context, "Please select device", Toast.LENGTH_SHORT).show();
		}
	}
	public void showPopupDropDown(final Button showListBelow, String[] arrayvalues){
		LayoutInflater inflater = CorpWebControlDaywiseReports.this
				.getLayoutInflater();
		View popup = inflater.inflate(R.layout.popup_select_group, null);
		listViewSelectValue = (ListView) popup.findViewById(R.id.listViewSelectGroup);
		ArrayAdapter<String> adapterSelectGroup = new  ArrayAdapter<String>(
				CorpWebControlDaywiseReports.this,
				R.layout.list_item_popup_select_group, arrayvalues );
		listViewSelectValue.setAdapter(adapterSelectGroup);
		listViewSelectValue.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showListBelow.setText(listViewSelectValue.getItemAtPosition(position).toString());
				// Only a click on a device name changes selectedDevice; its position indexes
				// deviceIds because both lists were built in the same order.
				if(deviceNames != null && deviceNames.contains(listViewSelectValue.getItemAtPosition(position).toString()))
					selectedDevice = deviceIds.get(position);
				if (mWindow != null) {
					mWindow.dismiss();
				}
			}
		});
		// Being focusable with a background drawable lets a touch outside the list close the
		// popup.
		mWindow = new PopupWindow(popup, (int) getResources().getDimension(R.dimen.popup_group_width),
				LayoutParams.WRAP_CONTENT, true);
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.showAsDropDown(showListBelow);
	}
	
	private class SubmitCallIDsBackground extends
	AsyncTask<ArrayList<NameValuePair>, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the request starts; onPostExecute hides it again.
			EP_CustomProgressDialog.showProgressBar(context, "Loading...",
					false);
		}

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params_list) {
			String result = "";
			try {
				HttpParams httpParameters = new BasicHttpParams();
				/* Timeout for connection */
				HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
				/* Timeout for response */
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				HttpClient client = new DefaultHttpClient(httpParameters);
				String URL = params_list[0].get(0).getValue();

				HttpPost httppost = new HttpPost(
						params_list[0].get(0).getValue());

				// Drops the URL pair so the form body carries only the report parameters.
				params_list[0].remove(0);
				httppost.setEntity(new UrlEncodedFormEntity(params_list[0]));

				// A separate connection first checks that the URL answers with HTTP 200, and only
				// then is the POST sent. Any other code leaves result empty and skips
				// parseJSONData, so the table keeps its old rows and no toast appears.
				java.net.URL url = new URL(URL);
				HttpURLConnection urlc = (HttpURLConnection) url
						.openConnection();

				urlc.setConnectTimeout(20000);
				urlc.connect();
				int responseCode = urlc.getResponseCode();
				urlc.disconnect();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					HttpResponse response = client.execute(httppost);
					result = EntityUtils.toString(response.getEntity());
					client.getConnectionManager().shutdown();
					parseJSONData(result);
				}
			} catch (IOException e) {
				// A network failure becomes null, which parseJSONData reports as a missing
				// connection.
				result = null;
				parseJSONData(result);
			}
			return result;
		}

		public void parseJSONData(String result) {

			// Runs on the background thread, so every view change is posted with runOnUiThread;
			// the posted tasks run in order, so the clear lands before the new rows.
			if (result != null) {
				try {
					JSONObject jObject = new JSONObject(result);
					// The table is cleared only after the reply parses and holds a "websiterpt"
					// array; a reply that fails earlier leaves the previous rows on screen.
					JSONArray websiteReport = jObject.getJSONArray("websiterpt");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							daywiseTable.removeAllViews();
						}
					});
					if (websiteReport.length() > 0) {
						// Each entry needs HostName and Action; a missing key throws
						// JSONException, which stops parsing with a message. Each row is shown in
						// the report table.
						for (int i = 0; i < websiteReport.length(); i++) {
							JSONObject reportRow = websiteReport
									.getJSONObject(i);
							// Host names are trimmed and lower-cased, while actions are only
							// trimmed.
							String hostname = reportRow.getString("HostName")
									.trim().toLowerCase();
							String action = reportRow
									.getString("Action")
									.trim();
							addReportRow(hostname, action);
						}
						databaseHelper.close();
					}
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Any malformed reply, including a missing array, is reported with
							// this one message.
							Toast.makeText(getApplicationContext(), "Couldn't connect to server.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"No Internet Connection", Toast.LENGTH_SHORT)
								.show();
					}
				});

			}
		}

		// Adds one report row (host name and action) to the table on the UI thread.
		private void addReportRow(final String hostname, final String action) {
			// Each row is posted separately, so rows appear in the array's order as the UI thread
			// drains its queue.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Inflated without a parent, so the row takes the table's default layout
					// parameters when added.
					View tableRow = getLayoutInflater().inflate(R.layout.item_website_hits, null);
					((TextView) tableRow.findViewById(R.id.textViewHostName)).setText(hostname);
					((TextView) tableRow.findViewById(R.id.txtHitCount)).setText(action);
					daywiseTable.addView(tableRow);
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Any exception while dismissing the dialog is ignored, so the task ends without
				// further action whatever the result was.
				EP_CustomProgressDialog.dismissProgressBar();
			} catch (Exception e) {

			}
		}
	}
}
