/*
 * Shows a dashboard of per-host hit counts as a table and per-date hit counts as a bar chart, both
 * read through DatabaseHelper. On create it loads the stored key id, re-arms a two-hour repeating
 * alarm for DashBoardService, then either renders the stored rows or, when the host-hits query
 * returns nothing, starts two AsyncTasks. Each task posts the key id to a web service, replaces
 * its table with the parsed JSON, and redraws from the database in onPostExecute. The table path
 * and the chart path share the static databaseHelper and the cursor field, and each closes both
 * after reading.
 */
package com.zenrarex.corpwebcontrol;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpWebControlDashboard extends Activity {
	Context context = this;
	/**
	 * Static and shared with both background tasks, which write fetched rows through it while the
	 * activity reads them back for display.
	 */
	public static DatabaseHelper databaseHelper;
	private GraphicalView chartView;
	RelativeLayout relativeLayout1;
	Cursor cursor;
	TextView textViewNoRecord,txtViewWebsite,textViewHitCount;
	ArrayList<String> mMonth1;
	ArrayList<Integer> webSiteHits1;
	TableLayout websiteHits;
	LinearLayout layout;
	List<String> ignoreList;
	String keyId;
	public String mMonth[] = {};
	public int webSiteHits[] = {};
	
	int flag = 0;
	int count=0;
	public static SharedPreferences login_info_cwc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_corp_web_dashboard);
		findAllViewByIds();
	}
	/**
	 * Method to find view by id's
	 */
	public void findAllViewByIds() {
		// A new helper is created on each call and replaces the static instance the tasks use.
		databaseHelper = new DatabaseHelper(
				CorpWebControlDashboard.this,
				"CorpWebControlInfo",
				null,
				DatabaseHelper.DATABASE_VERSION);
		
		websiteHits = (TableLayout) findViewById(R.id.websitehits_table);
		textViewNoRecord = (TextView)findViewById(R.id.textViewNoRecord);
		txtViewWebsite = (TextView)findViewById(R.id.txtViewWebsite);
		textViewHitCount = (TextView)findViewById(R.id.txtViewHitCount);
		relativeLayout1 = (RelativeLayout)findViewById(R.id.relativeLayout1);
		// The chart area and the empty-table message stay hidden until data is read: openChart
		// shows the chart, and setDataExcludeIgnore shows the message when no rows exist.
		relativeLayout1.setVisibility(View.GONE);
		textViewNoRecord.setVisibility(View.GONE);
		mMonth1 = new ArrayList<String>();
		webSiteHits1 = new ArrayList<Integer>();
		ignoreList = new ArrayList<String>();
		layout = (LinearLayout) findViewById(R.id.chart);
		login_info_cwc = getSharedPreferences("LoginInformation", MODE_PRIVATE);
		// Loaded before setUpAlarm, which puts it into the alarm intent; a missing key gives an
		// empty string, which is still posted as keyid.
		keyId = login_info_cwc.getString("keyId", "");
		setUpAlarm(context);
		
		// Only the host-hits result decides the path. When it is empty, both tables are fetched
		// again. Otherwise both are drawn from what is stored, even if the chart table is empty.
		cursor = databaseHelper.getWebHitsExcludeIgnoreURL();
		if(cursor.getCount()==0){
			cursor.close();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// The first pair carries the endpoint. doInBackground removes it, so only keyid is
			// form-encoded in the POST body.
			params.add(new BasicNameValuePair("URL", "https://srv11.example/webservice/websitehits.aspx"));
			params.add(new BasicNameValuePair("keyid",keyId));
			// The two tasks run independently, and each redraws only its own part of the screen
			// when it finishes.
			new SubmitCallIDsBackground().execute(params);

			ArrayList<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("URL", "https://srv11.example/Webservice/MyChart.aspx"));
			params1.add(new BasicNameValuePair("keyid", keyId));
			new SubmitCallIDsBackground1().execute(params1);
			}else{
			cursor.close();
			setDataExcludeIgnore();
			drawChart();
		}
		
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Method for showing data in tabular format
	 * @param hostname
	 * @param hitcount
	 * @param row
	 */
	public void addRowToTableLayout(  String hostname, String hitcount,int row) {

		// Inflated without a parent, so explicit params give the row full width and content height
		// before it is appended to the table.
		final View itemView = getLayoutInflater().inflate(R.layout.item_website_hits, null);

		itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView textViewHostName = (TextView) itemView.findViewById(R.id.textViewHostName);
		TextView txtHitCount = (TextView) itemView.findViewById(R.id.txtHitCount);

		textViewHostName.setText(hostname);
		txtHitCount.setText(hitcount);

		// The caller numbers rows from 1, so rows 1 and 3 get the alternate selector and rows 2
		// and 4 get the plain one.
		if (row%2==0) {
			itemView.setBackgroundResource(R.drawable.list_item_selector);
		} else {
			itemView.setBackgroundResource(R.drawable.list_item_selector_alt);

		}

		websiteHits.addView(itemView);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 * Method for draw chart
	 * @param mMonth
	 * @param webSiteHits
	 */
	private void openChart(String[] mMonth,int webSiteHits[]) {
		// At most six bars are plotted; entries after the sixth are ignored.
		int[] values = new int[] {0,1,2,3,4,5};
		relativeLayout1.setVisibility(View.VISIBLE);
		XYSeries visitsSeries = new XYSeries("Website Hits");
		// Each bar's x position is its index; for example, hits {12, 7} become points (0,12) and
		// (1,7).
		for (int i = 0; i < values.length && i < webSiteHits.length; i++) {
			visitsSeries.add(i, webSiteHits[i]);
		}
		
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(visitsSeries);

		// Customization time for the series to be displayed
		XYSeriesRenderer renderer1 = new XYSeriesRenderer();
		
		
		renderer1.setColor(Color.rgb(80, 150, 240));
		renderer1.setFillPoints(true);
		renderer1.setLineWidth(10);
		

		renderer1.setDisplayChartValues(true);
		renderer1.setChartValuesTextSize(20);
		
		XYMultipleSeriesRenderer chartRenderer = new XYMultipleSeriesRenderer();
		
		// Zero numeric x labels, so the axis shows only the text labels added below from the date
		// array.
		chartRenderer.setXLabels(0);
		chartRenderer.setYLabelsColor(0, Color.BLACK);
		chartRenderer.setXTitle("Date");
		chartRenderer.setYTitle("Website Hits");
		chartRenderer.setZoomButtonsVisible(true);
		chartRenderer.setBarSpacing(2);
		chartRenderer.setXLabelsColor(Color.BLACK);
		chartRenderer.setLabelsColor(Color.BLACK);
		chartRenderer.setAxisTitleTextSize(16);
		chartRenderer.setChartTitleTextSize(20);
		chartRenderer.setLabelsTextSize(15);
		chartRenderer.setLegendTextSize(15);
		chartRenderer.setAxesColor(Color.BLACK);
		chartRenderer.setBackgroundColor(Color.WHITE);
		chartRenderer.setMarginsColor(Color.WHITE);
		chartRenderer.setChartValuesTextSize(20);
		// Starts the axis a little left of 0, which leaves room before the first bar at x=0.
		chartRenderer.setXAxisMin(-0.20);
		for (int i = 0; i < values.length && i < mMonth.length; i++) {
			chartRenderer.addXTextLabel(i, mMonth[i]);
		}
		
		chartRenderer.addSeriesRenderer(renderer1);
		

		chartView = ChartFactory.getBarChartView(getBaseContext(), dataset,
				chartRenderer, BarChart.Type.DEFAULT);
		chartView.refreshDrawableState();
		chartView.repaint();
		// addView appends to the layout without removing any view that is already there.
		layout.addView(chartView);
		// The progress dialog opened by the host-hits task is closed here as well as in that
		// task's onPostExecute.
		EP_CustomProgressDialog.dismissProgressBar();
	}
	/**
	 * Unboxes each element in order; for example, [4, 9] gives {4, 9} and an empty list gives a
	 * zero-length array. Every element must be non-null, since intValue() on null throws.
	 */
	public static int[] convertIntegers(ArrayList<Integer> integers)
	{
	    int[] ret = new int[integers.size()];
	    for (int i=0; i < ret.length; i++)
	    {
	        ret[i] = integers.get(i).intValue();
	    }
	    return ret;
	}
	
	/**
	 * Adds up to ten table rows from getWebHitsExcludeIgnoreURL, where cursor column 1 is the host
	 * name and column 2 is the hit count shown as text.
	 */
	public void setDataExcludeIgnore(){
		cursor = databaseHelper.getWebHitsExcludeIgnoreURL();
		if(cursor.getCount()>0){
		int row=0;
		if (cursor != null && cursor.moveToFirst()) {
			do {
				row++;
				// only the first ten hosts are listed
				if(row < 11){
				addRowToTableLayout(cursor.getString(1),cursor.getString(2),row);
				}
			} while (cursor.moveToNext()); 
		}
		}else{
			// No rows: the empty message replaces the two column headers.
			textViewNoRecord.setVisibility(View.VISIBLE);
			txtViewWebsite.setVisibility(View.GONE);
			textViewHitCount.setVisibility(View.GONE);
		}
		cursor.close();
		databaseHelper.close();
	}
	/**
	 * Rebuilds the chart from the chart table: column 1 is the date label and column 2 the count
	 * stored as text and parsed back to int. Clearing the lists first discards anything the chart
	 * task appended while parsing, so each point appears once.
	 */
	public void drawChart(){
		mMonth1.clear();
		webSiteHits1.clear();
		cursor = databaseHelper.getCharts();
		if(cursor.getCount()>0){
		if (cursor != null && cursor.moveToFirst()) {
			do {
				mMonth1.add(cursor.getString(1));
				webSiteHits1.add(Integer.parseInt(cursor.getString(2)));
			} while (cursor.moveToNext());
			webSiteHits = convertIntegers(webSiteHits1);
			openChart(mMonth1.toArray(new String[mMonth1.size()]), webSiteHits);
		}
		}else{
			// With no stored points, six "0" labels and six zero-height bars still give a drawn,
			// empty chart.
			openChart(new String[]{"0", "0", "0", "0", "0", "0"}, new int[]{0,0,0,0,0,0});
		}
		cursor.close();
		databaseHelper.close();
	}
	/**
	 * Fetches the chart data from the web service and stores it in the database
	 */
	@SuppressWarnings("unused")
	private class SubmitCallIDsBackground1 extends
			AsyncTask<ArrayList<NameValuePair>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@SuppressWarnings({ "deprecation", "resource" })
		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {
			String sResponse = "";
			try {
				BasicHttpParams httpParameters = new BasicHttpParams();
				// Apache client limits: 3 s to connect and 10 s waiting for data.
				int timeoutConnection = 3000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				URL url = null;
				// params[0] must begin with the URL pair. It is read, then removed before the
				// entity is built, so a list [URL, keyid=K] posts only keyid=K. Building the
				// entity before the removal would also post the URL.
				String URLWeb = params[0].get(0).getValue();
				HttpPost httpPost = new HttpPost(params[0].get(0).getValue());

				params[0].remove(0);

				httpPost.setEntity(new UrlEncodedFormEntity(params[0]));

				// A separate HttpURLConnection probes the same URL first, with a 5 s connect
				// timeout. Only a 200 response leads to the POST; any other code leaves sResponse
				// empty and skips parsing, so the stored chart stays as it was.
				url = new java.net.URL(URLWeb);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection();
				httpURLConnection.setConnectTimeout(5000);
				httpURLConnection.connect();
				int responseCode = httpURLConnection.getResponseCode();
				httpURLConnection.disconnect();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					sResponse = EntityUtils.toString(httpEntity);
					parseJSONANDShowChart(sResponse);
				}
			} catch (Exception e) {
				// Any exception, such as a timeout or an unreachable host, passes null so the
				// no-connection toast is shown.
				sResponse = null;
				parseJSONANDShowChart(sResponse);
			}
			return sResponse;
		}

		/**
		 * Runs on the background thread, so toasts are posted through runOnUiThread.
		 */
		public void parseJSONANDShowChart(String respo) {
			if (respo != null) {
				JSONObject finalResult;
				try {
					finalResult = new JSONObject(respo);
					JSONArray jsonArrayForDb;
						jsonArrayForDb = finalResult
								.getJSONArray("chart");
					// The old table is emptied only after the "chart" array is found. A body
					// without it throws before anything is deleted, while a bad item partway
					// through leaves the earlier items inserted.
					databaseHelper.deleteChartsTable();
					for (int i = 0; i < jsonArrayForDb.length(); i++) {
						JSONObject jsonObject = jsonArrayForDb.getJSONObject(i);
						String mdate = jsonObject.getString("vdate").trim();
						// cnt must be numeric. It is stored as text and parsed back to int in
						// drawChart.
						int cnt = jsonObject.getInt("cnt");

						mMonth1.add(mdate);
						webSiteHits1.add(cnt);
						
						databaseHelper.insertCharts(mdate, String.valueOf(cnt));
					}
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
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

		/**
		 * Receives the result from the web service
		 */
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread and redraws from the database whether or not the fetch
			// succeeded.
			drawChart();
		}
	}
	
	/**
	 * Fetches the website hits from the web service and stores them in the database
	 */
	private class SubmitCallIDsBackground extends
			AsyncTask<ArrayList<NameValuePair>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the fetch starts; closed in onPostExecute and also by openChart.
			EP_CustomProgressDialog.showProgressBar(context, "Loading...", false);
			
		}

		@SuppressWarnings({ "deprecation", "resource" })
		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {
			String sResponse = "";
			try {
				BasicHttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 3000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				URL url = null;
				// Same URL-pair handling as the chart task: the endpoint is read, removed, and the
				// rest is posted.
				String URLWeb = params[0].get(0).getValue();
				HttpPost httpPost = new HttpPost(params[0].get(0).getValue());

				params[0].remove(0);

				httpPost.setEntity(new UrlEncodedFormEntity(params[0]));

				url = new java.net.URL(URLWeb);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection();
				httpURLConnection.setConnectTimeout(5000);
				// Same probe as the chart task: only a 200 response leads to the POST, and other
				// codes keep the stored rows.
				httpURLConnection.connect();
				int responseCode = httpURLConnection.getResponseCode();
				httpURLConnection.disconnect();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					sResponse = EntityUtils.toString(httpEntity);
					parseJSONData(sResponse);
				}
			} catch (Exception e) {
				sResponse = null;
				parseJSONData(sResponse);
			}
			return sResponse;
		}

		public void parseJSONData(String respo) {
			if (respo != null) {
				JSONObject finalResult;
				try {
					finalResult = new JSONObject(respo);
					JSONArray jsonArrayForDb;
						jsonArrayForDb = finalResult
								.getJSONArray("websitehits");
					// Cleared only after the "websitehits" array is found; an empty array leaves
					// the table empty, so the no-record message appears.
					databaseHelper.deleteWebHitsTable();
					if(jsonArrayForDb.length()>0){
					for (int i = 0; i < jsonArrayForDb.length(); i++) {
						JSONObject jsonObject = jsonArrayForDb.getJSONObject(i);
						// Host names are trimmed and lower-cased before storing; for example, "
						// Example.COM " is stored as "example.com".
						String hostname = jsonObject.getString("hostname").trim().toLowerCase();
						String hitcount = jsonObject.getString("hitcount").trim();
						databaseHelper.insertWebHits(hostname, hitcount);
					}
				}
					
				} catch (JSONException e) {
					 runOnUiThread(new Runnable() {
						@Override
						public void run() {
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

		/**
		 * Receives the result from the web service
		 */
		@Override
		protected void onPostExecute(String result) {
			// Rebuilds the table from the database on the UI thread; any exception from dismissing
			// the dialog is swallowed.
			setDataExcludeIgnore();
			try{
				EP_CustomProgressDialog.dismissProgressBar();
			}catch(Exception e){
				
			}
		}
	}
	
	/*
	 * To set an alarm for an event
	 */
	public void setUpAlarm(Context context) {
		// Cancels first. The new PendingIntent uses the same component, request code 0 and key-id
		// data, so it matches the one cancelAlarmDownloadPolling builds while the stored key is
		// unchanged.
		cancelAlarmDownloadPolling(context);
		PendingIntent pintentHistory;
		AlarmManager manager;
		Intent intentHistory = new Intent(context, DashBoardService.class);
		intentHistory.setData(Uri.parse(keyId));
		pintentHistory = PendingIntent.getService(context, 0, intentHistory, 0);
		manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME fires immediately and then every REFRESH_INTERVAL, without waking a
		// sleeping device.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(), REFRESH_INTERVAL,
				pintentHistory);

	}
	
	/**
	 * Two hours, that is 7,200,000 ms.
	 */
	private static final long REFRESH_INTERVAL = AlarmManager.INTERVAL_HOUR * 2;
	// Method to cancel the alarm which repeatedly starts the dashboard service
	public static void cancelAlarmDownloadPolling(Context context) {
		PendingIntent pintent;
		AlarmManager manager;
		Intent intent = new Intent(context, DashBoardService.class);
		// A static method has no keyId field, so the key is read again from the same preferences.
		intent.setData(Uri.parse(context.getSharedPreferences("LoginInformation", MODE_PRIVATE).getString("keyId", "")));

		// Request code 0 and the stored key id as data select the PendingIntent to cancel.
		pintent = PendingIntent.getService(context, 0, intent, 0);
		manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Removes any alarm registered with a matching PendingIntent; if none is set, nothing
		// changes.
		manager.cancel(pintent);
		Log.i("stop", "stop");
	}
}
