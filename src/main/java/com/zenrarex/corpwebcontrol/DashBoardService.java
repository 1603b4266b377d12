/*
 * Downloads dashboard data on the IntentService worker thread and stores it in local tables.
 * onHandleIntent takes the key id from the intent's data string and calls fetchRecords for the
 * website-hits endpoint and then the chart endpoint. fetchRecords posts the key id and passes the
 * reply body to parseJSON. parseJSON decides by the JSON keys which table the reply fills. The
 * result field holds the most recent reply body.
 */
package com.zenrarex.corpwebcontrol;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardService extends IntentService {
	public DatabaseHelper databaseHelper;
	String result="";
	public DashBoardService() {
		super("Dssh");

	}

	public DashBoardService(String name) {
		super(name);

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The key id arrives as the intent's data URI string, not as an extra.
		String strKeyId = intent.getDataString();
		databaseHelper = new DatabaseHelper(DashBoardService.this, "CorpWebControlInfo",null, DatabaseHelper.DATABASE_VERSION);
		fetchRecords( strKeyId, "https://srv11.service-host.example/webservice/websitehits.aspx");
		fetchRecords( strKeyId, "https://srv11.service-host.example/webservice/MyChart.aspx");
		Log.i("service", strKeyId);

	}
	

	
	
	  /**
	   * Builds a form-encoded POST with one UTF-8 field, keyid. It first probes the same URL over
	   * a separate HttpURLConnection with a 5000 ms connect timeout, and sends the POST only when
	   * the probe answers 200. Any exception is logged and swallowed. A failure on the first
	   * endpoint therefore still lets onHandleIntent try the second.
	   */
	  public void fetchRecords( String strKeyId,String strURL) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(strURL);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("keyid", strKeyId));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

				// Check that the server answers before posting
				URL url = new URL(strURL);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				connection.setConnectTimeout(5000);
				connection.connect();
				int responseCode = connection.getResponseCode();
				connection.disconnect();
				
				if(responseCode == HttpURLConnection.HTTP_OK)
				{
					
					HttpResponse response = httpClient.execute(httpPost);
					result = EntityUtils.toString(response.getEntity());
					parseJSON(result);
					
					Log.i("result", result);
				}

			} catch (Exception e) {
				Log.v("Exception", e.toString());

			}

		}
	  
		/**
		 * Reads the reply first as a "websitehits" array. Any JSONException, whether from a
		 * missing key or a bad field, sends it to the "chart" parse. Each table is cleared only
		 * when its array is non-empty, so an empty array keeps the old rows. An exception part way
		 * through a loop keeps the rows inserted up to that point.
		 */
		public void parseJSON(String jsonString) {
			if (jsonString != null) {
				try {
					JSONObject jsonObj = null;
					JSONArray jsonArray = null;
					// catching json objects and inserting in db
					jsonObj = new JSONObject(jsonString);
					jsonArray = jsonObj
							.getJSONArray("websitehits");
					if (jsonArray.length() > 0) {
						databaseHelper.deleteWebHitsTable();
					for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonChildNode = jsonArray.getJSONObject(i);

							// Host names are stored trimmed and lower-cased. For example, "
							// Example.COM " is stored as "example.com".
							String hostname = jsonChildNode.getString(
									"hostname").trim().toLowerCase();
							String hitCount = jsonChildNode.getString(
									"hitcount").trim();
							
							databaseHelper.insertWebHits(hostname,hitCount);
							Log.i("hitCount", hitCount);

						}

					}

				} catch (JSONException e) {
					Log.v("Exception", e.toString());
					// Not a web hits response, try it as chart data
					try {
						JSONObject jsonObj = null;
						JSONArray jsonArray = null;
						// catching json objects and inserting in db
						jsonObj = new JSONObject(jsonString);
						jsonArray = jsonObj
								.getJSONArray("chart");
						if (jsonArray.length() > 0) {
							databaseHelper.deleteChartsTable();
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonChildNode = jsonArray.getJSONObject(i);
							String date = jsonChildNode.getString(
									"vdate").trim();
							// The count is read as an int, which rejects non-numeric values, and
							// then stored as a string.
							int cnt = jsonChildNode.getInt(
									"cnt");
							
							databaseHelper.insertCharts(date,String.valueOf(cnt));

						}

					}
						
					} catch (JSONException e2) {
						Log.v("Exception", e2.toString());
						
					}
					
				}
			}
		}

}
