/*
 * Shows the licence holder's home screen. It reads the saved session from the "LoginInformation"
 * preferences and checks the licence expiry date. It then either ends the session or shows the key
 * and firm and refreshes the device list from the server in a background task. onCreate creates
 * the static database helper before starting that task, whose onPostExecute writes devices through
 * it. The static fields keyId, expiryDate, emailID, mobileNumber and contactPerson are filled in
 * onCreate and read later by the static showCustomDialog. Clicks go through onClick to other
 * screens, and the option button opens a popup whose "Log Out" item wipes the session and the
 * local database file.
 */
package com.zenrarex.corpwebcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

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

public class CorpWebControlHomeActivity extends Activity {
	
	Button btnCreatePolicy,btnDeviceList,btnHelp,btnPolicyList,btnWebStatistics,btnDashboard,btnDaywiseReports;
	ImageButton imageViewOption;
	Context context = this;	
	TextView textViewCWCKey,textViewFirm;
	/**
	 * Static so that the static showCustomDialog can read them; they hold whatever the last
	 * onCreate loaded, or null before any onCreate has run.
	 */
	static String keyId,expiryDate,emailID,mobileNumber,contactPerson;
	String firmName;
	ListView listViewSelectValue;
	PopupWindow mWindow;
	public static SharedPreferences login_info_cwc;
	/**
	 * Built in findViewAllById on each onCreate with the database name "CorpWebControlInfo", the
	 * same name that logout deletes through getDatabasePath.
	 */
	public static DatabaseHelper databaseHelper; 
	String curDate;
	String strOption;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_cwc_homepage);
		
		findViewAllById();
		
		// This is the same preference file the login screen writes; a missing key reads as "".
		login_info_cwc = getSharedPreferences("LoginInformation", MODE_PRIVATE);
		keyId=login_info_cwc.getString("keyId", "");
		firmName=login_info_cwc.getString("firmName", "");
		expiryDate=login_info_cwc.getString("expiryDate", "");
		emailID=login_info_cwc.getString("emailID", "");
		mobileNumber=login_info_cwc.getString("mobileNo", "");
		contactPerson=login_info_cwc.getString("contactPerson", "");		
		
		// With no stored expiry date none of the following runs: there is no warning, no key or
		// firm text and no device fetch.
		if(!expiryDate.equalsIgnoreCase("")){
			String strFormat="yyyy-MM-dd"; 
			Date dCur_Date,dExp_date;
			SimpleDateFormat dtFormat = new SimpleDateFormat(strFormat);	
			Calendar calendar = Calendar.getInstance();
			// Today is formatted and then parsed back with the same pattern, so dCur_Date is today
			// at midnight and is compared with the expiry date at day granularity.
			curDate = dtFormat.format(calendar.getTime());
			SimpleDateFormat sdf2 = new SimpleDateFormat(strFormat);
			try 
			{
				dExp_date = sdf2.parse(expiryDate);
				dCur_Date = sdf2.parse(curDate);
				
				calendar.setTime(dExp_date);
				// result is the date 15 days before expiry.
				calendar.add(Calendar.DAY_OF_YEAR, -15);
				Date result = calendar.getTime();
				
	        	// dateDiff is the whole days from today to result. If expiry is 40 days ahead,
	        	// result is 25 days ahead and gives 25, so there is no warning. If expiry is 20
	        	// days ahead, it gives 5 and the warning shows. Any expiry 30 or fewer days ahead,
	        	// or already past, gives 15 or less.
	        	long dateDiff = diffBetweenDates(result,dCur_Date);
	        	if(dateDiff<=15){
	    			String strMessage="This Lic key is expiring soon...Expiry Date :"+expiryDate;

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);  	                 
					alertDialogBuilder.setMessage(""+strMessage);
					alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0,int arg1) {
						}
					});
					alertDialogBuilder.show();
	        	}
	        	
	        	// Only a date strictly before today counts as expired, so an expiry of today still
	        	// loads normally. The expiry warning above may already be on screen as well.
	        	if(dExp_date.before(dCur_Date)){			      
	        	      // Removing the password stops the login screen from forwarding straight back
	        	      // here on the next launch. showDialogMsg then closes this screen when OK is
	        	      // pressed.
	        	      SharedPreferences.Editor editor = login_info_cwc.edit();
	        		  editor.remove("expiryDate");
	        		  editor.remove("password");
	        		  editor.commit();
	        		  
					  showDialogMsg("Your Key has been expired.");
				}else{		
		        	textViewCWCKey.setText(keyId);
		        	textViewFirm.setText(firmName);
		   
		        	// The first pair carries the URL and is taken off by doInBackground, so only
		        	// keyid is posted.
		        	ArrayList<NameValuePair> arrayParam = new ArrayList<NameValuePair>();
		        	arrayParam.add(new BasicNameValuePair("URL","https://srv11.service.example/api/devicepage.aspx"));
					arrayParam.add(new BasicNameValuePair("keyid",keyId));
					
			       	new SubmitCallIDsBackground().execute(arrayParam);
				}
			}catch (ParseException e) {
				// An unparseable stored date is only printed, which leaves the screen with no key,
				// no firm and no fetch.
				e.printStackTrace();
			}		
		}		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void findViewAllById(){
		// This must exist before the device task's onPostExecute runs, because that method writes
		// through the static reference.
		databaseHelper = new DatabaseHelper(this, "CorpWebControlInfo", null,DatabaseHelper.DATABASE_VERSION );
		btnCreatePolicy=(Button)findViewById(R.id.btnCreatePolicy);
		btnDeviceList=(Button)findViewById(R.id.btnDeviceList);
		btnHelp=(Button)findViewById(R.id.btnHelp);
		btnPolicyList=(Button)findViewById(R.id.btnPolicyList);
		btnWebStatistics=(Button)findViewById(R.id.btnWebStatistics);
		btnDashboard=(Button)findViewById(R.id.btnDashboard);
		textViewCWCKey=(TextView)findViewById(R.id.textViewCWCKey);
		imageViewOption=(ImageButton)findViewById(R.id.imageViewOption);
		textViewFirm=(TextView)findViewById(R.id.textViewFirm);
		btnDaywiseReports=(Button)findViewById(R.id.btnDaywiseReports);
		
		// Tapping the key text hands the site address to a browser through ACTION_VIEW.
		textViewCWCKey.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Uri webAdd=Uri.parse("http://www.service.example/");
				Intent intent = new Intent(Intent.ACTION_VIEW,webAdd);
				startActivity(intent);			
			}
		});	
	}
	
	/**
	 * Returns start minus end in whole days, truncated toward zero by integer division, and
	 * positive when start is later. For example, start 2.5 days after end gives 2 and start 2.5
	 * days before gives -2.
	 */
	public long diffBetweenDates(Date start,Date end){
		long diff = start.getTime() - end.getTime();
		long diffDays = diff / (24 * 60 * 60 * 1000);
		return diffDays;
	}
	
	/**
	 * Dispatches on the clicked view's id, and each navigation case starts its screen with
	 * FLAG_ACTIVITY_NEW_TASK. The help screen also gets URLNo = 1, and ids not listed are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {			
			case R.id.btnContact:
				Intent iContact = new Intent(context, CorpWebControlContactDetailsActivity.class);
				iContact.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iContact);
			break;	
			
			case R.id.btnCreatePolicy:
				Intent iCreatePolicy = new Intent(context, CorpWebControlCreatePolicy.class);
				iCreatePolicy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iCreatePolicy);
			break;				
		
			case R.id.btnDeviceList:
				Intent iDeviceList = new Intent(context, CorpWebDevicesActivity.class);
				iDeviceList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iDeviceList);
			break;
			
			case R.id.btnHelp:
				Intent iHelp = new Intent(context, CorpWebControlHelpActivity.class);
				iHelp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				iHelp.putExtra("URLNo", 1);
				startActivity(iHelp);
				break;
				
			case R.id.btnPolicyList:
				Intent iPolicyList = new Intent(context, CorpWebControlPolicyListActivity.class);
				iPolicyList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iPolicyList);				
				break;			
			
			case R.id.btnWebHits:
				Intent iWebHits = new Intent(context, CorpWebControlWebsiteHits.class);
				iWebHits.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iWebHits);				
				break;
				
			case R.id.btnWebStatistics:
				Intent iWebStatistics = new Intent(context, CorpWebControlDevices.class);
				iWebStatistics.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iWebStatistics);				
				break;	
				
			case R.id.btnDashboard:
				Intent iDashBoard = new Intent(context, CorpWebControlDashboard.class);
				iDashBoard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iDashBoard);				
				break;	

			case R.id.btnDaywiseReports:
				Intent iDaywiseReports = new Intent(context, CorpWebControlDaywiseReports.class);
				iDaywiseReports.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iDaywiseReports);
				break;
				
			case R.id.imageViewOption:
				// The popup is anchored below the option button and offers the two labels that
				// onItemClick matches on.
				showPopupDropDown(imageViewOption, new String[] {"My Profile","Log Out"});
				break;									
			default:
				break;
			}		
	}
	
	/**
	 * Cancels the polling alarm, then clears every preference, including the password, so the
	 * login screen does not forward back. It then deletes the database file, finishes this
	 * activity and starts the login screen. That start comes from the application context, which
	 * is why FLAG_ACTIVITY_NEW_TASK is needed alongside CLEAR_TOP.
	 */
	public void logout(){	
		CorpWebControlDashboard.cancelAlarmDownloadPolling(this);
		SharedPreferences.Editor editor = login_info_cwc.edit();
		editor.clear();
	    editor.commit();
	    File dbFile = getDatabasePath("CorpWebControlInfo");
	    if(dbFile.exists())
	    	dbFile.delete();
		finish();
		Intent intent = new Intent(getApplicationContext(), CorpWebControlLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
		Toast.makeText(CorpWebControlHomeActivity.this, "Logged Out", Toast.LENGTH_SHORT).show();	
	}
	
	/**
	 * Pressing OK finishes this activity. The expired-key path relies on this to leave the home
	 * screen.
	 */
	public void showDialogMsg(String strMessage){
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);  	                 
		alertDialogBuilder.setMessage(""+strMessage);
		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0,int arg1) {
				finish();
			}
		});
		alertDialogBuilder.show();
	}
	
	/**
	 * Shows values in a list popup below the anchor. A tap stores the chosen label as the anchor's
	 * tag and in strOption, runs the matching action by case-insensitive comparison, then
	 * dismisses the popup.
	 */
	public void showPopupDropDown(final ImageButton showListBelow, String[] values) {
		final LayoutInflater layoutInflater = getLayoutInflater();
		final View popupView = layoutInflater.inflate(R.layout.popup_select_group, null);
		listViewSelectValue=(ListView)popupView.findViewById(R.id.listViewSelectGroup);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_popup_select_group, values);        
		listViewSelectValue.setAdapter(adapter);
		listViewSelectValue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {	                	
				showListBelow.setTag(listViewSelectValue.getItemAtPosition(position).toString());	
				strOption=listViewSelectValue.getItemAtPosition(position).toString();
            	if(strOption.equalsIgnoreCase("My Profile")){  
            		showCustomDialog(CorpWebControlHomeActivity.this.context);
            	}
            	if(strOption.equalsIgnoreCase("Log Out")){
            		logout();
            	}
				if(mWindow != null) mWindow.dismiss();
			}
		});
		// Width comes from a dimension resource and height wraps the list. Passing true makes the
		// popup focusable, so it takes key and back events while shown.
		mWindow = new PopupWindow(popupView, (int)getResources().getDimension(R.dimen.popup_group_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.showAsDropDown(showListBelow);
	}
	
	/**
	 * Static so any context can open it. It fills the profile view from the static fields loaded
	 * by onCreate.
	 */
	public static void showCustomDialog(Context context) {
		final Dialog dialog = new Dialog(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
	    View dialogView = inflater.inflate(R.layout.menu_my_profile, null);
	    TextView textView_KeyID,textView_ExpiryDate,textView_ContactPerson,textView_Email,textView_MobileNo;
	    Button btnOK;
	    
	    textView_KeyID=(TextView)dialogView.findViewById(R.id.textView_KeyID);
	    textView_ExpiryDate=(TextView)dialogView.findViewById(R.id.textView_ExpiryDate);
	    textView_ContactPerson=(TextView)dialogView.findViewById(R.id.textView_ContactPerson);
	    textView_Email=(TextView)dialogView.findViewById(R.id.textView_Email);
	    textView_MobileNo=(TextView)dialogView.findViewById(R.id.textView_MobileNo);
	    btnOK=(Button)dialogView.findViewById(R.id.btnOK);
	    
	    textView_KeyID.setText(keyId);
	    textView_ExpiryDate.setText(expiryDate);
	    textView_ContactPerson.setText(contactPerson);
	    textView_Email.setText(emailID);
	    textView_MobileNo.setText(mobileNumber);
	   
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(dialogView);
	                
	    btnOK.setOnClickListener(new View.OnClickListener() {
   		 @Override
	     public void onClick(View v) {
            if (dialog != null) 
            	dialog.dismiss();	                        	
	     }
		});
	    dialog.show();
	}
	
	/**
	 * Posts a form to a URL given as the first pair. doInBackground returns the response body, ""
	 * when the probe does not answer 200, and null on an IOException.
	 */
	private class SubmitCallIDsBackground extends AsyncTask<ArrayList<NameValuePair>, Void, String> {
		protected void onPreExecute (){
			super.onPreExecute();
		}
		protected String doInBackground(ArrayList<NameValuePair>... param) {
			String strReturnValue="";
			URL myURL;	
			HttpURLConnection myConnection;
			try{
				BasicHttpParams basicHttpParams = new BasicHttpParams();
				// These timeouts apply to the POST: 3 seconds to connect and 10 seconds waiting
				// for data.
				HttpConnectionParams.setConnectionTimeout(basicHttpParams,3000);
				HttpConnectionParams.setSoTimeout(basicHttpParams, 10000);
		 		HttpClient httpClient = new DefaultHttpClient(basicHttpParams);
		 		
		 		// The first pair carries the target URL; the rest are the form fields
		 		String url=param[0].get(0).getValue();
		 		
		 		// The URL is read before remove(0), which changes the caller's list so that only
		 		// the form fields go into the entity.
		 		HttpPost httpPost = new HttpPost(param[0].get(0).getValue());
		 		param[0].remove(0);
		 		httpPost.setEntity(new UrlEncodedFormEntity(param[0]));
		 		
		 		// A separate probe opens the same URL with a 5 second connect timeout. The POST is
		 		// sent only when this probe reports HTTP_OK.
		 		myURL= new URL(url);
		 		myConnection= (HttpURLConnection)myURL.openConnection();
			    myConnection.setConnectTimeout(5000);
			    myConnection.connect();
			    int responseCode=myConnection.getResponseCode();
			    myConnection.disconnect();
			    if(responseCode == HttpURLConnection.HTTP_OK){
			    	HttpResponse httpResponse = httpClient.execute(httpPost);
			    	strReturnValue=EntityUtils.toString(httpResponse.getEntity());
			    }
			}catch (IOException ioException){
			    // null is the signal onPostExecute turns into "No Internet Connection".
			    strReturnValue=null;
			}
			return strReturnValue;
		}

		protected void onPostExecute(String result) {
			String pcName, instDate, machineID;
			
			try{				
				if(result!=null){
					try {
						// An empty result from a failed probe cannot be parsed here, so it falls
						// into the JSONException toast.
						JSONObject jObject = new JSONObject(result);
						JSONArray jArray = jObject.getJSONArray("Devices");
						
						// This runs only once the "Devices" array has been found, so a reply
						// without that array leaves the stored devices untouched. After it,
						// insertDevice is called once per element.
						databaseHelper.deleteDeviceTable();	
						for(int i=0; i < jArray.length(); i++) {
						    
							JSONObject object = jArray.getJSONObject(i);
			
							// getString throws JSONException for any missing field, which stops
							// the loop with the earlier elements already inserted.
							String keyNo = object.getString("keyNo").trim();
							String HwId = object.getString("HwId").trim();
							String PolicyId = object.getString("PolicyId").trim();
							pcName = object.getString("PCName").trim();
							String Ip = object.getString("Ip").trim();
							instDate = object.getString("installeddate").trim();
							machineID=object.getString("DeviceId").trim();
							String status = object.getString("status").trim();
							
							databaseHelper.insertDevice(pcName, Ip, instDate, status, machineID, HwId);
						}
						databaseHelper.close();
					}catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "Couldn't connect to server.", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
				}
			} 
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Couldn't connect to server.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
