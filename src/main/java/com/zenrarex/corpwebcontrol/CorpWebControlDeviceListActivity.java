/*
 * Lists the users tied to one device, lets the operator pick users and apply a policy to them,
 * remove policies from them, or open a policy for editing. Every server call goes through one of
 * two AsyncTasks that take a list of form pairs whose first pair holds the target address; the
 * rest are posted. Replies to the general task are routed by their text: fixed status words
 * trigger a reload, while JSON is parsed as a user list or a policy list and mirrored into the
 * local database. The table rows, the select-all box and checkedUserList share state, and the
 * table is rebuilt from the database when offline.
 */
package com.zenrarex.corpwebcontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import java.util.Date;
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

public class CorpWebControlDeviceListActivity extends Activity {

	Context context = this;
	TableLayout devicelist_table;
	CheckBox checkBoxSelectAll;
	ImageView imageViewStatus;
	/**
	 * Public and static, so they outlive this instance; both are replaced on each onCreate, and
	 * the helper is closed after each batch of work.
	 */
	public static SharedPreferences login_info_cwc;
	public static DatabaseHelper databaseHelper;
	TextView txtUser;
	TextView txtPolicyName;
	TextView txtAppliedTime;
	ListView listViewSelectValue;
	Button btnPolicyNames;
	Button btnRemove;
	Button btnApply;
	/**
	 * Policy names shown in the drop-down, loaded from the database or filled from a downloaded
	 * policy list.
	 */
	List<String> policies;
	Cursor cursor;
	PopupWindow mWindow;
	String deviceID;
	/**
	 * Read by addRowToTableLayout when a row is built, so changing it only affects rows added
	 * after the change.
	 */
	boolean flagSelectAll = false;
	String strSelectedPolicy;
	String checkedUserId;
	String checkedUserName;
	/**
	 * User ids currently ticked; Apply and Remove join them with commas, and a duplicate is kept
	 * out by the row listener.
	 */
	List<String> checkedUserList;
	boolean editFlag = true;
	/**
	 * Captured when the Remove dialog opens so the Yes handler posts the ids that were ticked at
	 * that moment.
	 */
	String strUIds = "";
	String keyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cwc_devicelist);
		findViewAllByIds();
		login_info_cwc = getSharedPreferences("LoginInformation", MODE_PRIVATE);
		// Falls back to an empty string when no keyId was stored, and is then sent as is to the
		// policy list service.
		keyId = login_info_cwc.getString("keyId", "");
		Intent intent = getIntent();
		deviceID = intent.getStringExtra("deviceID");
		// The first pair carries the service address; doInBackground strips it off and posts the
		// remaining pairs as the form body.
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("URL",
				"https://srv11.policyserver.example/cwcwebservice/Userlist.aspx"));
		postParameters.add(new BasicNameValuePair("deviceid", deviceID));
		new SubmitCallIDsBackground().execute(postParameters);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_PolicyName:
			policies = databaseHelper.getPolicyNames();
			// With no cached policies, the list is downloaded instead; the drop-down then opens
			// from onPostExecute once the JSON has been stored.
			if (policies.isEmpty()) {
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters
						.add(new BasicNameValuePair(
								"URL",
								"https://srv11.policyserver.example/cwcwebservice/policypage.aspx"));
				postParameters.add(new BasicNameValuePair("keyid", keyId));
				databaseHelper.close();
				new SubmitCallIDsBackground().execute(postParameters);
			} else {
				showPopupDropDown(btnPolicyNames,
						policies.toArray(new String[policies.size()]));
			}
			break;
		case R.id.buttonRemove:
			showDialog();
			break;
		case R.id.buttonApply:
			// For ticked ids "12" and "40" this gives "12,40"; with nothing ticked it is empty and
			// only the toast appears.
			String userIds = TextUtils.join(",", checkedUserList);
			String policyName = btnPolicyNames.getText().toString();
			// The id is resolved from the button's text, so the drop-down choice shown on the
			// button is what gets applied; an empty id means no usable policy.
			String policyId = databaseHelper.getPolicyIdFromName(policyName);
			if (!userIds.equalsIgnoreCase("")) {
				if (!policyId.equalsIgnoreCase("")) {
					ArrayList<NameValuePair> postParameters2 = new ArrayList<NameValuePair>();
					postParameters2
							.add(new BasicNameValuePair(
									"URL",
									"https://srv11.policyserver.example/Cwcwebservice/applypolicy.aspx"));
					postParameters2.add(new BasicNameValuePair("deviceid", userIds));
					postParameters2.add(new BasicNameValuePair("policyid", policyId));
					new SubmitCallIDsBackground().execute(postParameters2);
					// Unticking select-all fires its listener, which clears the list and rebuilds
					// the table while the apply request is still running.
					checkBoxSelectAll.setChecked(false);
					checkedUserList.clear();
					btnPolicyNames.setText("Select");
				} else if (policyId.equalsIgnoreCase("")) {
					Toast.makeText(getApplicationContext(),
							"Please select Policy to Apply", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Please select atleast one user", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	public void findViewAllByIds() {
		devicelist_table = (TableLayout) findViewById(R.id.devicelist_table);
		checkBoxSelectAll = (CheckBox) findViewById(R.id.checkBoxUser);
		databaseHelper = new DatabaseHelper(this, "CorpWebControlInfo", null,
				DatabaseHelper.DATABASE_VERSION);
		policies = new ArrayList<String>();
		checkedUserList = new ArrayList<String>();
		btnPolicyNames = (Button) findViewById(R.id.button_PolicyName);
		btnApply = (Button) findViewById(R.id.buttonApply);
		btnRemove = (Button) findViewById(R.id.buttonRemove);
		// Both branches clear the list and rebuild every row so each row box takes the new
		// flagSelectAll state.
		checkBoxSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					flagSelectAll = true;
					checkedUserList.clear();
					// Row boxes are checked before their listeners are attached, so rows never add
					// their own ids here; the list must be filled from the database instead.
					checkedUserList.addAll(databaseHelper.getAllUserIds());
					devicelist_table.removeAllViews();
					setDataToTable();
				} else if (!isChecked) {
					flagSelectAll = false;
					checkedUserList.clear();
					devicelist_table.removeAllViews();
					setDataToTable();
				}
			}

		});
	}

	public void showPopupDropDown(final Button anchor,
			String[] listOfPolicyNames) {

		View inflatedView = getLayoutInflater().inflate(
				R.layout.popup_select_group, null);

		listViewSelectValue = (ListView) inflatedView
				.findViewById(R.id.listViewSelectGroup);

		// POPULATE THE LIST IN THE POPUP
		final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.list_item_popup_select_group, listOfPolicyNames);
		listViewSelectValue.setAdapter(dataAdapter);

		// WHEN ITEM IN THE POPUP IS SELECTED, SHOW IT ON THE ANCHOR BUTTON
		listViewSelectValue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, final View view,
					final int index, final long id) {
				// Only the button text matters to Apply, which looks the policy id up from it.
				anchor.setText(listViewSelectValue.getItemAtPosition(index)
						.toString());
				strSelectedPolicy = listViewSelectValue
						.getItemAtPosition(index).toString();
				if (mWindow != null) {
					mWindow.dismiss();
				}
			}
		});

		// CREATE THE POP-UP
		mWindow = new PopupWindow(inflatedView, (int) getResources()
				.getDimension(R.dimen.popup_group_width),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set together with outside touchability so a touch outside the
		// popup can close it.
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());

		// SHOW THE POP-UP
		mWindow.showAsDropDown(anchor);

	}

	@SuppressLint("NewApi")
	public void addRowToTableLayout(String cwcUser, String cwcPolicyName,
			String cwcAppliedTime, String cwcImgStatus, String cwcUserID) {
		// Each call inflates one row and appends it to devicelist_table; callers clear the table
		// first when reloading.
		final View tableRow = getLayoutInflater().inflate(
				R.layout.list_item_view_devicelist, null);
		final ViewGroup.LayoutParams layoutDev = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tableRow.setLayoutParams(layoutDev);
		TextView txtUser = (TextView) tableRow.findViewById(R.id.txtUser);
		final CheckBox checkBoxUser = (CheckBox) tableRow.findViewById(R.id.checkBoxUser);
		final TextView txtPolicyName = (TextView) tableRow.findViewById(R.id.txtPolicyName);
		TextView txtAppliedTime = (TextView) tableRow.findViewById(R.id.txtAppliedTime);
		ImageView imageViewStatus = (ImageView) tableRow
				.findViewById(R.id.imageViewStatus1);
		// The row keeps the user id in its own text view, which the checkbox listener reads back
		// to update checkedUserList.
		TextView textView = (TextView) tableRow.findViewById(R.id.txtUserID);
		txtUser.setText(cwcUser);
		txtPolicyName.setText(cwcPolicyName);
		textView.setText(cwcUserID);
		txtPolicyName.setTextColor(getResources().getColor(
				R.color.dark_green));
		txtAppliedTime.setText(cwcAppliedTime);
		// Any status other than "true" (case ignored), including "false" or an empty string, shows
		// the "no" image.
		if (cwcImgStatus.equalsIgnoreCase("true")) {
			imageViewStatus.setImageDrawable(getResources().getDrawable(
					R.drawable.yes));
		} else {
			imageViewStatus.setImageDrawable(getResources().getDrawable(
					R.drawable.no));
		}

		// Set before the listener below is attached, so this initial state does not change
		// checkedUserList.
		if (flagSelectAll) {
			checkBoxUser.setChecked(true);
		} else if (!flagSelectAll) {
			checkBoxUser.setChecked(false);
		}
		checkBoxUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (checkBoxUser.isChecked()) {
					checkedUserId = ((TextView) tableRow
							.findViewById(R.id.txtUserID)).getText().toString();

					if (!checkedUserList.contains(checkedUserId)) {
						checkedUserList.add(checkedUserId);
					}
				} else {
					checkedUserList.remove(((TextView) tableRow
							.findViewById(R.id.txtUserID)).getText().toString());
				}
			}
		});

		// Tapping the policy name marks it red and, for a real policy, fetches its details through
		// SubmitCallIDsBackground1, which opens the editor.
		txtPolicyName.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				String strPolicyName = txtPolicyName.getText().toString();
				txtPolicyName.setTextColor(getResources().getColor(
						R.color.red));
				// "No Policy" is the label stored in place of a null policy name, so it has
				// nothing to edit.
				if (!strPolicyName.equalsIgnoreCase("No Policy")
						&& !strPolicyName.equalsIgnoreCase("")) {
					String policyId = databaseHelper
							.getPolicyIdFromName(strPolicyName);
					ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
					postParameters
							.add(new BasicNameValuePair(
									"URL",
									"https://srv11.policyserver.example/cwcwebservice/editpolicy.aspx"));
					postParameters.add(new BasicNameValuePair("pid", policyId));
					new SubmitCallIDsBackground1().execute(postParameters);
				}

			}

		});
		devicelist_table.addView(tableRow);
		tableRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

	}

	/**
	 * Rebuilds rows from the local user table for this device; used for select-all changes and
	 * when the server cannot be reached.
	 */
	public void setDataToTable() {
		cursor = databaseHelper.getUserDetails(deviceID);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// Columns 1 to 5 are read as user name, policy id, applied flag, applied time and
				// user id; the policy name comes from a second lookup by id.
				String cwcUser = cursor.getString(1);
				String policyId = cursor.getString(2);
				String policyName = databaseHelper
						.getPolicyNameFromID(policyId);
				String cwcApplied = cursor.getString(3);
				String cwcTime = cursor.getString(4);
				String cwcUserId = cursor.getString(5);
				// Time is passed as the applied-time text and the applied flag as the status
				// value, matching the parameter order of addRowToTableLayout.
				addRowToTableLayout(cwcUser, policyName, cwcTime, cwcApplied,
						cwcUserId);
			} while (cursor.moveToNext());
		}
		cursor.close();
		databaseHelper.close();
	}

	public void showDialog() {
		// An empty join means no user is ticked, so no dialog is shown.
		strUIds = TextUtils.join(",", checkedUserList);
		if (!strUIds.equalsIgnoreCase("")) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setCancelable(true);
			alertDialog.setMessage("Do you want to Remove Policy from User?");
			alertDialog.setInverseBackgroundForced(true);
			alertDialog.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ArrayList<NameValuePair> postParameters2 = new ArrayList<NameValuePair>();
							postParameters2
									.add(new BasicNameValuePair(
											"URL",
											"https://srv11.policyserver.example/cwcwebservice/removepolicyfromuser.ashx"));
							postParameters2.add(new BasicNameValuePair("uid",
									strUIds));
							// The removal form sends the comma-joined ids as "uid" and the device
							// id; a "success" reply makes onPostExecute reload the user list.
							postParameters2.add(new BasicNameValuePair(
									"DeviceId", deviceID));
							new SubmitCallIDsBackground()
									.execute(postParameters2);
							checkBoxSelectAll.setChecked(false);
							checkedUserList.clear();
						}

					});

			alertDialog.setNegativeButton("No",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							checkBoxSelectAll.setChecked(false);
							checkedUserList.clear();
							// Row checkboxes share the checkBoxUser id, so each row's box is found
							// by it; unchecking fires the row listeners, which remove from an
							// already empty list.
							for (int i = 0; i < devicelist_table.getChildCount(); i++) {
								((CheckBox) devicelist_table.getChildAt(i).findViewById(R.id.checkBoxUser)).setChecked(false);
							}
						}
					});

			AlertDialog dialog = alertDialog.create();
			dialog.show();

		} else {
			Toast.makeText(getApplicationContext(),
					"Please select atleast one user", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Posts one form request and handles every reply except the edit-policy one; a null result
	 * means an IOException occurred.
	 */
	private class SubmitCallIDsBackground extends
			AsyncTask<ArrayList<NameValuePair>, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EP_CustomProgressDialog.showProgressBar(context, "Loading...",
					false);
		}

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {

			String result = "";
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// The HTTP client waits 3000 ms to connect and 10000 ms for data; the probe below
				// has its own 5000 ms connect limit.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);
				HttpClient mHttpClient = new DefaultHttpClient(httpParameters);

				String serverAddress = params[0].get(0).getValue();
				HttpPost httpPost = new HttpPost(params[0].get(0).getValue());
				// Removing the address pair changes the caller's list, so each list can be
				// executed only once.
				params[0].remove(0);
				httpPost.setEntity(new UrlEncodedFormEntity(params[0]));

				HttpURLConnection connection = null;
				// A plain connection to the same address is opened first, and the POST is sent
				// only when that answers 200; any other code leaves the result empty.
				URL url = new URL(serverAddress);

				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5 * 1000);
				connection.connect();
				int responseCode = connection.getResponseCode();
				connection.disconnect();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					HttpResponse response = mHttpClient.execute(httpPost);
					result = EntityUtils.toString(response.getEntity());
				}
			} catch (IOException e) {
				// Covers failures of the probe, the POST and the form encoding; onPostExecute
				// treats null as no connection.
				return null;

			}
			return result;
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			try {

				// An empty string (a non-200 probe) is not null, so it reaches the JSON parsing
				// below and ends in the "Couldn't connect" toast.
				if (jsonResult != null) {

					// "success" is the reply matched for a policy removal; the list is then
					// cleared and downloaded again.
					if (jsonResult.equalsIgnoreCase("success")) {
						Toast.makeText(getApplicationContext(),
								"Policy from User Removed Successfully",
								Toast.LENGTH_SHORT).show();
						EP_CustomProgressDialog.dismissProgressBar();
						devicelist_table.removeAllViews();
						ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
						postParameters
								.add(new BasicNameValuePair(
										"URL",
										"https://srv11.policyserver.example/cwcwebservice/Userlist.aspx"));
						postParameters
								.add(new BasicNameValuePair("deviceid", deviceID));
						new SubmitCallIDsBackground().execute(postParameters);
					} else if (jsonResult.equalsIgnoreCase("error")
							|| (jsonResult.equalsIgnoreCase("invalid string"))) {
						// The progress bar is also dismissed in finally; the repeated call is
						// wrapped there in a catch that ignores any exception.
						EP_CustomProgressDialog.dismissProgressBar();
						Toast.makeText(getApplicationContext(),
								"Something went wrong.", Toast.LENGTH_SHORT)
								.show();
					} else if (jsonResult.equalsIgnoreCase("sucess")) {
						// Matched only by the exact spelling "sucess", which is the reply this
						// branch handles after a policy apply.
						Log.i("resp", jsonResult);
						Toast.makeText(getApplicationContext(),
								"Policy will be applied to users within 15 mins.", Toast.LENGTH_SHORT)
								.show();
						EP_CustomProgressDialog.dismissProgressBar();
						devicelist_table.removeAllViews();
						ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
						postParameters
								.add(new BasicNameValuePair(
										"URL",
										"https://srv11.policyserver.example/cwcwebservice/Userlist.aspx"));
						postParameters
								.add(new BasicNameValuePair("deviceid", deviceID));
						new SubmitCallIDsBackground().execute(postParameters);
					} else {
						// Userlist web service json
						try {
							// A reply with a "users" array is treated as a user list; any other
							// JSON throws and falls through to the policy parsing.
							JSONObject jsonObjectUser = new JSONObject(
									jsonResult);
							JSONArray userJsonArray = jsonObjectUser
									.getJSONArray("users");
							// The local table is wiped only after the "users" array is found, so a
							// policy reply leaves cached users intact.
							databaseHelper.deleteUserTable();
							for (int i = 0; i < userJsonArray.length(); i++) {
								JSONObject jObjectPolicy = userJsonArray
										.getJSONObject(i);
								String policyId = jObjectPolicy.getString(
										"PolicyId").trim();
								String userName = jObjectPolicy.getString(
										"usernameName").trim();
								String isApplied = jObjectPolicy.getString(
										"ispplied").trim();
								String lpApplied = jObjectPolicy.getString(
										"lpapplied").trim();
								String policyName = jObjectPolicy.getString(
										"policyname").trim();
								String userId = jObjectPolicy.getString("uId")
										.trim();
								String deviceId = jObjectPolicy.getString(
										"DeviceId").trim();
								// The JSON null value comes back as the text "null", which is
								// replaced by display labels before storing and showing.
								if (policyName.equalsIgnoreCase("null")) {
									policyName = "No Policy";
								}
								if (lpApplied.equalsIgnoreCase("null")) {
									lpApplied = "No Applied Time";
								}
								// Each user is both stored, for offline reloads and select-all,
								// and added as a row right away.
								databaseHelper.insertUser(userName, policyId,
										lpApplied, isApplied, userId, deviceId);
								addRowToTableLayout(userName, policyName,
										lpApplied, isApplied, userId);
							}
							databaseHelper.close();
						} catch (JSONException e1) {
							// Reached when the reply is not a user list; a "Policys" array is
							// stored as the new policy cache.
							try {
								// Policy web service json
								JSONObject jsonObject = new JSONObject(
										jsonResult);
								JSONArray policyJsonArray = jsonObject
										.getJSONArray("Policys");
								databaseHelper.deletePolicyTable();
								for (int i = 0; i < policyJsonArray.length(); i++) {
									JSONObject jObjectPolicy = policyJsonArray
											.getJSONObject(i);
									String policyKeyId = jObjectPolicy.getString("keyNo").trim();
									String policyType = jObjectPolicy.getString("PolicyType").trim();
									String policyComments = jObjectPolicy.getString("PolicyComments").trim();
									String policyName = jObjectPolicy.getString("PolicyName").trim();
									String policyCreatedDate = jObjectPolicy.getString("PolicyCreatedDate").trim();
									String policyCount = jObjectPolicy.getString("DeviceCount").trim();
									String policyEditedDate = jObjectPolicy.getString("PolicyEditedDate").trim();
									String policyId = jObjectPolicy.getString("PolicyId").trim();
									// Each policy is stamped with the local download time, e.g.
									// "20240131_154500" for 31 January 15:45:00.
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyyMMdd_HHmmss");
									String policyDownloadedDate = sdf
											.format(new Date());
									// Appended to the list filled by onClick, which was empty when
									// this download was started.
									policies.add(policyName);
									databaseHelper.insertPolicy(policyKeyId,
											policyType, policyComments,
											policyName, policyCreatedDate,
											policyDownloadedDate, policyCount,
											policyEditedDate, policyId);
								}
								showPopupDropDown(btnPolicyNames,
										policies.toArray(new String[policies
												.size()]));
								databaseHelper.close();
							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(),
										"Couldn't connect to server.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					// Without a reply the table is rebuilt from the last stored users so the
					// screen still shows data.
					devicelist_table.removeAllViews();
					setDataToTable();
					Toast.makeText(getApplicationContext(),
							"No Internet Connection", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				// Any other exception while handling a reply, such as a failed database call, ends
				// in this toast.
				Toast.makeText(getApplicationContext(),
						"Couldn't connect to server.", Toast.LENGTH_SHORT)
						.show();
			} finally {
				try {
					EP_CustomProgressDialog.dismissProgressBar();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same request path as SubmitCallIDsBackground, but its reply is the JSON of one policy, which
	 * opens the policy editor.
	 */
	private class SubmitCallIDsBackground1 extends
			AsyncTask<ArrayList<NameValuePair>, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EP_CustomProgressDialog.showProgressBar(context, "Loading...",
					false);
		}

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {

			String result = "";
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);
				HttpClient mHttpClient = new DefaultHttpClient(httpParameters);

				String serverAddress = params[0].get(0).getValue();
				HttpPost httpPost = new HttpPost(params[0].get(0).getValue());
				params[0].remove(0);
				httpPost.setEntity(new UrlEncodedFormEntity(params[0]));

				HttpURLConnection connection = null;
				URL url = new URL(serverAddress);

				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5 * 1000);
				connection.connect();
				int responseCode = connection.getResponseCode();
				connection.disconnect();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					HttpResponse response = mHttpClient.execute(httpPost);
					result = EntityUtils.toString(response.getEntity());
				}

			} catch (IOException e) {
				return null;

			}
			return result;
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			try {
				if (jsonResult != null) {
					try {
						// Any valid JSON object is passed on as text; a non-JSON or empty reply
						// shows the toast instead.
						JSONObject jObject = new JSONObject(jsonResult);
						Intent intent = new Intent(context,
								CorpWebControlCreatePolicy.class);
						Bundle bundle = new Bundle();
						bundle.putString("EditData", jObject.toString());
						// The editor receives the edit flag, which starts as true and is not
						// changed anywhere in this class.
						bundle.putBoolean("uflag", editFlag);
						intent.putExtras(bundle);
						// This list screen is closed before the editor starts, so returning from
						// the editor does not come back to it.
						finish();
						startActivity(intent);
					} catch (JSONException e1) {
						Toast.makeText(getApplicationContext(),
								"Couldn't connect to server.", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"No Internet Connection", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Couldn't connect to server.", Toast.LENGTH_SHORT)
						.show();
			} finally {
				try {
					EP_CustomProgressDialog.dismissProgressBar();
				} catch (Exception e) {
				}
			}
		}
	}
}
