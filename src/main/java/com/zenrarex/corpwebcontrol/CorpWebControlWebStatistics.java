/*
 * Shows per-device web-visit statistics from a local database and lets the table be filtered by
 * allow/block type, by user and by a single day. When the database has no rows for the device, it
 * fetches them with HTTP form posts and stores them first. On creation the activity reads the
 * device id from its intent. It then either draws cached rows for the current type or posts a
 * seven-day request whose JSON is stored and then redrawn. Dropdown popups change the shared
 * filter fields strType and strSelectedUser and re-query, and setDataToTable is the single sink
 * that turns a cursor into table rows. Each background task expects the target URL as the first
 * name-value pair and removes it before encoding the rest as the form body.
 */
package com.zenrarex.corpwebcontrol;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are shared between popup handlers and background tasks; everything runs on the UI
 * thread except doInBackground and the parseJSONData methods it calls.
 */
public class CorpWebControlWebStatistics extends Activity {
	/**
	 * Id passed to showDialog; onCreateDialog answers only this id and returns null for any other.
	 */
	static final int DATE_DIALOG_ID = 999;
	Context context = this;
	/**
	 * Account key read from the LoginInformation preferences in findAllViewByIds; it is an empty
	 * string if never stored, and it is sent as the keyid form field.
	 */
	String keyId;
	public static SharedPreferences login_info_cwc;
	/**
	 * Current action filter: "A" for Allow, "B" for Block. Every reload after a network task
	 * queries with this value.
	 */
	String strType = "A";
	String strOption;
	/**
	 * Device ids that already have stored users; used to skip inserting a second copy of a
	 * device's user list.
	 */
	List<String> userDeviceIds;
	public DatabaseHelper databaseHelper;
	/**
	 * Names from databaseHelper.getUser for this device; the dropdown handler treats a picked item
	 * as a user only if it appears here.
	 */
	List<String> UsersList;
	List<String> listByType;
	EditText editTextSelectDate;
	Button btnType, btnUser, btnView, btnShowAll;
	ListView listViewSelectValue;
	ImageButton imageViewOption;
	PopupWindow mWindow;
	String strUser, strSelectedUser;
	TextView txtUser, txtUserPop, textViewNoRecord, textViewLast7Days;
	/**
	 * Set by populateSetDate so that the next setDataToTable call trims the visit date to its
	 * tail; setDataToTable clears it again after one use.
	 */
	boolean flag = false;
	boolean flagUser = false;
	TableLayout webstat_table;
	String deviceID;
	/**
	 * Cursor shared by the query paths; it is reassigned before each query, so only the latest one
	 * is held here.
	 */
	Cursor cursor;
	List<String> policies;
	String strDays;
	/**
	 * End bound of a single-day query, the day after the picked one, in yyyy-MM-dd form.
	 */
	static String toDate;
	/**
	 * Device ids that already have stored web stats; used to skip storing a device's initial load
	 * twice.
	 */
	List<String> webStatsDeviceIds;
	Button btnRefresh;
	String strSelectedPolicy;

	/**
	 * findAllViewByIds must run first because the date listener and fetchWebStatistics use the
	 * views, databaseHelper and keyId it sets up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cwc_webstatistics);
		findAllViewByIds();
		editTextSelectDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking a date resets the type and user controls to their defaults, because the
				// single-day query below takes only the dates and the device id.
				btnType.setText("Allow");
				strType = "A";
				btnUser.setText("Select");
				strSelectedUser = "";
				textViewLast7Days.setVisibility(View.GONE);
				hideKeyboard(v);
				// showDialog keeps the dialog per id, so onCreateDialog builds it once and later
				// taps reopen the same picker.
				showDialog(DATE_DIALOG_ID);
			}
		});
		fetchWebStatistics();
	}

	/**
	 * Binds the views and creates the lists empty rather than null, so that later contains and
	 * isEmpty calls have something to work on. It also opens the database helper and loads keyId.
	 */
	@SuppressWarnings("deprecation")
	public void findAllViewByIds() {
		btnType = (Button) findViewById(R.id.btnSelectType);
		btnUser = (Button) findViewById(R.id.btnUser);
		webstat_table = (TableLayout) findViewById(R.id.webstat_table);
		textViewNoRecord = (TextView) findViewById(R.id.textViewNoRecord);
		textViewNoRecord.setVisibility(View.GONE);
		imageViewOption = (ImageButton) findViewById(R.id.imageViewOption);
		editTextSelectDate = (EditText) findViewById(R.id.editTextDate);
		txtUser = (TextView) findViewById(R.id.txtUser);
		textViewLast7Days = (TextView) findViewById(R.id.textViewLast7Days);
		btnShowAll = (Button) findViewById(R.id.btnShowAll);

		UsersList = new ArrayList<String>();
		listByType = new ArrayList<String>();
		policies = new ArrayList<String>();
		userDeviceIds = new ArrayList<String>();
		webStatsDeviceIds = new ArrayList<String>();
		strUser = new String();
		strSelectedUser = new String();
		databaseHelper = new DatabaseHelper(this, "CorpWebControlInfo", null, DatabaseHelper.DATABASE_VERSION);
		login_info_cwc = getSharedPreferences("LoginInformation",
				Context.MODE_PRIVATE);
		keyId = login_info_cwc.getString("keyId", "");
	}

	/**
	 * Starts the picker at today's date from the device clock; the month stays zero-based, as
	 * Calendar returns it and DatePickerDialog expects.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// set date picker as current date
			final Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		return null;
	}

	/**
	 * Hides the soft keyboard using the tapped view's window token, so the date field does not
	 * leave the keyboard open behind the picker.
	 */
	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Forwards the chosen date to populateSetDate; selectedMonth arrives zero-based, with 0
	 * meaning January.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// called when a date is set in the dialog
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			populateSetDate(selectedYear, selectedMonth, selectedDay);
		}
	};

	/**
	 * Queries one day of stats for the device, from the picked date to the day after, and redraws
	 * the table with the shortened date column.
	 */
	public void populateSetDate(int selectedYear, int selectedMonth,
			int selectedDay) {
		String strDate = formatDate(selectedYear, selectedMonth, selectedDay);
		// Adding one to the day relies on Calendar's lenient set: day 31 of a 31-day month rolls
		// over to day 1 of the next month, and the last day of December rolls into January of the
		// next year.
		toDate = formatDate(selectedYear, selectedMonth, selectedDay + 1);
		String strDisplayDate = formatDisplayDate(selectedYear, selectedMonth, selectedDay);
		editTextSelectDate.setText(strDisplayDate);
		textViewNoRecord.setVisibility(View.GONE);
		cursor = databaseHelper.getWebStatsForDay(strDate, toDate,
				deviceID);
		if (!editTextSelectDate.getText().toString().equalsIgnoreCase("")) {
			// flag tells setDataToTable to cut the date column down, since every row here is from
			// the same day.
			flag = true;
			webstat_table.removeAllViews();
			setDataToTable(cursor);
		} else {
			Toast.makeText(context, "Please select date", Toast.LENGTH_SHORT)
					.show();
		}
		cursor.close();
		databaseHelper.close();

	}

	/**
	 * Builds the yyyy-MM-dd key used in day queries. Zeroing the calendar first means the result
	 * does not carry the current time of day, so only the given year, zero-based month and day
	 * vary; month 0 with day 5 formats with MM as 01 and dd as 05.
	 */
	private static String formatDate(int selectedYear, int selectedMonth,
			int selectedDay) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(0);
		calendar.set(selectedYear, selectedMonth, selectedDay);
		Date chosenDate = calendar.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = dateFormat.format(chosenDate);
		return strDate;
	}

	/**
	 * Same construction as formatDate, but for display: E gives the short weekday name and MMM the
	 * short month name in the default locale, with the two-digit day between them.
	 */
	private static String formatDisplayDate(int selectedYear, int selectedMonth,
			int selectedDay) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(0);
		calendar.set(selectedYear, selectedMonth, selectedDay);
		Date chosenDate = calendar.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("E dd-MMM");
		String strDate = dateFormat.format(chosenDate);
		return strDate;
	}

	/**
	 * Uses cached rows when the database already has any for the current type and device;
	 * otherwise it asks the server for the last seven days.
	 */
	public void fetchWebStatistics() {

		// The device id comes from the launching intent's strDeviceID extra, and every query and
		// request below is scoped to it.
		deviceID = getIntent().getStringExtra("strDeviceID");
		cursor = databaseHelper.getRecordsByType(strType, deviceID);
		if (cursor.getCount() == 0) {

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = GregorianCalendar.getInstance();
			cal.setTime(new Date());
			// Subtracting on DAY_OF_YEAR lets Calendar cross month and year boundaries. For
			// example, the 3rd of a month goes back to the 24th, 25th, 26th or 27th of the
			// previous month, depending on that month's length.
			cal.add(Calendar.DAY_OF_YEAR, -7);
			String strFromDate = sdf.format(cal.getTime());

			// The empty cursor is closed here because the network path does not use it.
			databaseHelper.close();
			cursor.close();

			// The URL goes first: SubmitCallIDsBackground takes element 0 as the endpoint and
			// posts the rest as the form fields keyid, resdate and deviceid.
			postParameters
					.add(new BasicNameValuePair(
							"URL",
							"https://stats.webfilter-host.example/webservice/webststwithdevice.aspx"));
			postParameters.add(new BasicNameValuePair("keyid", keyId));
			postParameters.add(new BasicNameValuePair("resdate", strFromDate));
			postParameters.add(new BasicNameValuePair("deviceid", deviceID));

			new SubmitCallIDsBackground().execute(postParameters);
		} else {
			// The non-empty cursor is handed over still open; setDataToTable closes it after
			// drawing.
			new ShowOfflineRecords().execute(cursor);
		}
	}

	/**
	 * Runs the cached-data path through an AsyncTask only to show its progress dialog.
	 * doInBackground returns the cursor untouched, and all database and view work happens in
	 * onPostExecute on the UI thread.
	 */
	private class ShowOfflineRecords extends AsyncTask<Cursor, Void, Cursor> {

		protected void onPreExecute() {
			super.onPreExecute();

			EP_CustomProgressDialog.showProgressBar(context, "Loading...",
					false);

		}

		protected Cursor doInBackground(Cursor... params) {

			return params[0];

		}

		protected void onPostExecute(Cursor cur) {
			super.onPostExecute(cur);
			// Loads this device's users and opens the user dropdown straight away under the user
			// button. showPopupDropDown also clears the date field.
			UsersList = databaseHelper.getUser(deviceID);
			showPopupDropDown(btnUser, UsersList.toArray(new String[UsersList
					.size()]));
			setDataToTable(cur);
			EP_CustomProgressDialog.dismissProgressBar();
		}

	}

	/**
	 * Static variant that hides the keyboard for whichever view currently has focus in the given
	 * activity.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
				.getWindowToken(), 0);
	}

	/**
	 * Dispatches taps by view id for the type, user, show-all and option controls; any other id
	 * has no effect.
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btnSelectType:
			// Type and user filtering shows the label that picking a date hides.
			textViewLast7Days.setVisibility(View.VISIBLE);
			showPopupDropDown(btnType, new String[] { "Allow", "Block" });
			break;
		case R.id.btnUser:
			textViewLast7Days.setVisibility(View.VISIBLE);
			UsersList = databaseHelper.getUser(deviceID);
			// With no stored users, the list is fetched first. SubmitCallIDsBackground stores it
			// and only redraws the table, so the popup appears on a later tap, once the database
			// has names.
			if (UsersList.isEmpty()) {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("URL",
						"https://stats.webfilter-host.example/webservice/Userlist.aspx"));
				params.add(new BasicNameValuePair("deviceid", deviceID));
				new SubmitCallIDsBackground().execute(params);
			} else {
				showPopupDropDown(btnUser,
						UsersList.toArray(new String[UsersList.size()]));
				databaseHelper.close();
			}
			break;
		case R.id.btnShowAll:
			// Show All returns every filter to its default (Allow, no user, no date, full date
			// column). It then reruns the initial load, which uses cached rows if any exist.
			btnType.setText("Allow");
			strType = "A";
			btnUser.setText("Select");
			strSelectedUser = "";
			flag = false;
			editTextSelectDate.setText("");
			textViewLast7Days.setVisibility(View.VISIBLE);
			textViewNoRecord.setVisibility(View.GONE);
			webstat_table.removeAllViews();
			fetchWebStatistics();
			break;
		case R.id.imageViewOption:
			showPopupDropDown(imageViewOption, new String[] { "Refresh" });
			break;
		}

	}

	/**
	 * Policy dropdown for the block dialog: it writes the pick into the dialog's policy button and
	 * strSelectedPolicy without touching the statistics table.
	 */
	public void showPopupDropDownforBlock(final Button showListBelow,
			String[] list) {
		LayoutInflater inflater = getLayoutInflater();
		View popUpView = inflater.inflate(R.layout.popup_select_group, null);
		listViewSelectValue = (ListView) popUpView
				.findViewById(R.id.listViewSelectGroup);
		ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this,
				R.layout.list_item_popup_select_group, list);
		listViewSelectValue.setAdapter(myAdapter);
		listViewSelectValue
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						showListBelow.setText(listViewSelectValue
								.getItemAtPosition(position).toString());
						strSelectedPolicy = listViewSelectValue
								.getItemAtPosition(position).toString();
						showListBelow.setText(strSelectedPolicy);
						if (mWindow != null)
							mWindow.dismiss();
					}
				});
		// Width comes from a dimension resource and height wraps the list; the focusable popup
		// with a non-null background can be dismissed by outside taps and back.
		mWindow = new PopupWindow(popUpView, (int) getResources().getDimension(R.dimen.popup_group_width), ActionBar.LayoutParams.WRAP_CONTENT,
				true);
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.showAsDropDown(showListBelow);
	}

	/**
	 * Shared dropdown for the type and user buttons. One click handler decides from the picked
	 * text whether it is a type or a user name, then re-queries and redraws.
	 */
	public void showPopupDropDown(final Button showListBelow, String[] list) {
		LayoutInflater inflater = getLayoutInflater();
		View popUpView = inflater.inflate(R.layout.popup_select_group, null);
		listViewSelectValue = (ListView) popUpView
				.findViewById(R.id.listViewSelectGroup);
		ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this,
				R.layout.list_item_popup_select_group, list);
		listViewSelectValue.setAdapter(myAdapter);
		// Clearing the date field signals that the table no longer shows a single picked day.
		editTextSelectDate.setText("");
		listViewSelectValue
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						showListBelow.setText(listViewSelectValue
								.getItemAtPosition(position).toString());
						webstat_table.removeAllViews();
						textViewNoRecord.setVisibility(View.GONE);
						// Allow or Block with no user selected filters by type alone; for example,
						// picking Block sets strType to B and queries getRecordsByType with B.
						if (listViewSelectValue.getItemAtPosition(position)
								.toString().equalsIgnoreCase("Allow")
								&& strSelectedUser.equalsIgnoreCase("")) {
							strType = "A";
							cursor = databaseHelper.getRecordsByType(
									strType, deviceID);
							setDataToTable(cursor);
							databaseHelper.close();
							cursor.close();
						} else if (listViewSelectValue
								.getItemAtPosition(position).toString()
								.equalsIgnoreCase("Block")
								&& strSelectedUser.equalsIgnoreCase("")) {
							strType = "B";
							cursor = databaseHelper.getRecordsByType(
									strType, deviceID);
							setDataToTable(cursor);
							databaseHelper.close();
							cursor.close();
						}
						if (UsersList.contains(listViewSelectValue
								.getItemAtPosition(position).toString())
								&& strType.equalsIgnoreCase("")) {
							strSelectedUser = listViewSelectValue.getItemAtPosition(
									position).toString();
							cursor = databaseHelper.getRecordsByUser(
									strSelectedUser, deviceID);
							setDataToTable(cursor);
							databaseHelper.close();
							cursor.close();
						}

						// A picked name found in UsersList becomes strSelectedUser and is combined
						// with the current type, so choosing a user while Block is active shows
						// that user's blocked rows.
						if (UsersList.contains(listViewSelectValue
								.getItemAtPosition(position).toString())
								&& !strType.equalsIgnoreCase("")) {
							strSelectedUser = listViewSelectValue.getItemAtPosition(
									position).toString();
							cursor = databaseHelper
									.getRecordsByTypeUser(strType, strSelectedUser, deviceID);
							setDataToTable(cursor);
							databaseHelper.close();
							cursor.close();
						}

						// Allow or Block picked after a user was chosen keeps the user and
						// switches only the type.
						if (listViewSelectValue.getItemAtPosition(position)
								.toString().equalsIgnoreCase("Allow")
								&& !strSelectedUser.equalsIgnoreCase("")) {
							strType = "A";
							cursor = databaseHelper
									.getRecordsByTypeUser(strType, strSelectedUser, deviceID);
							setDataToTable(cursor);
							databaseHelper.close();
							cursor.close();
						} else if (listViewSelectValue
								.getItemAtPosition(position).toString()
								.equalsIgnoreCase("Block")
								&& !strSelectedUser.equalsIgnoreCase("")) {
							strType = "B";
							cursor = databaseHelper
									.getRecordsByTypeUser(strType, strSelectedUser, deviceID);
							setDataToTable(cursor);
							databaseHelper.close();
							cursor.close();
						}
						// mWindow is shared by every popup in this activity, so this dismisses the
						// one created last, which is this dropdown while it is showing.
						if (mWindow != null)
							mWindow.dismiss();
					}
				});
		mWindow = new PopupWindow(popUpView, (int) getResources().getDimension(R.dimen.popup_group_width), ActionBar.LayoutParams.WRAP_CONTENT,
				true);
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.showAsDropDown(showListBelow);
	}

	/**
	 * Inflates one row for a visit and appends it to the table. pos is the 1-based row count from
	 * setDataToTable; it drives the alternating backgrounds and is reused to restore the
	 * background after a long-press highlight.
	 */
	public void addRowToTableLayout(String strHostName,
			String strAction, String strProcess, String strVisitDate,
			String strUserName, final int pos) {
		final TextView txtWebsite, txtProcess, txtVisitDate;

		ActionBar.LayoutParams rowLayout = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		LayoutInflater layoutInflator = getLayoutInflater();
		final View tableRow = layoutInflator.inflate(
				R.layout.list_item_webstat, null);
		tableRow.setLayoutParams(rowLayout);
		txtWebsite = (TextView) tableRow.findViewById(R.id.txtWebsite);
		txtProcess = (TextView) tableRow.findViewById(R.id.txtProcess);
		txtVisitDate = (TextView) tableRow.findViewById(R.id.txtVisitDate);
		txtUserPop = (TextView) tableRow.findViewById(R.id.txtUserPop);
		txtWebsite.setText(strHostName);
		txtProcess.setText(strProcess);
		txtVisitDate.setText(strVisitDate);
		// The user column, and the txtUser header outside the row, show only while the user button
		// still reads Select, that is, when no user filter is set.
		if (btnUser.getText().toString().equalsIgnoreCase("Select")) {
			txtUserPop.setVisibility(View.VISIBLE);
			txtUser.setVisibility(View.VISIBLE);
			txtUserPop.setText(strUserName);
		} else {
			txtUserPop.setVisibility(View.GONE);
			txtUser.setVisibility(View.GONE);
		}
		// Even positions use the plain selector and odd ones the alternate, so with pos starting
		// at 1 the first row gets the alternate look.
		if (pos % 2 == 0) {
			tableRow.setBackgroundResource(R.drawable.list_item_selector);
		} else {
			tableRow.setBackgroundResource(R.drawable.list_item_selector_alt);
		}
		webstat_table.addView(tableRow);
		tableRow.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The row is tinted while its menu is open; the popup's dismiss listener puts the
				// parity background back.
				tableRow.setBackgroundColor(Color.parseColor("#ffffcc"));
				TextView txt = (TextView) v.findViewById(R.id.txtWebsite);
				String url = txt.getText().toString();
				showListMenuPopup(context, v, url, pos, tableRow);
				return true;
			}
		});

		// Registering a listener, even an empty one, makes the row clickable, so short taps are
		// consumed with no action.
		tableRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Row menu offering to copy or block the host text of the pressed row; the ignore button is
	 * hidden.
	 */
	public void showListMenuPopup(final Context mContext, View anchorView,
			final String url, final int pos, final View tableRow) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.list_menu_popup_window,
				null);
		// Creating the PopupWindow
		mWindow = new PopupWindow(popupView,
				(int) mContext.getResources().getDimension(R.dimen.popup_width2),
				(int) mContext.getResources().getDimension(R.dimen.popup_height3),
				true);
		RelativeLayout relativeLayoutPopupWindowBg = (RelativeLayout) popupView
				.findViewById(R.id.linearLayoutPopupWindowBg);

		Button btnIgnoreURL = (Button) popupView.findViewById(R.id.btnIgnoreURL);
		btnIgnoreURL.setVisibility(View.GONE);
		Button btnCopyURL = (Button) popupView.findViewById(R.id.btnCopyURL);
		Button btnBlockURL = (Button) popupView.findViewById(R.id.btnBlockURL);

		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) (mContext
				.getSystemService(Context.WINDOW_SERVICE));
		// Centres the menu horizontally: half the display width minus half of popup_width1. A
		// 720-pixel display and a 300-pixel value give an x offset of 360 - 150 = 210, and the -15
		// y offset pulls the menu up onto the anchor.
		int xOffset = (wm.getDefaultDisplay().getWidth()) / 2
				- (int) (mContext.getResources().getDimension(R.dimen.popup_width1)) / 2;
		mWindow.showAsDropDown(anchorView, xOffset, -15);

		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (pos % 2 == 0) {
					tableRow.setBackgroundResource(R.drawable.list_item_selector);
				} else {
					tableRow.setBackgroundResource(R.drawable.list_item_selector_alt);
				}
			}
		});

		// isAboveAnchor only has meaning after showAsDropDown has placed the window, so the
		// background is chosen here: the bottom variant when the menu had to open above the row.
		if (mWindow.isAboveAnchor())
			relativeLayoutPopupWindowBg
					.setBackgroundResource(R.drawable.popup_window_bg_bottom);
		else {
			relativeLayoutPopupWindowBg
					.setBackgroundResource(R.drawable.popup_window_bg);
		}

		btnCopyURL.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
				// Below Honeycomb only the text-based clipboard class exists; newer versions set a
				// plain-text ClipData labelled Copied Text.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(url);
					Toast.makeText(mContext, "URL copied \n" + url,
							Toast.LENGTH_SHORT).show();
				} else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					android.content.ClipData clip = android.content.ClipData
							.newPlainText("Copied Text", url);
					clipboard.setPrimaryClip(clip);
					Toast.makeText(mContext, "URL copied \n" + url,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnBlockURL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu is closed before the dialog opens, so mWindow is free for the policy
				// dropdown.
				dismissPopupWindow();

				showCustomDialog(url);
			}
		});

	}

	public void dismissPopupWindow() {
		if (mWindow != null)
			mWindow.dismiss();
	}

	/**
	 * Dialog that blocks the given URL under a chosen policy. Policy names come from the database.
	 * When none are stored, a policypage request starts, and its results are appended to the same
	 * policies list the dropdown reads, so the names appear once that task finishes.
	 */
	public void showCustomDialog(final String url) {
		final Dialog dialog = new Dialog(context);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.custom_dialog, null);

		final Button btnPolicyName = (Button) view
				.findViewById(R.id.button_PolicyName);
		Button btnBlock = (Button) view.findViewById(R.id.btnBlock);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		dialog.setTitle("Select Policy");
		dialog.setContentView(view);
		policies = databaseHelper.getPolicyNames();
		if (policies.isEmpty()) {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

			postParameters
					.add(new BasicNameValuePair(
							"URL",
							"https://stats.webfilter-host.example/webservice/policypage.aspx"));
			postParameters.add(new BasicNameValuePair("keyid", keyId));
			databaseHelper.close();
			new SubmitBlockURLBackground().execute(postParameters);
		}

		btnPolicyName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupDropDownforBlock(btnPolicyName,
						policies.toArray(new String[policies.size()]));
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});

		btnBlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text of the policy button is the chosen name; an empty name only shows the
				// toast, sends nothing and keeps the dialog open.
				String strPolicyName = btnPolicyName.getText().toString();
				Toast.makeText(context, "Policy name :  " + strPolicyName,
						Toast.LENGTH_SHORT).show();
				if (!strPolicyName.equalsIgnoreCase("")) {
					// The server receives the policy id, looked up locally from the shown name, as
					// pid together with the URL.
					String strPolicyID = databaseHelper
							.getPolicyIdFromName(strPolicyName);

					ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

					postParameters
							.add(new BasicNameValuePair(
									"URL",
									"https://stats.webfilter-host.example/webservice/addblockurl.aspx"));
					postParameters.add(new BasicNameValuePair("pid",
							strPolicyID));
					postParameters.add(new BasicNameValuePair("url", url));

					databaseHelper.close();
					new SubmitBlockURLBackground().execute(postParameters);

					if (dialog != null)
						dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Posts to either the block-URL endpoint or the policy-list endpoint and interprets the reply
	 * in onPostExecute. The keywords success, error and invalid come from the block request, and
	 * anything else is parsed as a policy list.
	 */
	private class SubmitBlockURLBackground extends
			AsyncTask<ArrayList<NameValuePair>, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			EP_CustomProgressDialog.showProgressBar(context, "Loading...",
					false);
		}

		/**
		 * Takes the URL from element 0 and probes it with a plain connection, posting the
		 * remaining fields only if the probe answers 200. A non-200 probe returns an empty string,
		 * and an IOException returns null.
		 */
		protected String doInBackground(ArrayList<NameValuePair>... param) {
			String str = "";
			try {
				BasicHttpParams httpParams = new BasicHttpParams();
				// These 3000 ms connect and 10000 ms read timeouts apply to the HttpClient post;
				// the probe below has its own 5000 ms connect timeout.
				HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);
				HttpClient client = new DefaultHttpClient(httpParams);
				String strURL = param[0].get(0).getValue();
				HttpPost post = new HttpPost(param[0].get(0).getValue());
				// Removing element 0 changes the caller's list, so each parameter list can be
				// executed only once.
				param[0].remove(0);
				post.setEntity(new UrlEncodedFormEntity(param[0]));

				HttpURLConnection urlc = (HttpURLConnection) (new URL(strURL)
						.openConnection());
				urlc.setConnectTimeout(5000);
				urlc.connect();
				int status = urlc.getResponseCode();
				urlc.disconnect();
				if (status == HttpURLConnection.HTTP_OK) {
					HttpResponse response = client.execute(post);
					str = EntityUtils.toString(response.getEntity());
				}
			} catch (IOException e) {
				return null;
			}

			return str;
		}

		/**
		 * null means the request threw and is shown as no connection. An empty string from a
		 * non-200 probe matches no keyword, fails JSON parsing and shows the server message.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					if (result.equalsIgnoreCase("success")) {
						EP_CustomProgressDialog.dismissProgressBar();
						Toast.makeText(getApplicationContext(),
								"URL blocked", Toast.LENGTH_SHORT).show();

					} else if (result.equalsIgnoreCase("error")) {
						EP_CustomProgressDialog.dismissProgressBar();
						Toast.makeText(getApplicationContext(),
								"Something went wrong.", Toast.LENGTH_SHORT)
								.show();
					} else if (result.equalsIgnoreCase("invalid")) {
						EP_CustomProgressDialog.dismissProgressBar();
						Toast.makeText(getApplicationContext(),
								"Something went wrong.", Toast.LENGTH_SHORT)
								.show();
					} else {

						JSONObject jsonobj = null;
						try {
							// Each entry of the Policys array is added both to the in-memory
							// policies list and to the database, stamped with the current time in
							// yyyyMMdd_HHmmss form.
							jsonobj = new JSONObject(result);
							JSONArray jarryPolicyList = jsonobj
									.getJSONArray("Policys");
							for (int i = 0; i < jarryPolicyList.length(); i++) {
								JSONObject json_data = jarryPolicyList
										.getJSONObject(i);
								String strPolicyName = json_data.getString(
										"PolicyName").trim();
								policies.add(strPolicyName);
								databaseHelper.insertPolicy(json_data.getString("keyNo").trim(),
										json_data.getString("PolicyType").trim(),
										json_data.getString("PolicyComments").trim(), strPolicyName,
										json_data.getString("PolicyCreatedDate").trim(),
										new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()),
										json_data.getString("DeviceCount").trim(),
										json_data.getString("PolicyEditedDate").trim(),
										json_data.getString("PolicyId").trim());
							}

							databaseHelper.close();
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									"Couldn't connect to server.", Toast.LENGTH_SHORT)
									.show();
						}

					}
				} else {
					Toast.makeText(getApplicationContext(),
							"No Internet Connection", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(),
						"Couldn't connect to server.", Toast.LENGTH_SHORT).show();
			} finally {
				// The progress dialog is dismissed on every path here, including after an
				// exception, and any failure while dismissing it is ignored.
				try {
					EP_CustomProgressDialog.dismissProgressBar();
				} catch (Exception ex) {
				}
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.refresh, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Option menu under the image button; its only item is Refresh. Picking an item requests
	 * records for this device and hands the reply to SubmitRefreshRecords.
	 */
	public void showPopupDropDown(final ImageButton showListBelow,
			String[] list) {
		LayoutInflater inflater = getLayoutInflater();
		View popUpView = inflater.inflate(R.layout.popup_select_group, null);
		listViewSelectValue = (ListView) popUpView
				.findViewById(R.id.listViewSelectGroup);
		ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this,
				R.layout.list_item_popup_select_group, list);
		listViewSelectValue.setAdapter(myAdapter);
		listViewSelectValue
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						showListBelow.setTag(listViewSelectValue
								.getItemAtPosition(position).toString());
						// resdate carries the newest record date already stored, in place of the
						// seven-days-back date used by the first load.
						String strMAX = databaseHelper
								.getWebLastRecordDate(deviceID);
						ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();

						parameter
								.add(new BasicNameValuePair(
										"URL",
										"https://stats.webfilter-host.example/webservice/webststwithdevice.aspx"));
						parameter.add(new BasicNameValuePair("keyid", keyId));
						parameter.add(new BasicNameValuePair("resdate", strMAX));
						parameter.add(new BasicNameValuePair("deviceid",
								deviceID));
						databaseHelper.close();
						new SubmitRefreshRecords().execute(parameter);
						if (mWindow != null)
							mWindow.dismiss();
					}
				});
		mWindow = new PopupWindow(popUpView,
				(int) getResources().getDimension(R.dimen.popup_group_width),
				ActionBar.LayoutParams.WRAP_CONTENT, true);
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.showAsDropDown(showListBelow);
	}

	/**
	 * Refresh task that uses the same probe-then-post pattern with a 20000 ms probe timeout. It
	 * stores every returned websiterpt row without checking for earlier rows of the device, then
	 * prunes and redraws in onPostExecute.
	 */
	private class SubmitRefreshRecords extends
			AsyncTask<ArrayList<NameValuePair>, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			EP_CustomProgressDialog.showProgressBar(context, "Loading...",
					false);
		}

		protected String doInBackground(ArrayList<NameValuePair>... param) {
			String str = "";
			try {
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);
				HttpClient client = new DefaultHttpClient(httpParams);
				String strURL = param[0].get(0).getValue();
				HttpPost post = new HttpPost(param[0].get(0).getValue());
				param[0].remove(0);
				post.setEntity(new UrlEncodedFormEntity(param[0]));

				HttpURLConnection urlc = (HttpURLConnection) (new URL(strURL)
						.openConnection());
				urlc.setConnectTimeout(20000);
				urlc.connect();
				int status = urlc.getResponseCode();
				urlc.disconnect();
				if (status == HttpURLConnection.HTTP_OK) {
					HttpResponse response = client.execute(post);
					str = EntityUtils.toString(response.getEntity());
					parseJSONData(str);
				}
			} catch (IOException e) {
				parseJSONData(null);
				return null;
			}

			return str;
		}

		/**
		 * Runs on the background thread from doInBackground, so its toasts are posted through
		 * runOnUiThread. Host names are lowercased and .exe is removed from process names before
		 * storage; an empty websiterpt array stores nothing, and null means the request failed.
		 */
		public void parseJSONData(String json) {

			JSONObject jsonobj = null;
			if (json != null) {
				try {
					jsonobj = new JSONObject(json);
					JSONArray jarryWebReport = jsonobj
							.getJSONArray("websiterpt");
					if (jarryWebReport.length() > 0) {
						for (int i = 0; i < jarryWebReport.length(); i++) {
							JSONObject json_data = jarryWebReport
									.getJSONObject(i);

							String strWebsite = json_data
									.getString("HostName").trim()
									.toLowerCase();
							// This local strType shadows the activity field, so reading each row's
							// Action leaves the current filter unchanged.
							String strType = json_data.getString("Action")
									.trim();
							String strProcess = json_data
									.getString("ProcessName")
									.replace(".exe", "").trim();
							String strDate = json_data.getString("fInDate")
									.trim();
							String strVisitDate = json_data
									.getString("mydate").trim();
							String strUserName = json_data
									.getString("UserName").trim();
							String strReason = json_data.getString("Reason")
									.trim();
							String strURL = json_data.getString("FullURL")
									.trim();

							databaseHelper.insertWebStats(strDate, strVisitDate,
									strWebsite, strType, strProcess,
									strUserName, strReason, strURL, deviceID);
						}
						databaseHelper.close();
					}
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Couldn't connect to server.",
									Toast.LENGTH_SHORT).show();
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

		@Override
		protected void onPostExecute(String result) {
			// deleteRecordsBeforeSevenDays is given the newest stored date as its reference, and
			// then the table is rebuilt for the current type, whatever the request's outcome.
			String strMAX = databaseHelper.getWebLastRecordDate(deviceID);

			databaseHelper.deleteRecordsBeforeSevenDays(strMAX, deviceID);
			webstat_table.removeAllViews();
			cursor = databaseHelper.getRecordsByType(strType, deviceID);
			setDataToTable(cursor);
			databaseHelper.close();
			cursor.close();
			try {
				EP_CustomProgressDialog.dismissProgressBar();
			} catch (Exception ex) {
			}
		}

	}

	/**
	 * Single place that turns a stats cursor into rows. Column 3 is shown as the website, 5 as the
	 * process, 1 as the visit date and 6 as the user, with 4 passed as the action. An empty result
	 * shows the no-record label, and the method closes both the cursor and the helper before
	 * returning.
	 */
	public void setDataToTable(Cursor cursor) {
		int i = 0;

		if (cursor != null && cursor.moveToFirst()) {
			textViewNoRecord.setVisibility(View.GONE);
			if (!flag) {
				do {
					i++;
					addRowToTableLayout(cursor.getString(3),
							cursor.getString(4), cursor.getString(5),
							cursor.getString(1), cursor.getString(6), i);

				} while (cursor.moveToNext());
			} else {
				i = 0;
				do {
					String strTime = cursor.getString(1);
					int length = strTime.length();
					// In single-day mode the first seven characters of the date text are dropped
					// and the rest is shown, so a 20-character value keeps its last 13. The value
					// must be at least 7 characters long, or substring throws.
					String strfInTime = strTime.substring(7, length);
					i++;
					addRowToTableLayout(cursor.getString(3),
							cursor.getString(4), cursor.getString(5),
							strfInTime, cursor.getString(6), i);

				} while (cursor.moveToNext());
				// flag is one-shot: after a single-day draw, later loads show the full date again.
				flag = false;
			}

		} else {

			textViewNoRecord.setVisibility(View.VISIBLE);
		}
		cursor.close();
		databaseHelper.close();
	}

	/**
	 * Shared by the initial seven-day load and the user-list fetch. Both replies go through
	 * parseJSONData, which tells them apart by trying the websiterpt array first and the users
	 * array when that fails.
	 */
	private class SubmitCallIDsBackground extends
			AsyncTask<ArrayList<NameValuePair>, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			EP_CustomProgressDialog.showProgressBar(context, "Loading...",
					false);
		}

		protected String doInBackground(ArrayList<NameValuePair>... param) {
			String str = "";

			try {
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);
				HttpClient client = new DefaultHttpClient(httpParams);
				String strURL = param[0].get(0).getValue();
				HttpPost post = new HttpPost(param[0].get(0).getValue());
				param[0].remove(0);
				post.setEntity(new UrlEncodedFormEntity(param[0]));

				HttpURLConnection urlc = (HttpURLConnection) (new URL(strURL)
						.openConnection());
				urlc.setConnectTimeout(20000);
				urlc.connect();
				int status = urlc.getResponseCode();
				urlc.disconnect();

				if (status == HttpURLConnection.HTTP_OK) {
					HttpResponse response = client.execute(post);
					str = EntityUtils.toString(response.getEntity());
					parseJSONData(str);
				}
			} catch (IOException e) {
				parseJSONData(null);
				return null;
			}

			return str;
		}

		public void parseJSONData(String json) {
			JSONObject jsonobj = null;
			if (json != null) {
				int i = 0;
				try {
					jsonobj = new JSONObject(json);
					JSONArray jarryWebReport = jsonobj
							.getJSONArray("websiterpt");
					if (jarryWebReport.length() > 0) {

						webStatsDeviceIds = databaseHelper
								.getAllWebStatsDeviceIds();
						// Rows are inserted only when this device has no web stats stored yet, so
						// a repeated initial load does not duplicate them.
						if (!webStatsDeviceIds.contains(deviceID)) {
							for (int j = 0; j < jarryWebReport.length(); j++) {
								JSONObject json_data = jarryWebReport
										.getJSONObject(j);

								String strWebsite = json_data
										.getString("HostName").trim()
										.toLowerCase();
								String strType = json_data.getString("Action")
										.trim();
								String strProcess = json_data
										.getString("ProcessName")
										.replace(".exe", "").trim();
								String strDate = json_data.getString("fInDate")
										.trim();
								String strVisitDate = json_data.getString(
										"mydate").trim();
								String strUserName = json_data.getString(
										"UserName").trim();
								String strReason = json_data.getString(
										"Reason").trim();
								String strURL = json_data.getString("FullURL")
										.trim();

								databaseHelper
										.insertWebStats(strDate, strVisitDate,
												strWebsite, strType,
												strProcess, strUserName,
												strReason, strURL, deviceID);
							}
						}
						databaseHelper.close();
					}

				} catch (JSONException e) {
					// not a website report, try the user list instead
					try {
						jsonobj = new JSONObject(json);
						JSONArray jarryUserList = jsonobj
								.getJSONArray("users");
						// Users are stored only for a device that has none yet. Inside the loop,
						// deviceID is a local taken from each entry's DeviceId, shadowing the
						// field, so each user is stored under the id the server sent.
						userDeviceIds = databaseHelper.getAllUserDeviceIds();

						if (!userDeviceIds.contains(deviceID)) {

							for (; i < jarryUserList.length(); i++) {
								JSONObject json_data = jarryUserList
										.getJSONObject(i);

								String policyId = json_data.getString(
										"PolicyId").trim();
								String usernameName = json_data.getString(
										"usernameName").trim();
								String ispplied = json_data.getString(
										"ispplied").trim();
								String lpapplied = json_data.getString(
										"lpapplied").trim();
								String deviceID = json_data.getString(
										"DeviceId").trim();
								String uId = json_data.getString("uId").trim();

								databaseHelper.insertUser(usernameName,
										policyId, lpapplied, ispplied, uId,
										deviceID);

							}
						}
						databaseHelper.close();

					} catch (JSONException ee) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										"Couldn't connect to server.",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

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

		@Override
		protected void onPostExecute(String result) {
			// Redraws from the database for the current type whatever the outcome, so a failed
			// request still shows any rows already stored, or the no-record label.
			webstat_table.removeAllViews();
			cursor = databaseHelper.getRecordsByType(strType, deviceID);
			setDataToTable(cursor);
			databaseHelper.close();
			cursor.close();
			try {
				EP_CustomProgressDialog.dismissProgressBar();
			} catch (Exception ex) {
			}
		}

	}

}
