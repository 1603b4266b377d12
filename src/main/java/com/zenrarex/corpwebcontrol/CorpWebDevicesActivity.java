/*
 * Lists the devices stored in the local database as table rows, lets the user tick devices and
 * pick a policy, and sends apply-policy or uninstall requests to a web service. onCreate builds
 * the views and fills the table from databaseHelper, and the checkbox listeners keep
 * checkedDeviceList in step with the ticked rows. onClick turns button presses into parameter
 * lists whose first entry is the request address. GetDevicesBackgroundTask posts each list and
 * then branches on the reply text: plain status strings start a fresh device download, while JSON
 * replies replace the device or policy tables and redraw the rows or open the policy drop-down.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class CorpWebDevicesActivity extends Activity 
{
	/**
	 * Static, and reassigned in findViewAllByIds each time the screen is built, so all methods
	 * here use the helper made by the latest onCreate.
	 */
	public static DatabaseHelper databaseHelper;
	public static SharedPreferences login_info_cwc;
	
	Context context = this;
	TableLayout devicelist_table;
	Cursor cursor;
	List<String> policies;
	/**
	 * Device id strings of the ticked rows, joined with commas for the apply and uninstall
	 * requests; select-all fills it from the database and single rows add or remove their own id.
	 */
	List<String> checkedDeviceList;
	CheckBox checkBoxDevice;
	Button btnShowWebLogs,btnPolicyNames,btnApply,buttonUninstall;
	ListView listViewSelectValue;
	PopupWindow mWindow;
	/**
	 * Read only when a row is created in addRowToTableLayout, so changing it has no visible effect
	 * until the table is redrawn.
	 */
	boolean flagSelectAll = false;
	/**
	 * strDeviceIds is a field because the Yes listener in showDialog reads it after the dialog has
	 * been shown; keyId is loaded in onCreate and sent with every request.
	 */
	String  strSelectedPolicy,checkedDeviceName,checkedDeviceId,strDeviceIds = "", keyId;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);
		
		// Must run before setDataToTable, because it creates databaseHelper and the lists that
		// setDataToTable and addRowToTableLayout use.
		findViewAllByIds();
		setDataToTable();
		login_info_cwc = getSharedPreferences("LoginInformation", MODE_PRIVATE);
		// Defaults to an empty string when nothing is saved, and that empty value is still sent
		// with requests.
		keyId = login_info_cwc.getString("keyId", "");
	}
	
	public void findViewAllByIds()
	{
		devicelist_table = (TableLayout) findViewById(R.id.devicelist_Table);
		checkBoxDevice = (CheckBox) findViewById(R.id.checkBoxDevice);
		databaseHelper = new DatabaseHelper(CorpWebDevicesActivity.this, "CorpWebControlInfo", null,DatabaseHelper.DATABASE_VERSION);
		policies = new ArrayList<String>();
		checkedDeviceList = new ArrayList<String>();
		btnPolicyNames = (Button) findViewById(R.id.button_PolicyName);
		btnApply = (Button) findViewById(R.id.buttonApply);
		buttonUninstall = (Button) findViewById(R.id.buttonUninstall);
		// Ticking replaces the list with every device id from the database, and unticking empties
		// it; both then clear and rebuild the table so each row's checkbox picks up the new
		// flagSelectAll value.
		checkBoxDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				if (isChecked) 
				{
					flagSelectAll = true; 
					checkedDeviceList.clear();
					checkedDeviceList.addAll(databaseHelper.getAllDeviceIds());
					devicelist_table.removeAllViews();
					setDataToTable();
				}  
				
				else if (!isChecked) 
				{
					flagSelectAll = false; 
					checkedDeviceList.clear();
					devicelist_table.removeAllViews();
					setDataToTable();
				}  
			}
		});
	}
	
	/**
	 * Dispatches on the pressed view's id; any id not listed reaches default and does nothing.
	 */
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.button_PolicyName:
			
			// Cached policy names are used first; only when none are stored is the list
			// downloaded, and the reply is handled by the "Policys" branch of onPostExecute, which
			// appends to this same list and then opens the drop-down.
			policies = databaseHelper.getPolicyNames();
			if (policies.isEmpty()) 
			{
				// The first pair, keyed "URL", carries the request address; doInBackground removes
				// it and posts the remaining pairs as form fields.
				ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("URL", "https://api.service-host.example/cwcwebservice/policypage.aspx"));
				parameters.add(new BasicNameValuePair("keyid", keyId));
				databaseHelper.close();
				new GetDevicesBackgroundTask().execute(parameters);
			}
			
			else 
			{
				showPopupDropDown(btnPolicyNames, policies.toArray(new String[policies.size()]));
			}
			break;

		case R.id.buttonUninstall:
			
			showDialog();
			
			break;
		case R.id.buttonApply:
			
			// For example, ticked ids "4" and "9" give "4,9"; an empty list gives "", which is
			// rejected below.
			String deviceIds = TextUtils.join(",", checkedDeviceList);
			String policyName = btnPolicyNames.getText().toString();
			// The policy name is taken from the button label, which showPopupDropDown sets to the
			// chosen item; an empty id is treated as no policy chosen.
			String policyId = databaseHelper.getPolicyIdFromName(policyName);
			
			if (!deviceIds.equalsIgnoreCase("")) 
			{
				if (!policyId.equalsIgnoreCase("")) 
				{
					ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("URL","https://api.service-host.example/cwcwebservice/applydevicepolicy.aspx"));
					parameters.add(new BasicNameValuePair("deviceid", deviceIds));
					parameters.add(new BasicNameValuePair("policyid", policyId));
					parameters.add(new BasicNameValuePair("keyno", keyId));
					new GetDevicesBackgroundTask().execute(parameters);
					
					// The selection is reset as soon as the request starts, not when it answers.
					// If select-all was ticked, unticking it fires its listener, which also clears
					// the list and redraws the table; the explicit clear covers rows ticked one by
					// one.
					checkBoxDevice.setChecked(false);
					checkedDeviceList.clear();
					btnPolicyNames.setText("Select");
				}
				
				else
				{
					Toast.makeText(getApplicationContext(),"Please select Policy to Apply", Toast.LENGTH_SHORT).show();
				}
				
			} 
			
			else 
			{
				Toast.makeText(getApplicationContext(),"Please select atleast one Device", Toast.LENGTH_SHORT).show();
			}
			
			break;
		
		default:
			break;
		}
	}
	
	
	// Add All rows dynamically to TableLayout which we are getting from Database
	public void addRowToTableLayout(String pcName,String ip,String appliedTime,String status,final String deviceID)
	{
		final View tableRow = getLayoutInflater().inflate(R.layout.list_item_view_devicelist, null);
		tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		final TextView txtUser = (TextView) tableRow.findViewById(R.id.txtUser);
		final CheckBox checkBoxUser  = (CheckBox) tableRow.findViewById(R.id.checkBoxUser);
		final TextView txtPolicyName = (TextView) tableRow.findViewById(R.id.txtPolicyName);
		TextView txtAppliedTime = (TextView) tableRow.findViewById(R.id.txtAppliedTime);
		ImageView imageViewStatus = (ImageView) tableRow.findViewById(R.id.imageViewStatus1);
		final TextView txtUserID = (TextView) tableRow.findViewById(R.id.txtUserID);
		
		txtUser.setText(pcName);
		txtUser.setTextColor(getResources().getColor(R.color.dark_green));
		
		txtPolicyName.setText(ip);
		txtAppliedTime.setText(appliedTime);
		txtUserID.setText(deviceID);
		// Only a status equal to "On", ignoring case, shows the yes icon; every other value,
		// including an empty string, shows the no icon.
		if(status.equalsIgnoreCase("On"))
			imageViewStatus.setImageDrawable(getResources().getDrawable(R.drawable.yes));
		else
			imageViewStatus.setImageDrawable(getResources().getDrawable(R.drawable.no));
		
		// The tick is set before the row listener is attached below, so it does not add the id
		// here; select-all has already put every id into checkedDeviceList.
		if (flagSelectAll) 
			checkBoxUser.setChecked(true);
		
		else if (!flagSelectAll) 
			checkBoxUser.setChecked(false);

		
		// The id is read back from the hidden txtUserID text; the contains check keeps the same id
		// from being added twice, and remove drops one matching entry when the row is unticked.
		checkBoxUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				if (checkBoxUser.isChecked()) 
				{
					checkedDeviceId = ((TextView) tableRow.findViewById(R.id.txtUserID)).getText().toString();
					if (!checkedDeviceList.contains(checkedDeviceId)) 
						checkedDeviceList.add(checkedDeviceId);
				}
				else
					checkedDeviceList.remove(((TextView) tableRow.findViewById(R.id.txtUserID)).getText().toString());
			}
		});
		
		// A tap recolours the name and opens the detail screen for this device id.
		txtUser.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				txtUser.setTextColor(getResources().getColor(R.color.red));
				
				Intent i = new Intent(context,CorpWebControlDeviceListActivity.class);
				i.putExtra("deviceID", deviceID);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		
		// Returning true consumes the long press, so the tap listener does not also open the
		// detail screen.
		txtUser.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) 
			{
				txtUser.setTextColor(getResources().getColor(R.color.sky_blue));
				String userId = ((TextView) tableRow.findViewById(R.id.txtUserID)).getText().toString();
				 showPopupWindow( context, v,userId);
				return true;
			}
		});
		
		// Rows are appended at the end, so the table shows them in the order they were supplied.
		devicelist_table.addView(tableRow);
		
		tableRow.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			}
		});
	}
	
	/**
	 * Adds one table row per database row, passing columns 1 to 5 as name, address, applied time,
	 * status and device id; column 0 is not shown. Callers clear the table first, except on first
	 * creation when it is still empty, so rows are not duplicated.
	 */
	public void setDataToTable()
	{
		cursor = databaseHelper.getDeviceDetails();
	  
		if (cursor != null && cursor.moveToFirst())
		{
			do 
			{
				addRowToTableLayout(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5));
			} while (cursor.moveToNext());
		}
		// Both the cursor and the helper are closed after every fill.
		cursor.close();
		databaseHelper.close();
	}
	
	
	/**
	 * Choosing an item writes its text into the anchor button, which the Apply branch of onClick
	 * later reads as the policy name, and closes the popup.
	 */
	public void showPopupDropDown(final Button showListBelow, String[] menus) 
	{
		View view = getLayoutInflater().inflate(R.layout.popup_select_group,null);
		listViewSelectValue = (ListView) view.findViewById(R.id.listViewSelectGroup);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.list_item_popup_select_group, menus);
		listViewSelectValue.setAdapter(adapter);
		
		listViewSelectValue.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				showListBelow.setText(listViewSelectValue.getItemAtPosition(position).toString());
				strSelectedPolicy = listViewSelectValue.getItemAtPosition(position).toString();
				if (mWindow != null) 
					mWindow.dismiss();
			}
		});

		// mWindow is replaced here and in showPopupWindow, so only the most recently opened popup
		// can be dismissed through it.
		mWindow = new PopupWindow(view,
				(int) getResources().getDimension(R.dimen.popup_group_width),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.showAsDropDown(showListBelow);
	}
	
	public void showDialog()
	{
		// The ids are joined when the dialog opens; the Yes listener sends this string even if
		// rows change while the dialog is shown.
		strDeviceIds = TextUtils.join(",", checkedDeviceList);
		if (!strDeviceIds.equalsIgnoreCase("")) 
		{
			AlertDialog.Builder builder= new AlertDialog.Builder(context);
			builder.setCancelable(true);
			builder.setMessage("Do you want to Uninstall?");
			builder.setInverseBackgroundForced(true);
			builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
						parameters.add(new BasicNameValuePair("URL","https://api.service-host.example/cwcwebservice/uninstalldevice.ashx"));
						parameters.add(new BasicNameValuePair("deviceidlist", strDeviceIds));
						parameters.add(new BasicNameValuePair("keyno", keyId));
						new GetDevicesBackgroundTask().execute(parameters);
						// The reply to this request is handled by the "Uninstall successful"
						// branch of onPostExecute.
						checkBoxDevice.setChecked(false);
						checkedDeviceList.clear();
					}
				});
			
			builder.setNegativeButton("No",	new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
					checkBoxDevice.setChecked(false);
					checkedDeviceList.clear();
					devicelist_table.removeAllViews();
					// Redrawing is needed because unticking select-all rebuilds the table only
					// when it was ticked; rows ticked one by one would otherwise stay ticked while
					// the list is empty.
					setDataToTable();
				}
				});

			AlertDialog dialog = builder.create();
			dialog.show();
			
		} 
		else
			Toast.makeText(getApplicationContext(),"Please select atleast one device", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Shows a small menu below the long-pressed name with one button that opens the web statistics
	 * screen for this device id.
	 */
	public void showPopupWindow(Context context, View view,final String deviceID)
	{
		View popupView = getLayoutInflater().inflate(R.layout.edit_list_menu_popup, null);
		mWindow = new PopupWindow(popupView,(int) getResources().getDimension(R.dimen.popup_width),
				(int) getResources().getDimension(R.dimen.popup_height), true);
		LinearLayout llPopupBg = (LinearLayout) popupView.findViewById(R.id.linearLayoutPopupWindowBg);
		btnShowWebLogs = (Button) popupView.findViewById(R.id.btnEdit);
		btnShowWebLogs.setText("Show Web Logs");
		
		btnShowWebLogs.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				dismissPopupWindow();
				Intent i = new Intent(context,CorpWebControlWebStatistics.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("strDeviceID", deviceID);
				context.startActivity(i);
			}
		});
		
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		// The x offset is half the screen width minus half the popup width, measured from the
		// anchor's left edge: a 720 px screen and a 300 px popup give 360 - 150 = 210 px; the
		// popup is also raised by 15 px.
		mWindow.showAsDropDown(view,getWindowManager().getDefaultDisplay()
				.getWidth()/2 -(int) getResources().getDimension(R.dimen.popup_width) / 2,-15);
		
		// Checked after showing, since the window only then knows whether it was placed above the
		// anchor for lack of room below; the background image is chosen to match.
		if (mWindow.isAboveAnchor())
			llPopupBg.setBackgroundResource(R.drawable.popup_window_bg_bottom);
		else
			llPopupBg.setBackgroundResource(R.drawable.popup_window_bg);
	}
	
	
	public void dismissPopupWindow()
	{
		if (mWindow != null)
		{
			mWindow.dismiss();
		}
	}
	
	/*************** Background task that posts requests to the web service and handles the reply **************/
	private class GetDevicesBackgroundTask extends AsyncTask<ArrayList<NameValuePair>, Void, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			// A progress dialog is shown for every request; the reply branches and the finally
			// block dismiss it.
			EP_CustomProgressDialog.showProgressBar(context, "Loading...", false);
			
		}

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... arraylist) 
		{
			// Three outcomes reach onPostExecute: null after an IOException, an empty string when
			// the status check is not 200, or the server's reply body. An empty string falls
			// through to the JSON parsing and ends in the "Couldn't connect to server." toast.
			String response = "";
			try 
			{
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is established.
				int timeoutConnection = 3000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters,timeoutSocket);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				// The address is read from the first pair, which is then removed so that only the
				// form fields are encoded; this changes the caller's list, so one list cannot be
				// executed twice.
				String URL = arraylist[0].get(0).getValue();

				HttpPost httppost = new HttpPost(arraylist[0].get(0).getValue());
				arraylist[0].remove(0);
				httppost.setEntity(new UrlEncodedFormEntity(arraylist[0]));
				HttpURLConnection connection = null;
				// A plain request to the same address is made first and only its status code is
				// used; the POST runs only when that code is 200.
				connection = (HttpURLConnection) new URL(URL).openConnection();
				connection.setConnectTimeout(5 * 1000);
				connection.connect();
				int responseCode = connection.getResponseCode();
				connection.disconnect();
				
				if (responseCode == HttpURLConnection.HTTP_OK) 
				{
					// Server is reachable 200-OK
					response = EntityUtils.toString(httpclient.execute(httppost).getEntity());
				}
			} catch (IOException e) {
				return null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(String str) 
		{
			try 
			{
				if (str != null) 
				{
					if (str.equalsIgnoreCase("error") || str.equalsIgnoreCase("invalid output"))
					{
						EP_CustomProgressDialog.dismissProgressBar();
						Toast.makeText(getApplicationContext(),"Something went wrong.", Toast.LENGTH_SHORT).show();
						devicelist_table.removeAllViews();
						setDataToTable();
					}
					else if (str.equalsIgnoreCase("success")) 
					{
						Log.i("resp", str);
						Toast.makeText(getApplicationContext(),"Policy will be applied to Device within 15 mins", Toast.LENGTH_SHORT).show();
						EP_CustomProgressDialog.dismissProgressBar();
						devicelist_table.removeAllViews();
						ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
						parameters.add(new BasicNameValuePair("URL","https://api.service-host.example/cwcwebservice/devicepage.aspx"));
						parameters.add(new BasicNameValuePair("keyid", keyId));
						new GetDevicesBackgroundTask().execute(parameters);
					}
					
					else if (str.equalsIgnoreCase("Uninstall successful")) 
					{
						Toast.makeText(getApplicationContext(),str, Toast.LENGTH_SHORT).show();
						EP_CustomProgressDialog.dismissProgressBar();
						devicelist_table.removeAllViews();
						ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
						parameters.add(new BasicNameValuePair("URL","https://api.service-host.example/cwcwebservice/devicepage.aspx"));
						parameters.add(new BasicNameValuePair("keyid", keyId));
						new GetDevicesBackgroundTask().execute(parameters);
					}
					
					else 
					{
						// A reply is first read as a device list; if it has no "Devices" array,
						// the JSONException leads to a second attempt as a policy list. The stored
						// device table is emptied before the inserts, and rows are appended to the
						// on-screen table that was cleared before this request.
						try 
						{
							
							JSONObject object = new JSONObject(str);
							JSONArray array = object.getJSONArray("Devices");
							databaseHelper.deleteDeviceTable();
							
							for (int i = 0; i < array.length(); i++) 
							{
								JSONObject Jobj = array.getJSONObject(i);
								
								String keyno = Jobj.getString("keyNo").trim();
								String hwId = Jobj.getString("HwId").trim();
								String policyId = Jobj.getString("PolicyId").trim();
								String pcName = Jobj.getString("PCName").trim();
								String ip = Jobj.getString("Ip").trim();
								String policyAppliedDate = Jobj.getString("LastPolicyAppliedDate").trim();
								String deviceId = Jobj.getString("DeviceId").trim();
								String status = Jobj.getString("status").trim();

								// getString returns the text "null" for a JSON null, so a device
								// with no applied policy shows "No Applied Time" instead.
								if (policyAppliedDate.equalsIgnoreCase("null")) 
								{
									policyAppliedDate = "No Applied Time";
								}
								databaseHelper.insertDevice(pcName,ip,policyAppliedDate,
										status, deviceId,hwId);
								addRowToTableLayout(pcName,ip,policyAppliedDate,status,deviceId);
							}
							databaseHelper.close();
						} 
						
						catch (JSONException e)
						{
							try 
							{
								JSONObject Jobj = new JSONObject(str);
								JSONArray policyArray = Jobj.getJSONArray("Policys");
								databaseHelper.deletePolicyTable();
								for (int i = 0; i < policyArray.length(); i++) 
								{
									Jobj = policyArray.getJSONObject(i);
									 
									String keyNo = Jobj.getString("keyNo").trim();
									String policyType = Jobj.getString("PolicyType").trim();
									String policyComments = Jobj.getString("PolicyComments").trim();
									String policyName = Jobj.getString("PolicyName").trim();
									String policyCreatedDate = Jobj.getString("PolicyCreatedDate").trim();
									String deviceCount = Jobj.getString("DeviceCount").trim();
									String policyEditedDate = Jobj.getString("PolicyEditedDate").trim();
									String policyId = Jobj.getString("PolicyId").trim();
									
									// Each stored policy gets the download time, formatted as
									// year, month and day, an underscore, then hours, minutes and
									// seconds.
									SimpleDateFormat simDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
									String date = simDate.format(new Date());

									// Add Policy name to List
									policies.add(policyName);
									
									databaseHelper.insertPolicy(keyNo,policyType,policyComments,
											policyName, policyCreatedDate,date,deviceCount,policyEditedDate,policyId);
								}
								
									// The drop-down opens as soon as the policies are stored, so
									// one press of the policy button both downloads the names and
									// shows them.
									showPopupDropDown(btnPolicyNames,policies.toArray(new String[policies.size()]));
								
								databaseHelper.close();
							}
							
							catch(JSONException e1)
							{
								// Reached when the reply has neither a "Devices" nor a "Policys"
								// array, including the empty reply from a failed status check.
								Toast.makeText(getApplicationContext(), "Couldn't connect to server.", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				
				else 
				{
					// With no reply, the table is rebuilt from the database so the stored devices
					// stay visible.
					devicelist_table.removeAllViews();
					setDataToTable();
					Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();

				}
			} 
			
			catch (Exception e) 
			{
				// Any other exception while handling the reply ends here with the same generic
				// message.
				Toast.makeText(getApplicationContext(),"Couldn't connect to server.", Toast.LENGTH_SHORT).show();
			}
			
			finally
			{
				try 
				{
					// Dismissal is attempted again whatever branch ran, and an exception thrown
					// while doing so is ignored.
					EP_CustomProgressDialog.dismissProgressBar();
				} catch (Exception e) 
				{
					
				}
			}
		}
	}
}
