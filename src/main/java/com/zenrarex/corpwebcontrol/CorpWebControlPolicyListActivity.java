/*
 * Shows the signed-in account's web-control policies as a table, fetched from a policy web service
 * and cached in a local SQLite database through DatabaseHelper. onCreate posts the stored key id
 * to the list endpoint, and SubmitCallIDsBackground either refills the cache and the table from
 * the returned JSON or, when the request fails, redraws the table from the cache. Row check boxes
 * and the select-all box maintain selectedPolicies, which the delete dialog joins into one
 * comma-separated id string and posts to the removal endpoint, after which the list is fetched
 * again. Long-pressing a row opens a popup whose edit button fetches that policy's details and
 * hands them to CorpWebControlCreatePolicy.
 */
package com.zenrarex.corpwebcontrol;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;
import org.ini4j.Profile;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpWebControlPolicyListActivity extends Activity {
	
	Cursor cursor;
	Context context = this;
	PopupWindow mWindow;
	/**
	 * Static, so the helper created in findViewAllByIds is shared across instances; each new
	 * activity replaces it.
	 */
	public static DatabaseHelper databaseHelper;
	/**
	 * editFlag is sent as "uflag" when opening the editor; flag decides whether rows are drawn
	 * checked and follows the select-all box.
	 */
	boolean editFlag = true,flag = false;
	
	Button btnEdit, btnDeletePolicy;
	public static SharedPreferences login_info_cwc;
	
	/**
	 * selectedPolicyId is set by a row long-press and read by the edit button; strPids is the
	 * comma-joined selection built in showDialog.
	 */
	String keyId, selectedPolicyId , strSearch,checkedPid , strPids = "";
	
	TableLayout policylist_table;
	CheckBox checkBoxAll;
	List<String> policies, blockList, selectedPolicies, categoryList,CFList, excludeList,excludeListAC,IACProcess,excludeProcess;
	String policyID,cpolicyName,urlRestrType,attachType, downloadLimit,timeslotType, dcStatus,audit,showBlockPage,categoryStatus,cfStatus,iacStatus, policyComment;
	String strCategoryList, strCFList, strExcludeList, strExcludeListAC, strIACProcess, strExcludeProcess,strBlockList; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cwc_policylist);
		// Must run first: it creates databaseHelper and the lists that the listener and the
		// background tasks below rely on.
		findViewAllByIds();
		
		login_info_cwc = getSharedPreferences("LoginInformation",Context.MODE_PRIVATE);
		// The key id stored at login identifies whose policies the list endpoint returns; it falls
		// back to an empty string when nothing was saved.
		keyId = login_info_cwc.getString("keyId", "");
		
		/*.....Server Call.....*/
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("URL","https://policy-server.example/webservice/policypage.aspx"));
		param.add(new BasicNameValuePair("keyid",keyId));
		new SubmitCallIDsBackground().execute(param);
		
		// Row boxes are set with setChecked before their own listeners are attached, so rebuilding
		// the table does not update selectedPolicies; this listener fills or empties the list
		// itself.
		checkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					flag = true;
					// Replaced by every policy id in the local cache, so "select all" covers the
					// cached rows even if the table was drawn from the server response.
					selectedPolicies.clear();
					List<String> listPolicyID = databaseHelper.getPolicyIDs();
					selectedPolicies.addAll(listPolicyID);
					policylist_table.removeAllViews();
					setDataToTable();	
				} else if (!isChecked) {
					flag = false;
					selectedPolicies.clear();
					policylist_table.removeAllViews();
					setDataToTable();
				}
			}
		});
	}
	
	/**
	 * Redraws rows from the cached policy table: column 0 is shown as the serial number and
	 * columns 4, 7, 8 and 9 as details, user count, changes and id.
	 */
	public void setDataToTable(){
		
		// Starts at 1, so the first row has an odd index and gets the alternate background in
		// addRowToTableLayout.
		int i = 1;
		cursor = databaseHelper.getPolicy();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				addRowToTableLayout(cursor.getString(0),cursor.getString(4),cursor.getString(7),cursor.getString(8),i,cursor.getString(9));
				i++;
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		databaseHelper.close();
	}
	
	BufferedReader reader;
	/**
	 * Reads the bundled cwc.ini asset with ini4j and writes every section header and key=value
	 * pair to standard output and to the log, one log entry per key tagged with the key name.
	 */
	public void readINI(){
		  try {
			   reader = new BufferedReader(new InputStreamReader(getAssets().open("cwc.ini")));
			  } catch (FileNotFoundException e) {
			   e.printStackTrace();
			   
			  } catch (IOException e) {
			   e.printStackTrace();
			  }
		  Ini ini = null;
		  try {
			   ini = new Ini(reader);
			  } catch (InvalidFileFormatException e1) {
			   e1.printStackTrace();
			  } catch (IOException e1) {
			   e1.printStackTrace();
			  }
		  	String name = "POLICYMAIN"; 
		  	int size = ini.size();
		  	String data = ini.get(name, "homeDir");
			for (String TITLE_TAG : ini.keySet()) {
			  System.out.println("[" + TITLE_TAG + "]");
			  Profile.Section Title_tag = ini.get(TITLE_TAG);
			  for (String KEY_TAG : Title_tag.keySet()) {
			   System.out.println("\t" + KEY_TAG + "=" + Title_tag.get(KEY_TAG));
			   Log.i(KEY_TAG,Title_tag.get(KEY_TAG));
			  }
			 }
	}
	
	public void findViewAllByIds() {

		// Opens the local database named "CorpWebControlInfo" at the helper's own schema version.
		databaseHelper = new DatabaseHelper(this, "CorpWebControlInfo", null,
				DatabaseHelper.DATABASE_VERSION);

		policylist_table = (TableLayout) findViewById(R.id.policylist_table);
		checkBoxAll = (CheckBox) findViewById(R.id.checkBoxAllPolicies);
		btnDeletePolicy = (Button) findViewById(R.id.btnDeletePolicy);
		
		policies = new ArrayList<String>();
		blockList  = new ArrayList<String>();
		categoryList  = new ArrayList<String>();
		CFList  = new ArrayList<String>();
		excludeList  = new ArrayList<String>();
		excludeListAC  = new ArrayList<String>();
		IACProcess  = new ArrayList<String>();
		excludeProcess  = new ArrayList<String>();
		
		selectedPolicies = new ArrayList<String>();
	}

	/**
	 * Inflates one policy row, fills its text views, and wires its check box to selectedPolicies
	 * and its long-press to the edit popup. The id is kept in the row's hidden-purpose txtID view
	 * and read back from there by both listeners.
	 */
	public void addRowToTableLayout(String srNo, String policy_Details,
			String userCount, String changes, int rowIndex, String ID) {

		LayoutInflater inflater = getLayoutInflater();
		final View tableRow = inflater.inflate(R.layout.list_item_policylist,
				null);

		tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		final CheckBox checkBoxPolicy = (CheckBox) tableRow.findViewById(R.id.checkBoxPolicy);
		TextView txtPolicy_Details_New = (TextView) tableRow.findViewById(R.id.txtPolicy_Details);
		TextView txtPolicy_Changes_New = (TextView) tableRow.findViewById(R.id.txtPolicy_Changes);
		TextView txtID_New = (TextView) tableRow.findViewById(R.id.txtID);
		TextView txtUserCount_New = (TextView) tableRow.findViewById(R.id.txtUserCount);
		TextView txtSr_New = (TextView) tableRow.findViewById(R.id.txtSr);
		
		txtPolicy_Details_New.setText(policy_Details);
		txtPolicy_Changes_New.setText(changes);
		txtUserCount_New.setText(userCount);
		txtID_New.setText(ID);
		txtSr_New.setText(srNo);
		
		// Alternates row backgrounds by parity: even indices get list_item_selector and odd ones
		// list_item_selector_alt.
		if (rowIndex % 2 == 0) {
			tableRow.setBackgroundResource(R.drawable.list_item_selector);
		} else {
			tableRow.setBackgroundResource(R.drawable.list_item_selector_alt);
		}

		// Rows are drawn checked exactly when select-all is on; this runs before the listener
		// below is attached, so it does not touch selectedPolicies.
		if(flag){
			checkBoxPolicy.setChecked(true);
		}else if (!flag){
			checkBoxPolicy.setChecked(false);
		}
		checkBoxPolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

				if(checkBoxPolicy.isChecked()){
					
					checkedPid = ((TextView) tableRow.findViewById(R.id.txtID)).getText().toString();
					// Guards against duplicates, since select-all may already have added this id.
					if (!selectedPolicies.contains(checkedPid)) {
						selectedPolicies.add(checkedPid);
					}
				}	else {
					// Removes by value: the argument is a String, so List.remove(Object) drops the
					// first matching id, and nothing happens if it is absent.
					selectedPolicies.remove(((TextView) tableRow.findViewById(R.id.txtID)).getText().toString());
				}
			}	
		});
		
		policylist_table.addView(tableRow);
		tableRow.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Stored in a field because the popup's edit button is handled later by onClick,
				// which needs the id of the row that was long-pressed.
				selectedPolicyId = ((TextView) v.findViewById(R.id.txtID)).getText().toString();
				showPopupWindow(context,v,selectedPolicyId);
				return true;
			}
		});
	}

	/**
	 * Shows the edit popup below the pressed row, horizontally centred on the screen, and picks
	 * the arrow background depending on which side of the row it ended up.
	 */
	public void showPopupWindow(Context mContext,View anchor , String ID) {
		
		LayoutInflater inflater = getLayoutInflater();
		final View view = inflater.inflate(R.layout.edit_list_menu_popup, null);
		
		// Popup size comes from dimension resources; the final true makes it focusable so it can
		// be dismissed by touches outside.
		mWindow = new PopupWindow(view,(int) getResources().getDimension(R.dimen.popup_width), (int) getResources().getDimension(R.dimen.popup_height), true);
		LinearLayout linearLayoutPopupWindowBg = (LinearLayout) view.findViewById(R.id.linearLayoutPopupWindowBg);
		btnEdit = (Button) view.findViewById(R.id.btnEdit);

		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		// A background drawable is set so that outside touches dismiss the popup.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		// The x offset centres the popup: with a 720 px wide screen and a 300 px popup it is 360 -
		// 150 = 210 px right of the anchor's left edge; the y offset pulls it 15 px up onto the
		// row.
		mWindow.showAsDropDown(anchor, (getWindowManager().getDefaultDisplay().getWidth() / 2) - ((int) getResources().getDimension(R.dimen.popup_width))/2, -15);

		// isAboveAnchor is only known after showAsDropDown, which may flip the popup above the row
		// when there is no room below.
		if (mWindow.isAboveAnchor()) {
			linearLayoutPopupWindowBg
					.setBackgroundResource(R.drawable.popup_window_bg_bottom);
		} else {
			linearLayoutPopupWindowBg
					.setBackgroundResource(R.drawable.popup_window_bg);
		}
	}
	
	public void dismissPopupWindow() {
		if (mWindow != null) {
			mWindow.dismiss();
		}
	}

	/**
	 * Dispatches clicks by view id: the popup's edit button fetches the long-pressed policy, and
	 * the delete button asks for confirmation.
	 */
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btnEdit:
			dismissPopupWindow();
			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("URL","https://policy-server.example/webservice/editpolicy.aspx"));
			param.add(new BasicNameValuePair("pid",selectedPolicyId));
			// Uses the edit task, whose result opens the editor rather than refreshing the list.
			new SubmitCallIDsBackground1().execute(param);
			break;
		case R.id.btnDeletePolicy:
			showDialog();
			break;
			
		}
	}
	
	/**
	 * Joins the selected ids with commas, for example ["12","15"] becomes "12,15"; with nothing
	 * selected it only shows a toast.
	 */
	public void showDialog(){
		strPids = TextUtils.join(",", selectedPolicies);
		if (! strPids.equalsIgnoreCase("")){
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setCancelable(true);
			alert.setMessage("Do you want to Delete Policy?");
			alert.setInverseBackgroundForced(true);
			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();   
					ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("URL","https://policy-server.example/webservice/removepolicy.aspx"));
					param.add(new BasicNameValuePair("pid",strPids));
					param.add(new BasicNameValuePair("keyno",keyId));
					// A removal reply goes through the list task, which recognises the success
					// text and then fetches the list again.
					new SubmitCallIDsBackground().execute(param);
					
					// Unchecking select-all fires its listener only if it was checked, which then
					// clears the selection and redraws from the cache; the explicit clear covers
					// the case where it was already off.
					checkBoxAll.setChecked(false);
					selectedPolicies.clear();
				}
			});
			
			alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog, int id) {
			    	dialog.dismiss();
			    	checkBoxAll.setChecked(false);
			    	selectedPolicies.clear();
			    	// Redrawn explicitly because rows ticked individually stay checked until
			    	// rebuilt with flag false.
			    	policylist_table.removeAllViews();
			    	setDataToTable();
			     }
			});
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
		}else{
			Toast.makeText(getApplicationContext(), "Please select Policy", Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * Fetches one policy's details for editing and, on a JSON object reply, replaces this activity
	 * with the policy editor.
	 */
	private class SubmitCallIDsBackground1 extends AsyncTask<ArrayList<NameValuePair>, Void, String> {

		protected void onPreExecute() {
			
			super.onPreExecute();
			EP_CustomProgressDialog.showProgressBar(context, "Loading...", false);
			
		}
		// The first pair carries the endpoint URL; the remaining pairs are posted as form fields.
		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {

			String strURL="",strResponce ="";
			try {
				HttpParams httpParameters = new BasicHttpParams();
	            // Connection timeout 3 s and read timeout 10 s for the POST; the probe below uses
	            // its own 5 s connect timeout.
	            int timeoutConnection = 3000;
	            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	            int timeoutSocket = 10000;
	            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	            HttpClient client = new DefaultHttpClient(httpParameters);
	            strURL = params[0].get(0).getValue();
				HttpPost post = new HttpPost(params[0].get(0).getValue());
				// Removes the URL pair from the caller's list so it is not sent as a form field.
				params[0].remove(0);
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params[0]);
				post.setEntity(ent);
				// Reachability probe before the actual post
				URL url = new URL(strURL);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5000);
				connection.connect();
				int responseCode = connection.getResponseCode();
				connection.disconnect();
				// The POST is sent only when the probe returns 200; otherwise the result stays an
				// empty string, which then fails JSON parsing in onPostExecute.
				if (responseCode == HttpURLConnection.HTTP_OK) {

					HttpResponse responseGet = client.execute(post);
					HttpEntity resEntity = responseGet.getEntity();
					strResponce = EntityUtils.toString(resEntity);
				}
			} catch (IOException e) {
				// Any network failure yields null, which onPostExecute reports as no connection.
				return null;
			}
			return strResponce;
		}

		/**
		 * A parsable object is passed on as a string extra "EditData" together with "uflag"; a
		 * reply that is not a JSON object gives the connection toast.
		 */
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
						try {
							JSONObject jsonObj = new JSONObject(result);
							Intent intent = new Intent(context, CorpWebControlCreatePolicy.class);
							Bundle extras = new Bundle();
							extras.putString("EditData",jsonObj.toString());
							extras.putBoolean("uflag",editFlag);
							intent.putExtras(extras);
							// Finishes this screen before starting the editor, so going back does
							// not return to the old list.
							finish();
							startActivity(intent);
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),"Couldn't connect to server.", Toast.LENGTH_SHORT).show();
						}
				}else{
					Toast.makeText(getApplicationContext(),"No Internet Connection", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),"Couldn't connect to server.", Toast.LENGTH_SHORT).show();
			}finally{
				// Always hides the progress dialog and redraws from the cache; errors here are
				// swallowed.
				try {
					EP_CustomProgressDialog.dismissProgressBar();
					policylist_table.removeAllViews();
					setDataToTable();
					
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Serves every call made with a URL pair plus form fields: the policy list fetch and the
	 * removal request. onPostExecute tells the replies apart by their text.
	 */
	private class SubmitCallIDsBackground extends AsyncTask<ArrayList<NameValuePair>, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			EP_CustomProgressDialog.showProgressBar(context, "Loading...", false);
			
		}
		// The first pair carries the endpoint URL; the remaining pairs are posted as form fields.
		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {

			String strURL="",strResponce ="";
			try {
				HttpParams httpParameters = new BasicHttpParams();
	            int timeoutConnection = 3000;
	            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	            int timeoutSocket = 10000;
	            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	            HttpClient client = new DefaultHttpClient(httpParameters);
	            strURL = params[0].get(0).getValue();
				HttpPost post = new HttpPost(params[0].get(0).getValue());
				params[0].remove(0);
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params[0]);
				post.setEntity(ent);
				// Reachability probe before the actual post
				URL url = new URL(strURL);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5000);
				connection.connect();
				int responseCode = connection.getResponseCode();
				connection.disconnect();
				if (responseCode == HttpURLConnection.HTTP_OK) {

					HttpResponse responseGet = client.execute(post);
					HttpEntity resEntity = responseGet.getEntity();
					strResponce = EntityUtils.toString(resEntity);
				}
			} catch (IOException e) {
				return null;
			}
			return strResponce;
		}

		protected void onPostExecute(String policyListResponce) {
				try {
					if (policyListResponce != null) {
						
						// The removal endpoint replies with this fixed text; on it, the table is
						// emptied and the list is fetched again, which shows its own progress
						// dialog.
						if (policyListResponce.equalsIgnoreCase("Policy Removed Successfully")) {
							Toast.makeText(getApplicationContext(), "Policy Deleted Successfully", Toast.LENGTH_SHORT).show();
							EP_CustomProgressDialog.dismissProgressBar();
							policylist_table.removeAllViews();
							ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
							param.add(new BasicNameValuePair("URL","https://policy-server.example/webservice/policypage.aspx"));
							param.add(new BasicNameValuePair("keyid",keyId));
							new SubmitCallIDsBackground().execute(param);
						} else if (policyListResponce.equalsIgnoreCase("error")) {
							EP_CustomProgressDialog.dismissProgressBar();
							Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
						} else {
						// Any other reply is treated as the policy list: an object holding a
						// "Policys" array of records.
						try {
							JSONObject jsonObj = new JSONObject(policyListResponce);
							JSONArray policyJsonArray = jsonObj.getJSONArray("Policys");
							// The cache is emptied before inserting, so after this loop it holds
							// exactly the policies in this reply.
							databaseHelper.deletePolicyTable();
							for (int i = 0; i < policyJsonArray.length(); ++i) {
								JSONObject rec = policyJsonArray.getJSONObject(i);
								String keyNo = rec.getString("keyNo").trim();
								String PolicyType = rec.getString("PolicyType").trim();
								String PolicyComments = rec.getString("PolicyComments").trim();
								String PolicyName = rec.getString("PolicyName").trim();
								
								String PolicyCreatedDate = rec.getString("PolicyCreatedDate").trim();
								String DeviceCount = rec.getString("DeviceCount").trim();
								String PolicyEditedDate = rec.getString("PolicyEditedDate").trim();
								String PolicyId = rec.getString("PolicyId").trim();
								
								// Each insert gets the current time as its sync stamp in
								// yyyyMMdd_HHmmss form; the value is recomputed for every record.
								String syncDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
								
								databaseHelper.insertPolicy(keyNo, PolicyType, PolicyComments, PolicyName, PolicyCreatedDate, syncDate, DeviceCount, PolicyEditedDate, PolicyId);
								// Rows are appended straight from the reply, numbered from 1 with
								// row index starting at 0, so the first row gets the even-row
								// background here.
								addRowToTableLayout(String.valueOf(i+1), PolicyName, DeviceCount, PolicyEditedDate,i,PolicyId);
							}
							databaseHelper.close();
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),"Couldn't connect to server.", Toast.LENGTH_SHORT).show();
						}
						}
				}else{
					// A null result means the request failed, so the table falls back to the
					// locally cached policies.
					policylist_table.removeAllViews();
					setDataToTable();
					Toast.makeText(getApplicationContext(),"No Internet Connection", Toast.LENGTH_SHORT).show();
				}
		}catch (Exception e) {
			Toast.makeText(getApplicationContext(),"Couldn't connect to server.", Toast.LENGTH_SHORT).show();
		}finally{
				// Runs after every outcome so the progress dialog never stays up; dismissing twice
				// on the success or error paths is tolerated by the empty catch.
				try {
					EP_CustomProgressDialog.dismissProgressBar();
				} catch (Exception e) {
				}
			}
		}
	}
}
