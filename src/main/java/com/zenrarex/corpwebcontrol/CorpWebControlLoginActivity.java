/*
 * Takes a key and password, posts them to the login service and, when a returned entry has a
 * non-empty expiry date, saves the session to the "LoginInformation" preferences and opens the
 * home screen. A stored non-empty password serves as the logged-in marker. With one, onCreate
 * forwards straight to the home screen and onResume closes this screen. The background task
 * follows the same probe-then-post pattern as the home screen's task, and onPostExecute maps null,
 * the literal "Invalied" and unparseable JSON to different toasts. The progress dialog shown in
 * onPreExecute is dismissed in onPostExecute's finally block on every path.
 */
package com.zenrarex.corpwebcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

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

public class CorpWebControlLoginActivity extends Activity {
	
	AutoCompleteTextView txtUserName;
	EditText txtPassword;
	Button btnLogin,btnCancel;
	Context context=this;
	public static SharedPreferences login_info_cwc;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_corp_web_control_login);		
		
		login_info_cwc = getSharedPreferences("LoginInformation", MODE_PRIVATE);		
		findViewAllById();
		// The home screen removes the password when the key expires, and logout clears all
		// preferences, so either one brings this form back.
		String strPassword=login_info_cwc.getString("password", "");
		if(!strPassword.equalsIgnoreCase("")){
			finish();
			Intent Login_activity = new Intent(context, CorpWebControlHomeActivity.class);
			startActivity(Login_activity);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes this screen whenever it returns to the front with a password stored.
		String strPassword=login_info_cwc.getString("password", "");
		if(!strPassword.equalsIgnoreCase("")){
			finish();
		}
	}
	
	public void findViewAllById(){
		txtUserName=(AutoCompleteTextView)findViewById(R.id.txtUserName);
		txtPassword=(EditText)findViewById(R.id.txtPassword);
		btnCancel=(Button)findViewById(R.id.btnCancel);
	}
	
	public void onClick(View v) {
		switch(v.getId()){		
		
			case R.id.btnLogin:
				// Both fields must be non-empty; text made only of spaces still counts as filled
				// in.
				if(!txtUserName.getText().toString().equalsIgnoreCase("") && !txtPassword.getText().toString().equalsIgnoreCase("")){
					ArrayList<NameValuePair> arrayParam = new ArrayList<NameValuePair>();
					// The first pair is the URL, which the task takes off the list, so only keyid
					// and keypass are posted.
					arrayParam.add(new BasicNameValuePair("URL",
							"http://srv11.service.example/api/login.aspx"));
					arrayParam.add(new BasicNameValuePair("keyid",txtUserName.getText().toString()));
					arrayParam.add(new BasicNameValuePair("keypass",txtPassword.getText().toString()));
					
			       	new SubmitCallIDsBackground().execute(arrayParam);
				}else{
					Toast.makeText(context, "Enter Valid key and Password", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.btnCancel:
				finish();
				break;
				
			default:
				break;
		}
	}
	
	private class SubmitCallIDsBackground extends AsyncTask<ArrayList<NameValuePair>, Void, String> {
		protected void onPreExecute (){
			super.onPreExecute();
			// This dialog stays up until the finally block in onPostExecute dismisses it.
			EP_CustomProgressDialog.showProgressBar(context, "Authenticating...", false);
		}
		protected String doInBackground(ArrayList<NameValuePair>... param) {
			String strReturnValue="";
			URL myURL;	
			HttpURLConnection myConnection;
			try{
				BasicHttpParams basicHttpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(basicHttpParams,3000);
				HttpConnectionParams.setSoTimeout(basicHttpParams, 10000);
		 		HttpClient httpClient = new DefaultHttpClient(basicHttpParams);
		 		
		 		// The first pair carries the target URL; the rest are the form fields
		 		String url=param[0].get(0).getValue();
		 		
		 		HttpPost httpPost = new HttpPost(param[0].get(0).getValue());
		 		param[0].remove(0);
		 		httpPost.setEntity(new UrlEncodedFormEntity(param[0]));
		 		
		 		myURL= new URL(url);
		 		myConnection= (HttpURLConnection)myURL.openConnection();
			    myConnection.setConnectTimeout(5000);
			    myConnection.connect();
			    // The POST is sent only when the probe returns 200; otherwise the result stays "",
			    // which later fails JSON parsing.
			    if(myConnection.getResponseCode()==200){
			    	HttpResponse httpResponse = httpClient.execute(httpPost);
			    	strReturnValue=EntityUtils.toString(httpResponse.getEntity());
			    }
			}catch (IOException ioException){
			    strReturnValue=null;
			}
			return strReturnValue;
		}

		protected void onPostExecute(String result) {
			String expirydate;			
			try{				
				if(result!=null){
					// This exact text, compared case-insensitively, is the server's rejection
					// reply.
					if(result.equalsIgnoreCase("Invalied")){
						Toast.makeText(getApplicationContext(), "Invalid key or Password", Toast.LENGTH_SHORT).show();
					}else{
						try {
							// A "" result from a failed probe fails parsing here and shows the
							// invalid key toast.
							JSONObject jObject = new JSONObject(result);
							JSONArray jArray = jObject.getJSONArray("logininfo");
							
							// Each element with a non-empty expirydate saves the session and
							// starts the home screen. An empty array shows nothing beyond
							// dismissing the progress dialog.
							for(int i=0; i < jArray.length(); i++) {						    
								JSONObject object = jArray.getJSONObject(i);
								
								String keyno = object.getString("keyno").trim();
								String noofusers = object.getString("noofusers").trim();
								String MaxUsersAllocated = object.getString("MaxUsersAllocated").trim();
								String adate = object.getString("adate").trim();
								expirydate = object.getString("expirydate").trim();
								String emailID=object.getString("EmailId").trim();
								String mobileNo=object.getString("Mobile1").trim();
								String contactPerson=object.getString("ContactPerson").trim();
								String firmName=object.getString("firmname").trim();								
																
								if(!expirydate.equalsIgnoreCase("")){
									login_info_cwc=context.getSharedPreferences("LoginInformation", MODE_PRIVATE);	
								    SharedPreferences.Editor editor = login_info_cwc.edit();
									// The key and password saved are the ones typed in. The expiry
									// date and contact fields come from the server, and the home
									// screen reads them under these same key names.
									editor.putString("keyId",txtUserName.getText().toString());
									editor.putString("password",txtPassword.getText().toString());
									editor.putString("expiryDate", expirydate);
									editor.putString("emailID", emailID);
									editor.putString("mobileNo", mobileNo);
									editor.putString("contactPerson", contactPerson);
									editor.putString("firmName", firmName);
								    editor.commit();						    
								 		
								    Intent iHomeActivity = new Intent(context, CorpWebControlHomeActivity.class);
								    iHomeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(iHomeActivity);
								    finish();
								}else{
									Toast.makeText(getApplicationContext(), "Invalid key or Password...", Toast.LENGTH_SHORT).show();
								}
							}							
						}catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "Invalid key or Password...", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
				}
			} 
			catch (Exception e) {}
			finally {
				try {
					// Dismissal sits in its own try so that a failure there cannot escape
					// onPostExecute.
					EP_CustomProgressDialog.dismissProgressBar();
				}
				catch (Exception e) {}
			}
		}
	}
}
