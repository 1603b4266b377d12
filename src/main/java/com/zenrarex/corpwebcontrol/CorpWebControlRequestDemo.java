/*
 * Collects a demo-request form, checks it, and sends it as a URL-encoded POST on a background
 * AsyncTask, then shows the server's reply as a toast. onClick builds a list of name/value pairs
 * whose first entry is the target address and passes it to SubmitRequestBackground. The task shows
 * a progress dialog, probes the address with a plain connection, and posts only if that probe
 * returns 200. onPostExecute then toasts the reply or an error text and closes the dialog.
 */
package com.zenrarex.corpwebcontrol;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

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

public class CorpWebControlRequestDemo extends Activity {
	
	EditText txtNoOfPC,txtFirmName,txtContactPerson,txtMobileNo,txtEmail,txtCity,txtComment;
	Button btnSubmit,btnCancel;
	String strNoOfPC,strFirmName,strContactPerson,strMobileNo,strEmail,strCity,strComment;
	Context context=this;
	/**
	 * Sent as the "apktype" form field; onCreate sets it to 1.
	 */
	int apktype;
	

	String keyId;
	String deviceID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cwc_requestfordemo);

		txtNoOfPC       = (EditText)findViewById(R.id.txtNoOfPC);
		txtFirmName     = (EditText)findViewById(R.id.txtFirmName);
		txtContactPerson= (EditText)findViewById(R.id.txtContactPerson);
		txtMobileNo     = (EditText)findViewById(R.id.txtMobNo);
		txtEmail        = (EditText)findViewById(R.id.txtEmail);
		txtCity         = (EditText)findViewById(R.id.txtCity);
		txtComment      = (EditText)findViewById(R.id.txtComment);

		btnSubmit       = (Button)findViewById(R.id.btnRequestDemo);
		btnCancel       = (Button)findViewById(R.id.btnExit);
		apktype = 1;
	}
	/**
	 * Branches on the clicked view's id: the submit button checks the form and posts it in the
	 * background, and the exit button closes the activity.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnRequestDemo:
			// isAllFieldsFill runs first and rejects an empty email. So isValidEmail, which
			// accepts an empty string, only ever sees non-empty text here.
			if(!isAllFieldsFill()){
				return;
			}
			if(isValidEmail(txtEmail.getText().toString())==false){
				return;
			}
			// The first pair carries the target URL; it is removed before posting
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("URL", "https://srv11.requests.example/cwcwebservice/requestdemo.ashx"));
			pairs.add(new BasicNameValuePair("pcqun", txtNoOfPC.getText().toString()));
			pairs.add(new BasicNameValuePair("firmname", txtFirmName.getText().toString()));
			pairs.add(new BasicNameValuePair("name", txtContactPerson.getText().toString()));
			pairs.add(new BasicNameValuePair("mobno", txtMobileNo.getText().toString()));
			pairs.add(new BasicNameValuePair("emailid", txtEmail.getText().toString()));
			pairs.add(new BasicNameValuePair("city", txtCity.getText().toString()));
			pairs.add(new BasicNameValuePair("cmnt", txtComment.getText().toString()));
			pairs.add(new BasicNameValuePair("apktype", String.valueOf(apktype)));
			// doInBackground removes the first element from this same list, so a new list is built
			// on each click.
			new SubmitRequestBackground().execute(pairs);
			break;
			
		case R.id.btnExit:
			finish();
			break;
		}
	}
	private class SubmitRequestBackground extends AsyncTask<ArrayList<NameValuePair>, Void, String> {

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
			EP_CustomProgressDialog.showProgressBar(context, "Sending Request...", false);			
		}
		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {

			// The result has three cases. It stays "" when the probe does not return 200, and the
			// toast then shows empty text. It becomes null on an IOException, which shows "No
			// Internet Connection". Otherwise it holds the response body.
			String strResult = "";
			try {
				BasicHttpParams httpParameters = new BasicHttpParams();
				// POST allows 3 s to connect and 10 s for data; the probe below allows 5 s to
				// connect and 10 s to answer.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				String RequiredURL = params[0].get(0).getValue();
				HttpPost httppost = new HttpPost(params[0].get(0).getValue());
				// This must follow reading the address and come before the entity is built.
				// Otherwise "URL" would be posted as a form field.
				params[0].remove(0);
				httppost.setEntity(new UrlEncodedFormEntity(params[0]));
				// A separate request is made before the POST, and its response code decides
				// whether the POST is sent at all.
				HttpURLConnection connection = (HttpURLConnection) (new URL(RequiredURL)).openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(10000);
				connection.connect();
				int responseCode = connection.getResponseCode();
				connection.disconnect();
				/*Execute HTTP Post Request*/
				if (responseCode == HttpURLConnection.HTTP_OK) {
					HttpResponse response = httpclient.execute(httppost);
					strResult = EntityUtils.toString(response.getEntity());
					httpclient.getConnectionManager().shutdown();
				}
			} catch (IOException e) {
				strResult=null;
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String strResult) {

			try {
				// strResult is null only when doInBackground caught an IOException.
				if (strResult != null){
					Toast.makeText(getApplicationContext(), "" + strResult,Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),"Couldn't connect to server.",Toast.LENGTH_SHORT).show();
			}
			finally{
				
				try{
					// Runs in finally so the dialog closes whichever toast was shown. Any
					// exception from dismissing it is ignored.
					EP_CustomProgressDialog.dismissProgressBar();
				}
				catch (Exception e) {
				}

			}
		}

	}

	/**
	 * Every field is checked, even after one fails. Each failure sets an error and requests focus,
	 * so focus ends on the last failing field in check order. The mobile number needs at least 10
	 * characters: 9 fails with "Invalid", and 10 passes. City and comment are not checked.
	 */
	public boolean isAllFieldsFill()
	{
		boolean condition=true;

		if (txtNoOfPC.length() <= 0)
		{
			txtNoOfPC.setError("Compulsory");
			txtNoOfPC.requestFocus();
			condition=false;	
		}
		if (txtEmail.length() <= 0)
		{
			txtEmail.setError("Compulsory");
			txtEmail.requestFocus();
			condition=false;	
		}
		if (txtMobileNo.length() < 10)
		{
			txtMobileNo.setError("Invalid");
			txtMobileNo.requestFocus();
			condition=false;	
		}

		if (txtFirmName.length() <= 0)
		{
			txtFirmName.setError("Compulsory");	
			txtFirmName.requestFocus();
			condition=false;	
		}
		if (txtContactPerson.length() <= 0)
		{
			txtContactPerson.setError("Compulsory");
			txtContactPerson.requestFocus();
			condition=false;	
		}


		return condition;
	}
	public boolean isValidEmail(String email) 
	{
		if (email.length()==0)
			return true;
		Pattern pattern = Pattern.compile(Patterns.EMAIL_ADDRESS.pattern());
		if (email.trim().matches(pattern.pattern())) { 
			return true;
		}
		else{

			txtEmail.setError("InValid Email ID");
			return false; 
		}

	}
}
