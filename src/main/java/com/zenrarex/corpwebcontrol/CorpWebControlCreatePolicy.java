/*
 * Builds a web-access policy on a three-tab screen and sends it to a SOAP policy service, either
 * as a new policy or as an update of one passed in. findViewAllByID binds the views and creates
 * the empty backing lists, createTabs builds the Website, Category and Download tabs, and
 * editFunction refills everything from an "EditData" JSON extra when one is present. After that,
 * onClick, the dropdown popup, the list-item popup and the time-slot dialog all change a shared
 * set of string codes ("0"/"1" and similar) and string lists held in fields. Add Policy starts
 * BackgroundAsyncTask, whose reqParameters reads those fields and widgets into the request off the
 * UI thread. onPostExecute then turns the returned string into a toast, a field error or a jump to
 * the policy list. Popup deletes depend on strbtn and the selected item or index, which the list
 * item listeners store just before they open the popup.
 */
package com.zenrarex.corpwebcontrol;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Tabbed activity holding every setting as a field, so listeners, popups and the background
 * request all read and write the same state. Most switch values are kept as the strings "0" and
 * "1" because reqParameters sends them exactly as stored.
 */
public class CorpWebControlCreatePolicy extends TabActivity {
	/**
	 * Static, so each new instance of this screen replaces it in findViewAllByID.
	 */
	public static DatabaseHelper databaseHelper;
	/**
	 * Also static; it is opened in findViewAllByID under the name "LoginInformation" and read
	 * there once for keyId.
	 */
	public static SharedPreferences login_info_cwc;
	TooltipWindow tipWindow;
	/**
	 * Account key sent as "keyno"; it is an empty string when the preference is missing, and
	 * reqParameters then skips the network call and returns "No Policy Name".
	 */
	String keyId;
	/**
	 * One popup reference shared by the dropdown menus and the list-item delete popup; each show
	 * replaces it, so dismissPopupWindow and the dropdown handler close only the most recent one.
	 */
	PopupWindow mWindow;
	/**
	 * Suggestions for the block-list AutoCompleteTextView; they appear from the first typed
	 * character.
	 */
	String[] websites = { "Facebook", "YouTube", "Flipkart", "Amazon" };
	/**
	 * Endpoint and SOAP identifiers used by reqParameters; SOAP_ACTION is the namespace followed
	 * by "/" and the method name, so the three values must change together.
	 */
	private static String URL = "https://api.webpolicy.example/PolicyService/policyService.asmx";
	private static String NAMESPACE = "http://api.webpolicy.example/PolicyService";
	private static String METHOD_NAME = "addpolicywithparam";
	private static String SOAP_ACTION = "http://api.webpolicy.example/PolicyService/addpolicywithparam";
	/**
	 * Codes sent to the service: timetype "1" means Always and "2" Specific, showblockpage is
	 * "1"/"0", urlrestrictiontype is "3" for Allow All and "4" for Block All, and downloadsize
	 * holds a megabyte count as text.
	 */
	String timetype = "1";
	String showblockpage = "1";
	String monitorsearchstring = "0";
	String urlrestrictiontype = "3";
	String downloadsize = "1";

	/**
	 * Display text that goes with the codes above; the dropdown handler updates each pair
	 * together, and button_NextWC reads the Allow/Block label back from the button.
	 */
	String strtimeType = "Always";
	String strShowblockpage = "Yes";
	String strUrlrestrictiontype = "Allow All";
	String strDownloadsize = "1 mb";
	/**
	 * Result string from reqParameters that onPostExecute acts on; it can also keep a value from
	 * an earlier call when a request ends without setting it.
	 */
	String strServer;
	/**
	 * Scratch value for whichever add button was pressed last; each add case overwrites it before
	 * use.
	 */
	String blockUrl = "";
	/**
	 * Position of the tapped block-list entry; deletion for that list works by value through
	 * strSelected instead.
	 */
	int selectedIndex = 0;
	Context context = this;
	/**
	 * Position of the tapped content-filter entry; the content-filter delete removes by this
	 * index.
	 */
	int selectedIndexCF = 0;
	String strSelectedCF, strSelected;
	String strSelectedDC, strSelectedAC, strSelectedProcessIAC;
	String strSelectedExcludeProcess;
	String strSelectedTimeSlot;
	/**
	 * Tag telling the popup's Delete button which list to change: "BlockList", "BlockListCF",
	 * "ExcludeListDC", "ExcludeListAC", "ProcessIAC", "ProcessEP" or "Delete" for time slots.
	 */
	String strbtn = "";
	/**
	 * Category control, content filter and download control states; the toggle listeners in
	 * onCreate keep them in step with their switches.
	 */
	String ccstatus = "0";
	String cfstatus = "0";
	String dcstatus = "0";
	int selectedIndexDC = 0;
	/**
	 * Not kept in step live: reqParameters sets it from checkBoxftp just before sending.
	 */
	String ftpMode = "0";
	int selectedIndexAC = 0;
	/**
	 * Internet application control state, set by toggleButtonIACStatus.
	 */
	String iacstatus = "0";
	/**
	 * Suggestions for the process-name AutoCompleteTextView, shown in red text.
	 */
	String[] exes = { "BitTorrent.exe", "uTorrent.exe", "Teamviewer.exe" };
	int selectedProcessIAC = 0;
	int selectedExcludeProcess = 0;
	/**
	 * Index of the tapped time slot; the "Delete" branch of onClick removes by this position.
	 */
	int selectedTimeSlot = 0;
	Intent myIntent;
	/**
	 * Audit state; writeJSON has a local with the same name, so there the field must be read as
	 * this.audit.
	 */
	String audit = "0";
	/**
	 * Taken from the "uflag" extra in edit mode and sent unchanged as "uflag"; it stays false when
	 * the screen opens without extras.
	 */
	boolean uflag = false;

	// POLICY DATA
	String policyName1, policyComment1, showblockpage1, monitorsearchstring1,
			urlrestrictiontype1, blockList1, ccstatus1, audit1, cfstatus1,
			ContentFilterList1, downloadsize1, dcstatus1, excludeListDC1,
			excludeListAC1, ExcludeList1, ftpMode1, processListIAC1,
			processListEP1, timetype1, CategoryList1, blockURListCF1,
			iacstatus1;

	List<String> records;

	// ListView, Button, EditText, CheckBox and TextView declarations
	ListView listViewBlockList, listViewCFBlockList, listViewSelectValue,
			listViewDCExcludeList, listViewACExcludeList,
			listViewInternetApplicationBlockedList,
			listViewEPInternetApplicationBlockedList;
	LinearLayout linearLayoutDays;
	ToggleButton toggleButtonCCS, toggleButtonAudit, toggleButtonCFStatus,
			toggleButtonDCStatus, toggleButtonIACStatus,
			toggleButtonMonitorStr, toggleButtonSun, toggleButtonMon,
			toggleButtonTue, toggleButtonWed, toggleButtonThu,
			toggleButtonFri, toggleButtonSat;
	ImageView imgViewHelp;
	Button button_Time, button_YesNo, button_Allow, button_Limit,
			button_AddToBlock, button_DeleteFromBlock, btnCancelTimeSlot,
			btnSaveTimeSlot, button_AddExcludeDC, button_DeleteExcludeDC,
			button_AddExcludeAC, button_DeleteExcludeAC, button_AddProcess,
			button_DeleteProcess, button_AddExcludeProcess,
			button_DeletePExcluderocess, button_AddPolicy, buttonAddURLwithTime,
			btnNextWC, btnNextCC, btnMinuteFromDown, btnMinuteFromUp, btnSETTimeSlot,
			btnHourFromUp, btnHourFromDown, btnHourToUp, btnHourToDown,
			btnMinuteToUp, btnMinuteToDown, btnCancel_setTimeSlot,
			buttonCFAdd, buttonCFDelete, button_Close, btnDelete;
	AutoCompleteTextView editTextBlockList, editTextProcessName;
	EditText editTextCFList, editTextDCExclude, editTextACExclude,
			editTextExcludeProcessName, editTextPolicyName, editTextComment,
			txtHourFrom, txtHourTo, txtMinuteFrom, txtMinuteTo;
	CheckBox alcohol, chat, drugs, gambling, violance, games, video, music,
			email, proxy, jobs, shopping, pornography, social_network,
			checkBoxftp, checkBoxRepeatDay;
	TextView textViewAddToBlock;

	// Time Slot Variable Declaration
	ArrayList<String> timeSlotsArrayList;
	/**
	 * Rebuilt by fillListView on every change; it wraps timeSlotsArrayList itself, so the list and
	 * the view show the same entries.
	 */
	EPListAdapterTimeSlots listadapterTimeSlots;
	ListView listViewTimeSlots;
	Button btnAddAnotherTimeSlot;

	// Create Policy Web Service Dependency
	List<String> blockURLRecords;
	/**
	 * These lists, with blockURLRecords, back the list views and become the string arrays of the
	 * request. Entries typed into the add fields skip blank and duplicate values, while entries
	 * loaded by editFunction go in as they arrive.
	 */
	List<String> blockURListCF;
	List<String> excludeListDC;
	List<String> excludeListAC;
	List<String> processListIAC;
	List<String> processListEP;
	/**
	 * Category ids; editFunction fills it from the server, and reqParameters clears it and
	 * rebuilds it from the checkboxes before every send.
	 */
	List<String> CategoryList;
	/**
	 * Id from the edit data, sent as "pid"; it is null when the screen creates a new policy.
	 */
	String PolicyId;
	/**
	 * Tab indices matter elsewhere: 0 is Website, 1 is Category (hidden for Block All) and 2 is
	 * Download.
	 */
	TabHost tabHost;
	/**
	 * Set from the second "#"-separated part of a successful response.
	 */
	String policyID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cwc_createpolicy);
		// findViewAllByID must run first: createTabs uses tabHost, and editFunction fills lists
		// and views looked up there. editFunction runs once the toggle listeners below are set, so
		// the switches it restores also set the values that are sent on save.
		findViewAllByID();
		createTabs();
		// listViews item click event

		listViewBlockList.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each list listener stores its tag and the tapped item, then opens the popup;
				// that popup's Delete button reaches onClick as btnDeleteFromList, which reads
				// these fields to know what to remove.
				strbtn = "BlockList";
				selectedIndex = position;
				// Block-list deletion removes by this value, so the first entry equal to it is
				// removed.
				strSelected = (parent.getItemAtPosition(position)).toString();
				showPopupWindow(context, view, strbtn);
			}
		});

		listViewCFBlockList.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				strbtn = "BlockListCF";
				// Content-filter deletion removes by this position, not by value.
				selectedIndexCF = position;
				strSelectedCF = (parent.getItemAtPosition(position)).toString();
				showPopupWindow(context, view, strbtn);
			}
		});

		listViewDCExcludeList.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				strbtn = "ExcludeListDC";
				// Download-exclude deletion removes by the stored text.
				selectedIndexDC = position;
				strSelectedDC = (parent.getItemAtPosition(position)).toString();
				showPopupWindow(context, view, strbtn);
			}
		});

		listViewACExcludeList.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				strbtn = "ExcludeListAC";
				selectedIndexAC = position;
				// Attachment-exclude deletion removes by the stored text.
				strSelectedAC = (parent.getItemAtPosition(position)).toString();
				showPopupWindow(context, view, strbtn);
			}
		});

		listViewInternetApplicationBlockedList
				.setOnItemClickListener(new OnItemClickListener() {

					@SuppressLint("NewApi")
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						strbtn = "ProcessIAC";
						// Blocked-process deletion removes by the stored text.
						selectedProcessIAC = position;
						strSelectedProcessIAC = (parent
								.getItemAtPosition(position)).toString();
						showPopupWindow(context, view, strbtn);
					}
				});

		listViewEPInternetApplicationBlockedList
				.setOnItemClickListener(new OnItemClickListener() {

					@SuppressLint("NewApi")
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						strbtn = "ProcessEP";
						// Excluded-process deletion removes by the stored text.
						selectedExcludeProcess = position;
						strSelectedExcludeProcess = (parent
								.getItemAtPosition(position)).toString();
						showPopupWindow(context, view, strbtn);
					}
				});

		/*
		 * TOGGLE BUTTON CHANGE EVENTS (monitor search string, CCS, audit,
		 * content filter, download control, internet application control)
		 */
		toggleButtonMonitorStr
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Only the code changes here; the widget's own checked state is what
							// the user sees.
							monitorsearchstring = "1";
						} else {
							monitorsearchstring = "0";
						}

					}
				});
		toggleButtonCCS
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning category control on unlocks the category checkboxes and the
						// audit switch. Turning it off clears and locks them, and clearing the
						// audit switch fires its own listener, so audit also goes back to "0".
						if (isChecked) {
							ccstatus = "1";
							enableCheckboxAudit();
						} else {
							ccstatus = "0";
							disableCheckboxAudit();
						}

					}
				});
		toggleButtonAudit
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							audit = "1";
						} else {
							audit = "0";
						}
					}
				});
		toggleButtonCFStatus
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cfstatus = "1";
						} else {
							cfstatus = "0";
						}

					}
				});
		toggleButtonDCStatus
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dcstatus = "1";
						} else {
							dcstatus = "0";
						}
					}
				});

		toggleButtonIACStatus
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							iacstatus = "1";
						} else {
							iacstatus = "0";
						}

					}
				});
		editFunction();

		listViewTimeSlots.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The "Delete" tag routes the popup's Delete button to the time-slot branch of
				// onClick.
				strbtn = "Delete";
				selectedTimeSlot = position;
				strSelectedTimeSlot = (parent.getItemAtPosition(position))
						.toString();
				showPopupWindow(context, view, strbtn);
			}
		});

		listViewTimeSlots.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(final View view) {
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});

	}

	// To Enable The checkbox for Audit and Custom Category
	public void enableCheckboxAudit() {
		// Only makes the boxes clickable; their checked state is left as it was, so ticks loaded
		// by editFunction stay.
		alcohol.setClickable(true);
		chat.setClickable(true);
		drugs.setClickable(true);
		gambling.setClickable(true);
		violance.setClickable(true);
		games.setClickable(true);
		video.setClickable(true);
		music.setClickable(true);
		email.setClickable(true);
		proxy.setClickable(true);
		jobs.setClickable(true);
		shopping.setClickable(true);
		pornography.setClickable(true);
		social_network.setClickable(true);
		toggleButtonAudit.setClickable(true);
	}

	// To Disable The checkbox for Audit and Custom Category and then UnCheck
	// These Checkboxes
	public void disableCheckboxAudit() {
		// Boxes are unchecked before being locked, so no category survives into the CategoryList
		// that reqParameters builds while category control is off. setClickable(false) only blocks
		// taps, not the setChecked calls made by code.
		alcohol.setChecked(false);
		chat.setChecked(false);
		drugs.setChecked(false);
		gambling.setChecked(false);
		violance.setChecked(false);
		games.setChecked(false);
		video.setChecked(false);
		music.setChecked(false);
		email.setChecked(false);
		proxy.setChecked(false);
		jobs.setChecked(false);
		shopping.setChecked(false);
		pornography.setChecked(false);
		social_network.setChecked(false);
		toggleButtonAudit.setChecked(false);

		alcohol.setClickable(false);
		chat.setClickable(false);
		drugs.setClickable(false);
		gambling.setClickable(false);
		violance.setClickable(false);
		games.setClickable(false);
		video.setClickable(false);
		music.setClickable(false);
		email.setClickable(false);
		proxy.setClickable(false);
		jobs.setClickable(false);
		shopping.setClickable(false);
		pornography.setClickable(false);
		social_network.setClickable(false);
		toggleButtonAudit.setClickable(false);
	}

	// Find View By ID Method
	public void findViewAllByID() {
		// Create the database helper
		databaseHelper = new DatabaseHelper(this, "CorpWebControlInfo", null, DatabaseHelper.DATABASE_VERSION);

		// Access account Key from the shared preferences
		login_info_cwc = getSharedPreferences("LoginInformation",
				Context.MODE_PRIVATE);
		// An empty string stands for a missing key; reqParameters refuses to send when it sees
		// one.
		keyId = login_info_cwc.getString("keyId", "");

		// One tooltip instance shared by both help icons; onDestroy closes it if it is still
		// showing.
		tipWindow = new TooltipWindow(context);
		// Find view by id
		imgViewHelp = (ImageView) findViewById(R.id.imageViewHelp);
		button_Time = (Button) findViewById(R.id.button_Time);
		button_YesNo = (Button) findViewById(R.id.button_YesNo);
		button_Allow = (Button) findViewById(R.id.button_Allow);
		button_Limit = (Button) findViewById(R.id.button_Limit);
		editTextBlockList = (AutoCompleteTextView) findViewById(R.id.editTextBlockList);
		listViewBlockList = (ListView) findViewById(R.id.listViewBlockList);
		textViewAddToBlock = (TextView) findViewById(R.id.textViewAddToBlock);
		button_AddToBlock = (Button) findViewById(R.id.button_AddToBlock);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		btnNextCC = (Button) findViewById(R.id.button_NextCC);
		btnNextWC = (Button) findViewById(R.id.button_NextWC);
		editTextPolicyName = (EditText) findViewById(R.id.editTextPolicyName);
		editTextComment = (EditText) findViewById(R.id.editTextComment);
		toggleButtonMonitorStr = (ToggleButton) findViewById(R.id.toggleButtonMonitorStr);
		buttonCFAdd = (Button) findViewById(R.id.buttonCFAdd);
		editTextCFList = (EditText) findViewById(R.id.editTextCFList);
		toggleButtonCCS = (ToggleButton) findViewById(R.id.toggleButtonCCS);
		toggleButtonAudit = (ToggleButton) findViewById(R.id.toggleButtonAudit);
		toggleButtonCFStatus = (ToggleButton) findViewById(R.id.toggleButtonCFStatus);
		toggleButtonDCStatus = (ToggleButton) findViewById(R.id.toggleButtonDCStatus);
		listViewCFBlockList = (ListView) findViewById(R.id.listViewCFBlockList);
		alcohol = (CheckBox) findViewById(R.id.checkBoxAlcohol);
		chat = (CheckBox) findViewById(R.id.checkBoxChat);
		drugs = (CheckBox) findViewById(R.id.checkBoxDrugs);
		gambling = (CheckBox) findViewById(R.id.checkBoxGambling);
		violance = (CheckBox) findViewById(R.id.checkBoxViolence);
		games = (CheckBox) findViewById(R.id.checkBoxGames);
		video = (CheckBox) findViewById(R.id.checkBoxVideo);
		music = (CheckBox) findViewById(R.id.checkBoxMusic);
		email = (CheckBox) findViewById(R.id.checkBoxEMail);
		proxy = (CheckBox) findViewById(R.id.checkBoxProxy);
		jobs = (CheckBox) findViewById(R.id.checkBoxJobs);
		shopping = (CheckBox) findViewById(R.id.checkBoxShopping);
		pornography = (CheckBox) findViewById(R.id.checkBoxPornography);
		social_network = (CheckBox) findViewById(R.id.checkBoxSocialNetworking);
		editTextDCExclude = (EditText) findViewById(R.id.editTextDCExclude);
		button_AddExcludeDC = (Button) findViewById(R.id.button_AddExclude);
		listViewDCExcludeList = (ListView) findViewById(R.id.listViewDCExcludeList);
		checkBoxftp = (CheckBox) findViewById(R.id.checkBoxFTP);
		editTextACExclude = (EditText) findViewById(R.id.editTextACExclude);
		button_AddExcludeAC = (Button) findViewById(R.id.button_AddACExclude);
		listViewACExcludeList = (ListView) findViewById(R.id.listViewACExcludeList);
		toggleButtonIACStatus = (ToggleButton) findViewById(R.id.toggleButtonACStatus);
		editTextProcessName = (AutoCompleteTextView) findViewById(R.id.editTextProcessName);
		button_AddProcess = (Button) findViewById(R.id.button_AddProcess);
		listViewInternetApplicationBlockedList = (ListView) findViewById(R.id.listViewInternetApplicationBlockedList);
		editTextExcludeProcessName = (EditText) findViewById(R.id.editTextExcludeProcessName);
		button_AddExcludeProcess = (Button) findViewById(R.id.button_AddExcludeProcess);
		listViewEPInternetApplicationBlockedList = (ListView) findViewById(R.id.listViewEPInternetApplicationBlockedList);
		button_AddPolicy = (Button) findViewById(R.id.button_AddPolicy);
		listViewTimeSlots = (ListView) findViewById(R.id.listViewTimeSlots);
		btnAddAnotherTimeSlot = (Button) findViewById(R.id.btnAddAnotherTimeSlot);
		// Time slots stay hidden until Specific is chosen, either in the time dropdown or by
		// editFunction for a stored policy.
		listViewTimeSlots.setVisibility(View.GONE);
		btnAddAnotherTimeSlot.setVisibility(View.GONE);

		// Created here, before editFunction fills them; the adapters built later wrap these same
		// list objects, so the lists must not be replaced by new instances.
		blockURLRecords = new ArrayList<String>();
		blockURListCF = new ArrayList<String>();
		excludeListDC = new ArrayList<String>();
		excludeListAC = new ArrayList<String>();
		processListIAC = new ArrayList<String>();
		processListEP = new ArrayList<String>();
		CategoryList = new ArrayList<String>();
		timeSlotsArrayList = new ArrayList<String>();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, exes);

		editTextProcessName.setThreshold(1); // will start working from first
												// character
		editTextProcessName.setAdapter(adapter); // setting the adapter data
													// into the
		// AutoCompleteTextView
		editTextProcessName.setTextColor(Color.RED);

		// Block-list suggestions come from the websites array, in the same select_dialog_item
		// layout as the process suggestions.
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, websites);
		// websites is string array , declare and initialize string array and
		// pass data into it.

		editTextBlockList.setThreshold(1); // will start working from first
											// character
		editTextBlockList.setAdapter(adapter1); // setting the adapter data into
												// the
		// AutoCompleteTextView
		editTextBlockList.setTextColor(Color.RED);
		// The screen starts with categories locked; editFunction unlocks them when the stored
		// policy has categories, and the category switch unlocks them later.
		disableCheckboxAudit();
	}

	// Edit Policy Function
	public void editFunction() {
		Bundle b = getIntent().getExtras();
		// Any extras bundle switches the screen to edit mode and relabels the submit button.
		// EditData must then hold a "Policy" object; a missing key throws JSONException, which
		// ends the load and keeps only what was applied up to that point.
		if (b != null) {
			String editData = b.getString("EditData");
			uflag = b.getBoolean("uflag");
			button_AddPolicy.setText("Update Policy");
			try {
				JSONObject jObj = new JSONObject(editData);
				JSONObject objMain = jObj.getJSONObject("Policy");
				PolicyId = objMain.getString("PolicyId").trim();
				// Read and discarded, so a missing key still throws and stops the load; the same
				// goes for the count fields read further down.
				objMain.getString("KeyNo").trim();
				String TimeSlotType = objMain.getString("TimeSlotType").trim();
				String PolicyName = objMain.getString("PolicyName").trim();
				String PolicyComments = objMain.getString("PolicyComments")
						.trim();
				String ShowBlockPageType = objMain.getString("ShowBlockPage")
						.trim();
				String str_search_Mode = objMain.getString("str_search_Mode")
						.trim();
				String UrlAccessControlType = objMain.getString(
						"PolicyModeType").trim();
				objMain.getString("BlockListCount").trim();
				JSONArray BlockListUrlValues = objMain.getJSONArray("BlockList");
				if (BlockListUrlValues != null) {
					for (int i = 0; i < BlockListUrlValues.length(); i++) {
						// Entries equal to this fixed string, ignoring case, are neither shown nor
						// kept, so they are not sent back on save either.
						if (!BlockListUrlValues.get(i).toString()
								.equalsIgnoreCase("7163D92337EE45b49"))
							blockURLRecords.add(BlockListUrlValues.get(i)
									.toString());
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.list_item_popup_select_group,
							blockURLRecords);
					listViewBlockList.setAdapter(adapter);
					Helper.getListViewSize(listViewBlockList);
				}
				String CategoryControlType = objMain.getString(
						"CategoryControlStatus").trim();
				String CategoryAuditMode = objMain.getString(
						"CategoryAuditMode").trim();
				objMain.getString("CategoryCount").trim();

				if (CategoryControlType != null) {
					// "1" checks the category switch, whose listener sets ccstatus and unlocks the
					// boxes; "0" leaves it unchecked, and any other value leaves it alone.
					if (CategoryControlType.equalsIgnoreCase("1")) {
						toggleButtonCCS.setChecked(true);
					} else if (CategoryControlType.equalsIgnoreCase("0")) {
						toggleButtonCCS.setChecked(false);
					}
				}
				JSONArray CategoryListvalue = objMain.getJSONArray("CategoryList");

				if (CategoryListvalue != null && CategoryListvalue.length() != 0) {
					// Enabling the checkbox of audit and custom category
					enableCheckboxAudit();
					for (int i = 0; i < CategoryListvalue.length(); i++) {
						CategoryList.add(CategoryListvalue.get(i).toString());
					}
					// toggle() flips a box that starts unchecked here, so each listed id checks
					// one box. The id map matches reqParameters: 1 alcohol, 2 chat, 3 drugs, 4
					// gambling, 5 pornography, 6 social networking, 7 violence, 8 music, 9 email,
					// 10 proxy, 11 jobs, 13 shopping, 99 video, 98 games. Any other id, such as
					// 12, is ignored.
					if (CategoryList.contains("1")) {
						alcohol.toggle();
					}
					if (CategoryList.contains("2")) {
						chat.toggle();
					}
					if (CategoryList.contains("3")) {
						drugs.toggle();
					}
					if (CategoryList.contains("4")) {
						gambling.toggle();
					}
					if (CategoryList.contains("5")) {
						pornography.toggle();
					}
					if (CategoryList.contains("6")) {
						social_network.toggle();
					}
					if (CategoryList.contains("7")) {
						violance.toggle();
					}
					if (CategoryList.contains("8")) {
						music.toggle();
					}
					if (CategoryList.contains("9")) {
						email.toggle();
					}
					if (CategoryList.contains("10")) {
						proxy.toggle();
					}
					if (CategoryList.contains("11")) {
						jobs.toggle();
					}
					if (CategoryList.contains("13")) {
						shopping.toggle();
					}
					if (CategoryList.contains("99")) {
						video.toggle();
					}
					if (CategoryList.contains("98")) {
						games.toggle();
					}
				}
				String CategoryFilterType = objMain.getString(
						"ContentFilterType").trim();
				JSONArray ContentFilterArrayList = objMain.getJSONArray("ContentFilterList");
				if (ContentFilterArrayList != null) {
					// Content-filter entries are shown in server order without deduplication.
					for (int i = 0; i < ContentFilterArrayList.length(); i++) {
						blockURListCF.add(ContentFilterArrayList.get(i)
								.toString());
					}

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.list_item_popup_select_group,
							blockURListCF);
					listViewCFBlockList.setAdapter(adapter);
					Helper.getListViewSize(listViewCFBlockList);
				}

				String DownloadModeType = objMain.getString("downloadmode")
						.trim();
				String DownloadSizeValue = objMain.getString("downloadsize")
						.trim();
				objMain.getString("ExcludeListCount").trim();
				JSONArray ExcludeListArray = objMain.getJSONArray("ExcludeList");
				if (ExcludeListArray != null) {
					for (int i = 0; i < ExcludeListArray.length(); i++) {
						// Download-exclude entries, sent back later as "ExcludeList".
						excludeListDC.add(ExcludeListArray.get(i).toString());
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.list_item_popup_select_group,
							excludeListDC);
					listViewDCExcludeList.setAdapter(adapter);
					Helper.getListViewSize(listViewDCExcludeList);
				}
				String ExcludeDownloadModeType = objMain.getString(
						"FtpModeType").trim();
				objMain.getString("AttchExCount").trim();
				JSONArray ExcludeDownloadListArray = objMain.getJSONArray("AttachExcludeList");

				if (ExcludeDownloadListArray != null) {
					for (int i = 0; i < ExcludeDownloadListArray.length(); i++) {
						// Attachment-exclude entries, sent back later as "AttachExcludeList".
						excludeListAC.add(ExcludeDownloadListArray.get(i)
								.toString());
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.list_item_popup_select_group,
							excludeListAC);
					listViewACExcludeList.setAdapter(adapter);
					Helper.getListViewSize(listViewACExcludeList);
				}
				String NetAppMode = objMain.getString("Net_App_Mode").trim();
				JSONArray NetAppModeArray = objMain.getJSONArray("netappbList");

				if (NetAppModeArray != null) {
					for (int i = 0; i < NetAppModeArray.length(); i++) {
						// optString turns each entry into its string form, so numbers arrive as
						// text.
						processListIAC.add(NetAppModeArray.optString(i));
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.list_item_popup_select_group,
							processListIAC);
					listViewInternetApplicationBlockedList.setAdapter(adapter);
					Helper.getListViewSize(listViewInternetApplicationBlockedList);
				}
				objMain.getString("ExcludepListCount").trim();
				JSONArray ExcludeNetAppModeArray = objMain.getJSONArray("ExcludepList");

				if (ExcludeNetAppModeArray != null) {
					for (int i = 0; i < ExcludeNetAppModeArray.length(); i++) {
						processListEP.add(ExcludeNetAppModeArray.optString(i));
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.list_item_popup_select_group,
							processListEP);
					listViewEPInternetApplicationBlockedList.setAdapter(adapter);
					Helper.getListViewSize(listViewEPInternetApplicationBlockedList);
				}
				if (TimeSlotType != null) {
					// Only "1" means Always; every other value, an empty one included, is treated
					// as Specific.
					if (TimeSlotType.equalsIgnoreCase("1")) {
						button_Time.setText("Always");
					} else {
						// A Specific policy keeps its type and slots, as choosing Specific and
						// adding the slots would.
						button_Time.setText("Specific");
						timetype = "2";
						listViewTimeSlots.setVisibility(View.VISIBLE);
						btnAddAnotherTimeSlot.setVisibility(View.VISIBLE);
						// optJSONArray returns null when the key is absent, so a Specific policy
						// may open with no slots.
						JSONArray TimeSlotListArray = objMain.optJSONArray("TimeSlotList");
						if (TimeSlotListArray != null) {
							for (int i = 0; i < TimeSlotListArray.length(); i++) {
								timeSlotsArrayList.add(TimeSlotListArray.optString(i));
							}
						}
						// Seven slots is the cap throughout: the add button is enabled only while
						// fewer are stored, and both dialog handlers recheck the cap afterwards.
						btnAddAnotherTimeSlot.setEnabled(timeSlotsArrayList.size() < 7);
						fillListView();
					}
				}
				if (PolicyName != null) {
					editTextPolicyName.setText(PolicyName);
				}
				if (PolicyComments != null) {
					editTextComment.setText(PolicyComments);
				}
				if (ShowBlockPageType != null) {
					if (ShowBlockPageType.equalsIgnoreCase("1")) {
						// Any value other than "1" shows No and sends "0".
						button_YesNo.setText("Yes");
					} else {
						button_YesNo.setText("No");
						showblockpage = "0";
					}
				}
				if (str_search_Mode != null) {
					if (str_search_Mode.equalsIgnoreCase("1")) {
						// toggle() fires the switch listener, which sets monitorsearchstring to
						// "1".
						toggleButtonMonitorStr.toggle();
					}
				}
				if (UrlAccessControlType != null) {
					// Only "3" and "4" are recognised; any other value keeps the defaults, Allow
					// All and code "3".
					if (UrlAccessControlType.equalsIgnoreCase("3")) {
						button_Allow.setText("Allow All");
					} else if (UrlAccessControlType.equalsIgnoreCase("4")) {
						button_Allow.setText("Block All");
						urlrestrictiontype = "4";
						toggleButtonCCS.setEnabled(false);
						toggleButtonCFStatus.setEnabled(false);
						editTextCFList.setEnabled(false);
						textViewAddToBlock.setText("Add to Allow List");
						// With Block All the Category tab is hidden and the filters locked, the
						// same as choosing Block All in the dropdown.
						tabHost.getTabWidget().getChildTabViewAt(1)
								.setVisibility(View.INVISIBLE);
					}
				}

				if (CategoryAuditMode != null) {
					// Audit is applied after the category switch, whose off path would clear it,
					// and only when both values are "1".
					if (CategoryAuditMode.equalsIgnoreCase("1")
							&& CategoryControlType.equalsIgnoreCase("1")) {
						toggleButtonAudit.setChecked(true);
					}
				}
				if (CategoryFilterType != null) {
					if (CategoryFilterType.equalsIgnoreCase("1")) {
						toggleButtonCFStatus.toggle();
					}
				}
				if (DownloadModeType != null) {
					if (DownloadModeType.equalsIgnoreCase("1")) {
						toggleButtonDCStatus.toggle();
					}
				}
				if (DownloadSizeValue != null) {
					// The stored size is used as given, whether or not it is one of the dropdown
					// sizes; for example "5" shows "5 mb" and is sent back as "5".
					button_Limit.setText(DownloadSizeValue + " mb");
					downloadsize = DownloadSizeValue;
				}
				if (ExcludeDownloadModeType != null) {
					if (ExcludeDownloadModeType.equalsIgnoreCase("1")) {
						// The FTP box is only toggled here; reqParameters reads its checked state
						// directly when sending.
						checkBoxftp.toggle();
					}
				}
				if (NetAppMode != null) {
					if (NetAppMode.equalsIgnoreCase("1")) {
						// toggle() fires the IAC listener, so iacstatus becomes "1".
						toggleButtonIACStatus.toggle();
					}
				}
			} catch (JSONException e) {
				// Only logged; the screen stays partly filled and can still be submitted.
				e.printStackTrace();
			}

		}
	}

	// Colour the tabs, the first one as selected
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		// Paints index 0 as selected and the others as unselected each time the screen resumes;
		// after that the tab-change listener repaints from the current tab.
		super.onResume();
		TabHost tabHost = getTabHost();
		for (int j = 0; j < tabHost.getTabWidget().getChildCount(); j++) {
			if (j == 0) {
				TextView tv = (TextView) tabHost.getTabWidget().getChildAt(j)
						.findViewById(android.R.id.title); // Selected Tab
				tv.setTextColor(Color.parseColor("#ffffff"));
				this.tabHost.getTabWidget().getChildAt(j)
						.setBackgroundColor(Color.parseColor("#808080")); // selected
			} else {
				TextView tv = (TextView) tabHost.getTabWidget().getChildAt(j)
						.findViewById(android.R.id.title); // Unselected Tabs
				tv.setTextColor(Color.parseColor("#ffffff"));
				this.tabHost.getTabWidget().getChildAt(j)
						.setBackgroundColor(Color.parseColor("#01738b")); // unselected
			}
		}
	}

	// This will create all the three tabs of the create policy activity
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void createTabs() {
		// Tab order matters: button_NextWC, button_NextCC, showDialog and the Block All handling
		// all refer to tabs by index.
		TabSpec policy = tabHost.newTabSpec("policy");
		policy.setIndicator("Website", getResources().getDrawable(
				R.drawable.website));
		policy.setContent(R.id.tabPolicy);
		tabHost.addTab(policy);

		// Category Control Tab in Tab Host.
		TabSpec categorycontrol = tabHost.newTabSpec("categorycontrol");
		categorycontrol.setIndicator("Category", getResources().getDrawable(
				R.drawable.category));
		categorycontrol.setContent(R.id.tabCategoryControl);
		tabHost.addTab(categorycontrol);

		// Controls Tab in Tab Host
		TabSpec controls = tabHost.newTabSpec("controls");
		controls.setIndicator("Download", getResources().getDrawable(
				R.drawable.download));
		controls.setContent(R.id.tabControls);
		tabHost.addTab(controls);

		// Setting tab 0 before the listener is attached means this first selection does not run
		// the repaint; onResume colours the tabs instead.
		tabHost.setCurrentTab(0);
		/*** SELECTED TAB COLOR CHANGE EVENT ********/
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				// Every tab is reset to the unselected colour first, then the current one is
				// repainted, so only one tab ever looks selected.
				for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
					tabHost.getTabWidget()
							.getChildAt(i)
							.setBackgroundColor(Color.parseColor("#01738b")); // unselected
					TextView tv = (TextView) tabHost.getTabWidget()
							.getChildAt(i).findViewById(android.R.id.title); // Unselected
																				// Tabs
					tv.setTextColor(Color.parseColor("#ffffff"));
				}
				tabHost.getTabWidget()
						.getChildAt(tabHost.getCurrentTab())
						.setBackgroundColor(Color.parseColor("#808080")); // selected
																			// tab
				TextView tv1 = (TextView) tabHost.getCurrentTabView()
						.findViewById(android.R.id.title); // for Selected Tab
				tv1.setTextColor(Color.parseColor("#ffffff"));
			}

		});
	}

	public void onClick(View v) {
		// One click handler for many views, dispatched on view id; the list popup and the time
		// dialog use it for their buttons as well.
		switch (v.getId()) {
		
			case R.id.imageViewHelp:
	        	// Shows the tooltip only when it is not already up, so repeated taps open it just
	        	// once.
	        	if (tipWindow.isTooltipShown() == false) {
				tipWindow.showToolTip(v);
	        	}
				break;

			case R.id.buttonCFAdd:
			// Every add case follows the same steps: trim, clear the field, add only non-blank
			// text that is not already in the list (an exact, case-sensitive match), then rebind
			// the view. For example " a.com " is stored as "a.com", adding "a.com" again changes
			// nothing, and "A.com" becomes a second entry.
			blockUrl = editTextCFList.getText().toString().trim();
			editTextCFList.setText("");
			if (!blockUrl.equalsIgnoreCase("")) {
				if (!blockURListCF.contains(blockUrl)) {
					blockURListCF.add(blockUrl);
				}
			}

			// A new adapter over the same list makes the view show the change.
			ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
					R.layout.list_item_popup_select_group, blockURListCF);
			listViewCFBlockList.setAdapter(adapter3);
			Helper.getListViewSize(listViewCFBlockList);
			break;
		case R.id.imageViewHelpWebRestrictions:
	        	if (tipWindow.isTooltipShown() == false) {
				tipWindow.showToolTip(v);
	        	}
			break;
		case R.id.button_AddToBlock:
			blockUrl = editTextBlockList.getText().toString().trim();
			editTextBlockList.setText("");
			if (!blockUrl.equalsIgnoreCase("")) {
				if (!blockURLRecords.contains(blockUrl)) {
					blockURLRecords.add(blockUrl);
				}
			}
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
					R.layout.list_item_popup_select_group, blockURLRecords);
			listViewBlockList.setAdapter(adapter1);
			Helper.getListViewSize(listViewBlockList);
			break;

		case R.id.btnDeleteFromList:
			// The popup is closed first, then the branch named by strbtn runs; at most one tag
			// matches, since each popup is opened with a single tag.
			dismissPopupWindow();
			if (strbtn.equalsIgnoreCase("BlockList")) {

				blockURLRecords.remove(strSelected);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.list_item_popup_select_group, blockURLRecords);
				listViewBlockList.setAdapter(adapter);
				Helper.getListViewSize(listViewBlockList);
			}
			if (strbtn.equalsIgnoreCase("BlockListCF")) {

				// An int argument calls List.remove(int), so this removes by position, unlike the
				// value-based removals around it.
				blockURListCF.remove(selectedIndexCF);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.list_item_popup_select_group, blockURListCF);
				listViewCFBlockList.setAdapter(adapter);
				Helper.getListViewSize(listViewCFBlockList);
			}
			if (strbtn.equalsIgnoreCase("ExcludeListDC")) {

				excludeListDC.remove(strSelectedDC);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.list_item_popup_select_group, excludeListDC);
				listViewDCExcludeList.setAdapter(adapter);
				Helper.getListViewSize(listViewDCExcludeList);
			}
			if (strbtn.equalsIgnoreCase("ExcludeListAC")) {

				excludeListAC.remove(strSelectedAC);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.list_item_popup_select_group, excludeListAC);
				listViewACExcludeList.setAdapter(adapter);
				Helper.getListViewSize(listViewACExcludeList);
			}
			if (strbtn.equalsIgnoreCase("ProcessIAC")) {

				processListIAC.remove(strSelectedProcessIAC);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.list_item_popup_select_group, processListIAC);
				listViewInternetApplicationBlockedList.setAdapter(adapter);
				Helper.getListViewSize(listViewInternetApplicationBlockedList);
			}

			if (strbtn.equalsIgnoreCase("ProcessEP")) {

				processListEP.remove(strSelectedExcludeProcess);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.list_item_popup_select_group, processListEP);
				listViewEPInternetApplicationBlockedList.setAdapter(adapter);
				Helper.getListViewSize(listViewEPInternetApplicationBlockedList);
			}

			if (strbtn.equalsIgnoreCase("Delete")) {
				// Removal by position; the cap check after it re-enables Add at fewer than seven
				// slots, for example going from 7 to 6.
				timeSlotsArrayList.remove(selectedTimeSlot);
				if (timeSlotsArrayList.size() >= 7) {
					btnAddAnotherTimeSlot.setEnabled(false);
				} else {
					btnAddAnotherTimeSlot.setEnabled(true);
				}
				fillListView();
				Toast.makeText(context,
						"Time Slot Has Been Removed Successfully",
						Toast.LENGTH_SHORT).show();

			}
			break;

		case R.id.button_AddExclude:
			blockUrl = editTextDCExclude.getText().toString().trim();
			editTextDCExclude.setText("");
			if (!blockUrl.equalsIgnoreCase("")) {
				if (!excludeListDC.contains(blockUrl)) {
					excludeListDC.add(blockUrl);
				}
			}
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
					R.layout.list_item_popup_select_group, excludeListDC);
			listViewDCExcludeList.setAdapter(adapter2);
			Helper.getListViewSize(listViewDCExcludeList);
			break;
		case R.id.button_AddACExclude:
			blockUrl = editTextACExclude.getText().toString().trim();
			editTextACExclude.setText("");
			if (!blockUrl.equalsIgnoreCase("")) {
				if (!excludeListAC.contains(blockUrl)) {
					excludeListAC.add(blockUrl);
				}
			}

			ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this,
					R.layout.list_item_popup_select_group, excludeListAC);
			listViewACExcludeList.setAdapter(adapter4);
			Helper.getListViewSize(listViewACExcludeList);
			break;
		case R.id.button_AddProcess:
			blockUrl = editTextProcessName.getText().toString().trim();
			editTextProcessName.setText("");
			if (!blockUrl.equalsIgnoreCase("")) {
				if (!processListIAC.contains(blockUrl)) {
					processListIAC.add(blockUrl);
				}
			}

			ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(this,
					R.layout.list_item_popup_select_group, processListIAC);
			listViewInternetApplicationBlockedList.setAdapter(adapter5);
			Helper.getListViewSize(listViewInternetApplicationBlockedList);
			break;
		case R.id.button_AddExcludeProcess:
			blockUrl = editTextExcludeProcessName.getText().toString().trim();
			editTextExcludeProcessName.setText("");
			if (!blockUrl.equalsIgnoreCase("")) {
				if (!processListEP.contains(blockUrl)) {
					processListEP.add(blockUrl);
				}
			}

			ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(this,
					R.layout.list_item_popup_select_group, processListEP);
			listViewEPInternetApplicationBlockedList.setAdapter(adapter6);
			Helper.getListViewSize(listViewEPInternetApplicationBlockedList);
			break;
		case R.id.button_AddPolicy:
			// The request runs on the task's background thread; the progress dialog stays up until
			// onPostExecute.
			new BackgroundAsyncTask().execute();
			break;
		case R.id.button_Time:
			// Each dropdown shows its own option set, but one handler in showPopupDropDown
			// processes every choice.
			showPopupDropDown(button_Time, new String[] { "Always", "Specific" });
			break;
		case R.id.button_YesNo:
			showPopupDropDown(button_YesNo, new String[] { "Yes", "No" });
			break;
		case R.id.button_Allow:
			showPopupDropDown(button_Allow,
					new String[] { "Allow All", "Block All" });
			break;
		case R.id.button_Limit:
			showPopupDropDown(button_Limit, new String[] { "1 mb", "3 mb",
					"5 mb", "10 mb", "20 mb" });
			break;
		case R.id.button_NextWC:
			// The choice comes from the button label. Allow All goes to the Category tab, while
			// Block All skips to Download because the Category tab is hidden in that mode.
			strUrlrestrictiontype = button_Allow.getText().toString();
			if (strUrlrestrictiontype.equalsIgnoreCase("Allow All")) {
				urlrestrictiontype = "3";
				tabHost.setCurrentTab(1);
			} else if (strUrlrestrictiontype.equalsIgnoreCase("Block All")) {
				urlrestrictiontype = "4";
				tabHost.setCurrentTab(2);
			}

			break;
		case R.id.button_NextCC:
			// From the Category tab, Next always goes to Download.
			tabHost.setCurrentTab(2);
			break;
		case R.id.btnHourFromUp:
			// Hours wrap within 0 to 23 and minutes within 0 to 59 in the picker helpers.
			numberPickerUpbtnClick(txtHourFrom, 23);
			break;
		case R.id.btnHourFromDown:
			numberPickerDownbtnClick(txtHourFrom, 23);
			break;
		case R.id.btnMinuteFromUp:
			numberPickerUpbtnClick(txtMinuteFrom, 59);
			break;
		case R.id.btnMinuteFromDown:
			numberPickerDownbtnClick(txtMinuteFrom, 59);
			break;
		case R.id.btnHourToUp:
			numberPickerUpbtnClick(txtHourTo, 23);
			break;
		case R.id.btnHourToDown:
			numberPickerDownbtnClick(txtHourTo, 23);
			break;
		case R.id.btnMinuteToUp:
			numberPickerUpbtnClick(txtMinuteTo, 59);
			break;
		case R.id.btnMinuteToDown:
			numberPickerDownbtnClick(txtMinuteTo, 59);
			break;
		case R.id.btnAddAnotherTimeSlot:
			// Disabled while the dialog is open; Set and Cancel re-enable it as long as fewer than
			// seven slots are stored.
			btnAddAnotherTimeSlot.setEnabled(false);
			getCustomDialogResult(-1);
			break;
		default:
			break;
		}
	}

	/**
	 * Steps down with wrap-around: 0 goes to limitValue, 10 goes to "09", and 1 goes to "00". An
	 * empty field is left as it is.
	 */
	public void numberPickerDownbtnClick(EditText editID, int limitValue) {
		if (editID.length() == 0) {
			return;
		}
		if (Integer.parseInt(editID.getText().toString()) == 0) {
			editID.setText("" + limitValue);
		} else {
			if (Integer.parseInt(editID.getText().toString()) - 1 > 9) {
				editID.setText("" + (Integer.parseInt(editID.getText().toString()) - 1));
			} else {
				editID.setText("0"
						+ (Integer.parseInt(editID.getText().toString()) - 1));
			}
		}
		// Moves focus to the changed field with the cursor at its end.
		setFocusNext(editID);
	}

	/**
	 * Steps up with wrap-around: the limit goes back to "00", 8 becomes "09", 9 becomes "10" and
	 * 22 becomes "23". An empty field is left unchanged.
	 */
	public void numberPickerUpbtnClick(EditText editID, int limitValue) {
		if (editID.length() == 0) {
			return;
		}
		if (Integer.parseInt(editID.getText().toString()) == limitValue) {
			editID.setText("00");
		} else {
			if (Integer.parseInt(editID.getText().toString()) + 1 > 9) {
				editID.setText("" + (Integer.parseInt(editID.getText().toString()) + 1));
			} else {
				editID.setText("0"
						+ (Integer.parseInt(editID.getText().toString()) + 1));
			}
		}
		setFocusNext(editID);
	}

	/**
	 * Assembles the form into a JSON array of single-key objects: the time slot type, name and
	 * flags, one web-restriction item per block-list URL, category status, audit, fourteen
	 * category booleans keyed "1" to "14", the content-filter status and one cflist item per
	 * block-list URL. The array ends up under "Policy" in a local object.
	 */
	public void writeJSON() {
		JSONObject timeslot = new JSONObject();
		JSONObject time = new JSONObject();
		JSONObject policymain = new JSONObject();
		JSONObject policy = new JSONObject();
		JSONObject webrestrictct = new JSONObject();
		JSONObject categorystatus = new JSONObject();
		JSONObject category = new JSONObject();
		JSONObject audit = new JSONObject();
		JSONObject auditstatus = new JSONObject();

		JSONObject category_list = new JSONObject();
		JSONObject categoryList = new JSONObject();

		JSONObject contentfilter = new JSONObject();
		JSONObject content_filter = new JSONObject();
		JSONObject cflist = new JSONObject();

		JSONObject excludeprocesses = new JSONObject();
		JSONArray blocklist = new JSONArray();
		JSONArray cflistarray = new JSONArray();
		JSONArray main = new JSONArray();

		try {

			timeslot.put("timeslot", timetype);
			time.put("time", timeslot);
			main.put(time);

			policymain.put("policyname", editTextPolicyName.getText()
					.toString());
			policymain.put("comment", editTextComment.getText().toString());
			policymain.put("showblockpage", showblockpage);
			policymain.put("monitorsearchstring", monitorsearchstring);
			policy.put("policymain", policymain);
			main.put(policy);
			// WEB RESTRICTIONS OBJECT

			for (int i = 0; i < blockURLRecords.size(); i++) {
				JSONObject uiFilterURL = new JSONObject();
				// Every block-list item carries the same restriction type code, "3" or "4".
				uiFilterURL.put("type", urlrestrictiontype);
				uiFilterURL.put("blocklist", blockURLRecords.get(i));
				blocklist.put(uiFilterURL);
			}
			webrestrictct.put("webrestrictions", blocklist);
			main.put(webrestrictct);

			categorystatus.put("ccstatus", ccstatus);
			category.put("Categorystatus", categorystatus);
			main.put(category);

			// The local JSONObject named audit hides the field, so the field's code has to be read
			// through this.audit.
			audit.put("audit", this.audit);
			auditstatus.put("audit", audit);
			main.put(auditstatus);

			category_list.put("1", alcohol.isChecked());
			category_list.put("2", chat.isChecked());
			category_list.put("3", drugs.isChecked());
			category_list.put("4", gambling.isChecked());
			category_list.put("5", games.isChecked());
			category_list.put("6", video.isChecked());
			category_list.put("7", violance.isChecked());
			category_list.put("8", music.isChecked());
			category_list.put("9", email.isChecked());
			category_list.put("10", proxy.isChecked());
			category_list.put("11", jobs.isChecked());
			category_list.put("12", shopping.isChecked());
			category_list.put("13", pornography.isChecked());
			category_list.put("14", social_network.isChecked());
			categoryList.put("category_list", category_list);
			main.put(categoryList);

			contentfilter.put("cfstatus", cfstatus);
			content_filter.put("content_filter", contentfilter);
			main.put(content_filter);

			for (int i = 0; i < blockURLRecords.size(); i++) {
				JSONObject item = new JSONObject();
				item.put("contentfilter", blockURLRecords.get(i));
				cflistarray.put(item);
			}
			cflist.put("cflist", cflistarray);
			main.put(cflist);
			excludeprocesses.put("Policy", main);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the time-slot object is printed and logged; the assembled object is not returned.
		System.out.println(timeslot);
		Log.i("fg", timeslot.toString());
	}

	// SHOW POPUP DROPDOWN
	public void showPopupDropDown(final Button btn, final String[] btnTVText) {
		// inflate the popup layout
		View mainLayout = getLayoutInflater().inflate(
				R.layout.popup_select_group, null);
		listViewSelectValue = (ListView) mainLayout
				.findViewById(R.id.listViewSelectGroup);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.list_item_popup_select_group, btnTVText);
		listViewSelectValue.setAdapter(adapter);
		listViewSelectValue
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The button takes the chosen text, then each comparison below checks that
						// text. Because one handler serves every dropdown, option labels must stay
						// unique across all of them, or two settings would change at once.
						btn.setText(listViewSelectValue.getItemAtPosition(
								position).toString());
						if (listViewSelectValue.getItemAtPosition(position)
								.toString().equalsIgnoreCase("Always")) {
							// Choosing Always only hides the slots; any slots already added stay
							// in timeSlotsArrayList, and reqParameters sends them along with
							// TimeSlotType "1".
							timetype = "1";
							strtimeType = "Always";
							listViewTimeSlots.setVisibility(View.GONE);
							btnAddAnotherTimeSlot.setVisibility(View.GONE);
						}
						if (listViewSelectValue.getItemAtPosition(position)
								.toString().equalsIgnoreCase("Specific")) {
							timetype = "2";
							strtimeType = "Specific";
							listViewTimeSlots.setVisibility(View.VISIBLE);
							btnAddAnotherTimeSlot.setVisibility(View.VISIBLE);
							// Specific opens the time dialog right away as a new slot (-1).
							getCustomDialogResult(-1);
						}
						if (listViewSelectValue.getItemAtPosition(position)
								.toString().equalsIgnoreCase("Yes")) {
							showblockpage = "1";
							strShowblockpage = "Yes";
						}
						if (listViewSelectValue.getItemAtPosition(position)
								.toString().equalsIgnoreCase("No")) {
							showblockpage = "0";
							strShowblockpage = "No";
						}
						if (listViewSelectValue.getItemAtPosition(position)
								.toString().equalsIgnoreCase("Allow All")) {
							urlrestrictiontype = "3";
							strUrlrestrictiontype = "Allow All";
							// Allow All unlocks the filters and unchecks category control, whose
							// listener locks and clears the category boxes again.
							toggleButtonCCS.setEnabled(true);
							toggleButtonCCS.setChecked(false);
							toggleButtonCFStatus.setEnabled(true);
							editTextCFList.setEnabled(true);
							tabHost.getTabWidget().getChildTabViewAt(1)
									.setVisibility(View.VISIBLE);
							textViewAddToBlock.setText("Add to Allow List");
							textViewAddToBlock.setText("Add to Block List");
						}
						if (listViewSelectValue.getItemAtPosition(position)
								.toString().equalsIgnoreCase("Block All")) {
							// Block All unchecks category control and the content filter, so their
							// listeners set ccstatus and cfstatus to "0", and empties the
							// content-filter list so none of it is sent. The Category tab is
							// hidden and the add label says allow list.
							urlrestrictiontype = "4";
							strUrlrestrictiontype = "Block All";
							toggleButtonCCS.setChecked(false);
							toggleButtonCCS.setEnabled(false);
							toggleButtonCFStatus.setChecked(false);
							toggleButtonCFStatus.setEnabled(false);
							editTextCFList.setEnabled(false);
							blockURListCF.clear();
							listViewCFBlockList.setAdapter(new ArrayAdapter<String>(context,
									R.layout.list_item_popup_select_group, blockURListCF));
							Helper.getListViewSize(listViewCFBlockList);
							tabHost.getTabWidget().getChildTabViewAt(1)
									.setVisibility(View.INVISIBLE);
							textViewAddToBlock.setText("Add to Allow List");
						}
						if (listViewSelectValue.getItemAtPosition(position)
								.toString().equalsIgnoreCase("1 mb")) {
							// The label's number becomes the code, for example "10 mb" sends "10".
							downloadsize = "1";
							strDownloadsize = "1 mb";
						}
						if (listViewSelectValue.getItemAtPosition(position)
								.toString().equalsIgnoreCase("3 mb")) {
							downloadsize = "3";
							strDownloadsize = "3 mb";
						}
						if (listViewSelectValue.getItemAtPosition(position)
								.toString().equalsIgnoreCase("5 mb")) {
							downloadsize = "5";
							strDownloadsize = "5 mb";
						}
						if (listViewSelectValue.getItemAtPosition(position)
								.toString().equalsIgnoreCase("10 mb")) {
							downloadsize = "10";
							strDownloadsize = "10 mb";
						}
						if (listViewSelectValue.getItemAtPosition(position)
								.toString().equalsIgnoreCase("20 mb")) {
							downloadsize = "20";
							strDownloadsize = "20 mb";
						}
						if (mWindow != null) {
							mWindow.dismiss(); // dismiss popup
						}
					}
				});
		// Popup width comes from a dimension resource and its height wraps the list; focusable
		// true lets it take touches and key events.
		mWindow = new PopupWindow(
				mainLayout,
				(int) getResources().getDimension(R.dimen.popup_sort_width),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);

		// Older Android versions only close a popup on an outside touch when it has a background,
		// so an empty BitmapDrawable is set.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.showAsDropDown(btn);
	}

	// Show popup Window
	public void showPopupWindow(Context mContext, View view, final String strbtn) {

		View mainLayout = getLayoutInflater().inflate(
				R.layout.block_list_menu_popup_window, null);
		// A new popup for each tap replaces mWindow, so the delete path dismisses this one.
		mWindow = new PopupWindow(
				mainLayout,
				(int) getResources().getDimension(R.dimen.popup_width),
				(int) getResources().getDimension(R.dimen.popup_height), true);
		LinearLayout linearLayoutBlockList = (LinearLayout) mainLayout
				.findViewById(R.id.linearLayoutPopupWindowBg1);
		btnDelete = (Button) mainLayout.findViewById(R.id.btnDeleteFromList);

		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);

		mWindow.setBackgroundDrawable(new BitmapDrawable());
		// showAsDropDown measures the x offset from the anchor's left edge, so this centres the
		// popup on screen only for rows that start at x 0. For example, a 1080-pixel screen and a
		// 400-pixel popup give an offset of 340, shifted up by 15.
		mWindow.showAsDropDown(
				view,
				getWindowManager().getDefaultDisplay().getWidth() / 2
						- (int) getResources()
								.getDimension(R.dimen.popup_width) / 2, -15);

		// isAboveAnchor is true when the system had to place the popup above the row for lack of
		// room, so the background image is chosen to match that side.
		if (mWindow.isAboveAnchor())
			linearLayoutBlockList
					.setBackgroundResource(R.drawable.popup_window_bg_bottom);
		else {
			linearLayoutBlockList
					.setBackgroundResource(R.drawable.popup_window_bg);
		}
	}

	// DISMISS POPUP WINDOW
	public void dismissPopupWindow() {
		if (mWindow != null) {
			mWindow.dismiss();
		}
	}

	/**
	 * Runs on the background thread. It turns fields, lists and widget states into one
	 * addpolicywithparam call and returns a result string: the service's first property, "error"
	 * or "No Policy Name".
	 */
	public String reqParameters() {
		// Create soap Envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
		envelope.setOutputSoapObject(Request);
		// dotNet makes ksoap2 write the request in the form expected by .NET web services.
		envelope.dotNet = true;
		// Each list is a nested SoapObject with one "string" child per entry, the shape of a .NET
		// string array; an empty list sends an element with no children.
		SoapObject newBlockUrlList = new SoapObject(NAMESPACE, "BlockList");
		for (String str : blockURLRecords) {
			newBlockUrlList.addProperty("string", str);
		}
		// Properties are written in the order they are added, so reordering these calls changes
		// the request body.
		Request.addProperty("keyno", keyId);
		Request.addProperty("TimeSlotType", this.timetype);
		SoapObject newTimeSlotList = new SoapObject(NAMESPACE, "timeSlotsArrayList");
		for (String str : timeSlotsArrayList) {
			newTimeSlotList.addProperty("string", str);
		}
		Request.addProperty("TimeSlotList", newTimeSlotList);
		Request.addProperty("PolicyName", this.editTextPolicyName.getText().toString());
		Request.addProperty("PolicyComments", this.editTextComment.getText().toString());
		Request.addProperty("ShowBlockPage", this.showblockpage);
		Request.addProperty("str_search_Mode", this.monitorsearchstring);
		Request.addProperty("PolicyModeType", urlrestrictiontype);
		Request.addProperty("BlockList", newBlockUrlList);
		Request.addProperty("CategoryControlStatus", ccstatus);
		Request.addProperty("CategoryAuditMode", audit);

		// Category Checkbox
		CategoryList.clear();
		if (this.alcohol.isChecked()) {
			CategoryList.add("1");
		}
		if (this.chat.isChecked()) {
			CategoryList.add("2");
		}
		if (this.drugs.isChecked()) {
			CategoryList.add("3");
		}
		if (this.gambling.isChecked()) {
			CategoryList.add("4");
		}
		if (this.pornography.isChecked()) {
			CategoryList.add("5");
		}
		if (this.social_network.isChecked()) {
			CategoryList.add("6");
		}
		if (this.violance.isChecked()) {
			CategoryList.add("7");
		}
		if (this.music.isChecked()) {
			CategoryList.add("8");
		}
		if (this.email.isChecked()) {
			CategoryList.add("9");
		}
		if (this.proxy.isChecked()) {
			CategoryList.add("10");
		}
		if (this.jobs.isChecked()) {
			CategoryList.add("11");
		}
		if (this.shopping.isChecked()) {
			CategoryList.add("13");
		}
		if (this.video.isChecked()) {
			CategoryList.add("99");
		}
		if (this.games.isChecked()) {
			CategoryList.add("98");
		}

		SoapObject newCategoryList = new SoapObject(NAMESPACE, "CategoryList");
		for (String str : CategoryList) {
			newCategoryList.addProperty("string", str);
		}
		Request.addProperty("CategoryList", newCategoryList);
		Request.addProperty("ContentFilterType", cfstatus);

		SoapObject newContentFilterList = new SoapObject(NAMESPACE, "ContentFilterList");
		for (String str : blockURListCF) {
			newContentFilterList.addProperty("string", str);
		}
		Request.addProperty("ContentFilterList", newContentFilterList);
		Request.addProperty("downloadmode", dcstatus);
		Request.addProperty("downloadsize", downloadsize);
		SoapObject newExcludeList = new SoapObject(NAMESPACE, "ExcludeList");
		for (String str : excludeListDC) {
			newExcludeList.addProperty("string", str);
		}
		Request.addProperty("ExcludeList", newExcludeList);
		// FtpModeType is sent as "1" when the FTP box is checked, else "0".
		if (checkBoxftp.isChecked()) {
			this.ftpMode = "1";
		} else {
			this.ftpMode = "0";
		}
		Request.addProperty("FtpModeType", ftpMode);
		SoapObject newAttachExcludeList = new SoapObject(NAMESPACE, "AttachExcludeList1");
		for (String str : excludeListAC) {
			newAttachExcludeList.addProperty("string", str);
		}
		Request.addProperty("AttachExcludeList", newAttachExcludeList);

		Request.addProperty("Net_App_Mode", iacstatus);
		SoapObject newProcessIAC = new SoapObject(NAMESPACE, "netappbList");
		for (String str : processListIAC) {
			newProcessIAC.addProperty("string", str);
		}
		Request.addProperty("netappbList", newProcessIAC);

		SoapObject newExcludeProcess = new SoapObject(NAMESPACE, "ExcludepList");
		for (String str : processListEP) {
			newExcludeProcess.addProperty("string", str);
		}
		Request.addProperty("ExcludepList", newExcludeProcess);
		Request.addProperty("uflag", uflag);
		// Sent as null when the screen was opened without edit data.
		Request.addProperty("pid", this.PolicyId);

		// A blank policy name or a missing account key returns "No Policy Name" with no network
		// traffic; onPostExecute then marks the name field.
		if (!editTextPolicyName.getText().toString().equalsIgnoreCase("") && !keyId.equalsIgnoreCase("")) {
			try {

				HttpTransportSE transport = new HttpTransportSE(URL);
				transport.call(SOAP_ACTION, envelope);

				// A fault body from the service becomes "error"; its fault string is only logged.
				if (envelope.bodyIn instanceof SoapFault) {
					String str = ((SoapFault) envelope.bodyIn).faultstring;
					Log.i("", str);
					strServer = "error";
				} else {
					SoapObject response = (SoapObject) envelope.bodyIn;
					Log.d("WS", String.valueOf(response));
					// After a successful SOAP call, a second plain connection to the same URL with
					// a 5-second connect timeout is made, and the response is read only if it
					// returns HTTP 200. For any other code, strServer keeps its previous value,
					// which is null on the first attempt, and onPostExecute ignores null.
					URL url = new URL(URL);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(5000);
					connection.connect();
					int responseCode = connection.getResponseCode();
					connection.disconnect();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						if (response != null) {
							// The first response property is split on "#" and its second part
							// becomes policyID; for a reply of "Success#42", policyID is "42" and
							// the full string goes back to onPostExecute. A reply without "#"
							// throws, landing in the catch below.
							strServer = response.getProperty(0).toString();
							Log.i("", strServer + "");
							String[] items = strServer.split("#");
							System.out.println("item = " + items[1]);
							policyID = items [1];
						}
					}
				}
			} catch (Exception exception) {
				// Any failure, whether network, parsing or index, becomes "error", which
				// onPostExecute shows as a generic toast.
				exception.printStackTrace();
				strServer = "error";
				Log.i("invalid", exception.toString());
			}
		} else {
			strServer = "No Policy Name";
		}
		return strServer;
	}

	/**
	 * Clears text fields, switches, checkboxes and the backing lists; unchecking the switches
	 * fires their listeners, so their codes return to "0". Time slots and dropdown choices are
	 * left as they are.
	 */
	public void resetAllControls() {
		// AutoCompleteBlockURL
		editTextBlockList.setText("");

		editTextPolicyName.setText("");
		editTextComment.setText("");

		toggleButtonMonitorStr.setChecked(false);

		// CF
		editTextCFList.setText("");

		toggleButtonCCS.setChecked(false);
		toggleButtonAudit.setChecked(false);
		toggleButtonCFStatus.setChecked(false);
		toggleButtonDCStatus.setChecked(false);

		alcohol.setChecked(false);
		chat.setChecked(false);
		drugs.setChecked(false);
		gambling.setChecked(false);
		violance.setChecked(false);
		games.setChecked(false);
		video.setChecked(false);
		music.setChecked(false);
		email.setChecked(false);
		proxy.setChecked(false);
		jobs.setChecked(false);
		shopping.setChecked(false);
		pornography.setChecked(false);
		social_network.setChecked(false);

		editTextDCExclude.setText("");
		checkBoxftp.setChecked(false);

		editTextACExclude.setText("");
		toggleButtonIACStatus.setChecked(false);

		editTextProcessName.setText("");

		editTextExcludeProcessName.setText("");
		blockURLRecords.clear();
		blockURListCF.clear();
		excludeListDC.clear();
		excludeListAC.clear();
		processListIAC.clear();
		processListEP.clear();
		CategoryList.clear();
	}

	@SuppressLint("NewApi")
	public void getCustomDialogResult(final int pos) {
		final Dialog dialog = new Dialog(context);
		View view = getLayoutInflater().inflate(R.layout.ep_custom_time_picker_dialog, null);
		// Rebinds the dialog fields to this new view and fills them with the current time before
		// any stored slot is applied.
		findviewbyIdForCustomDialog(view);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(view);
		if (pos != -1) {
			// Slots are stored as "days#HH MM#HH MM". For example "1000001#08 30#17 45" gives a
			// start of 08:30 and an end of 17:45 on Sunday and Saturday.
			txtHourFrom.setText(timeSlotsArrayList.get(pos).split("#")[1].split(" ")[0]);
			txtMinuteFrom.setText(timeSlotsArrayList.get(pos).split("#")[1].split(" ")[1]);
			txtHourTo.setText(timeSlotsArrayList.get(pos).split("#")[2].split(" ")[0]);
			txtMinuteTo.setText(timeSlotsArrayList.get(pos).split("#")[2].split(" ")[1]);
			setFocusNext(txtHourFrom);
			// Seven '1's tick Repeat, and the day buttons are also set one by one below.
			if(timeSlotsArrayList.get(pos).split("#")[0].equalsIgnoreCase("1111111")) {
				checkBoxRepeatDay.setChecked(true);
			}
			// Index 0 to 6 maps Sunday to Saturday; the default branch runs only for a day string
			// longer than seven characters.
			for (int i = 0; i < timeSlotsArrayList.get(pos).split("#")[0].length(); i++) {
				switch (i) {
				case 0:
					toggleButtonSun.setChecked(setRepeatedDays(timeSlotsArrayList.get(pos).split("#")[0], 0));
					break;
				case 1:
					toggleButtonMon.setChecked(setRepeatedDays(timeSlotsArrayList.get(pos).split("#")[0], 1));
					break;
				case 2:
					toggleButtonTue.setChecked(setRepeatedDays(timeSlotsArrayList.get(pos).split("#")[0], 2));
					break;
				case 3:
					toggleButtonWed.setChecked(setRepeatedDays(timeSlotsArrayList.get(pos).split("#")[0], 3));
					break;
				case 4:
					toggleButtonThu.setChecked(setRepeatedDays(timeSlotsArrayList.get(pos).split("#")[0], 4));
					break;
				case 5:
					toggleButtonFri.setChecked(setRepeatedDays(timeSlotsArrayList.get(pos).split("#")[0], 5));
					break;
				case 6:
					toggleButtonSat.setChecked(setRepeatedDays(timeSlotsArrayList.get(pos).split("#")[0], 6));
					break;
				default:
					toggleButtonSun.setChecked(false);
					toggleButtonMon.setChecked(false);
					toggleButtonTue.setChecked(false);
					toggleButtonWed.setChecked(false);
					toggleButtonThu.setChecked(false);
					toggleButtonFri.setChecked(false);
					toggleButtonSat.setChecked(false);
				}
			}
		}
		
		btnSETTimeSlot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At least one day is required before the times are checked.
				if (!toggleButtonSun.isChecked() && !toggleButtonMon.isChecked() && !toggleButtonTue.isChecked()
						&& !toggleButtonWed.isChecked() && !toggleButtonThu.isChecked()
						&& !toggleButtonFri.isChecked() && !toggleButtonSat.isChecked()) {
					showCustomToast(context, "Please Specify Day");
				} else if (txtHourFrom.length() > 0 && txtMinuteFrom.length() > 0 && txtHourTo.length() > 0
						&& txtMinuteTo.length() > 0) {
					// Start and end that parse to the same hour and minute are rejected.
					if (Integer.parseInt(txtHourFrom.getText().toString()) == Integer.parseInt(txtHourTo.getText().toString())
							&& Integer.parseInt(txtMinuteFrom.getText().toString()) == Integer.parseInt(txtMinuteTo.getText().toString())) {
						showCustomToast(context, "Both Times Can't be Same");
					} else {
						String strHourFrom, strHourTo;
						// Hour From
						if (txtHourFrom.length() > 1) {
							strHourFrom = "" + txtHourFrom.getText().toString();
						} else {
							strHourFrom = "0" + txtHourFrom.getText().toString();
						}
						// Minutes From
						if (txtMinuteFrom.length() > 1) {
							strHourFrom = strHourFrom + " "+ txtMinuteFrom.getText().toString();
						} else {
							strHourFrom = strHourFrom + " 0"+ txtMinuteFrom.getText().toString();
						}
						// Hour To
						if (txtHourTo.length() > 1) {
							strHourTo = "" + txtHourTo.getText().toString();
						} else {
							strHourTo = "0" + txtHourTo.getText().toString();
						}
						// Minutes To
						if (txtMinuteTo.length() > 1) {
							strHourTo = strHourTo + " " + txtMinuteTo.getText().toString();
						} else {
							strHourTo = strHourTo + " 0" + txtMinuteTo.getText().toString();
						}
						// Days as a seven character 0/1 string, Sunday first
						String strDays;
						// A seven-character string with Sunday first; Monday and Wednesday give
						// "0101000".
						strDays = "" + (toggleButtonSun.isChecked() ? "1" : "0");
						strDays = strDays + (toggleButtonMon.isChecked() ? "1" : "0");
						strDays = strDays + (toggleButtonTue.isChecked() ? "1" : "0");
						strDays = strDays + (toggleButtonWed.isChecked() ? "1" : "0");
						strDays = strDays + (toggleButtonThu.isChecked() ? "1" : "0");
						strDays = strDays + (toggleButtonFri.isChecked() ? "1" : "0");
						strDays = strDays + (toggleButtonSat.isChecked() ? "1" : "0");

						if (pos == -1) {
							// An exact duplicate of an existing slot is rejected and the dialog
							// stays open.
							if (timeSlotsArrayList.contains(strDays + "#" + strHourFrom + "#" + strHourTo)) {
								showCustomToast(context, "This Time Slot Is Already Exists, Add Another Time Slot");
							} else {
								// The end must come later on the same day: with equal hours the
								// start minute must be smaller, so 09:50 to 09:10 is invalid, and
								// 22:00 to 06:00 is invalid because slots never cross midnight.
								if (Integer.parseInt(strHourFrom.split(" ")[0]) == Integer.parseInt(strHourTo.split(" ")[0])) {
									if (Integer.parseInt(strHourFrom.split(" ")[1]) < Integer.parseInt(strHourTo.split(" ")[1])) {
										timeSlotsArrayList.add(strDays + "#" + strHourFrom + "#" + strHourTo);
										if(dialog != null) {
											dialog.dismiss();
										}
									} else {
										showCustomToast(context, "Invalid Time Slot");
									}
								} else if(Integer.parseInt(strHourFrom.split(" ")[0]) < Integer.parseInt(strHourTo.split(" ")[0])) {
									timeSlotsArrayList.add(strDays + "#" + strHourFrom + "#" + strHourTo);
									if(dialog != null) {
										dialog.dismiss();
									} 
								} else {
									showCustomToast(context, "Invalid Time Slot");
								}
							}
						} else {
							// The duplicate check also matches the slot being edited, so saving it
							// unchanged shows the "already exists" message.
							if (timeSlotsArrayList.contains(strDays + "#" + strHourFrom + "#" + strHourTo)) {
								showCustomToast(context, "This Time Slot Is Already Exists, Add Another Time Slot");
							} else {
								if (Integer.parseInt(strHourFrom.split(" ")[0]) == Integer.parseInt(strHourTo.split(" ")[0])) {
									if (Integer.parseInt(strHourFrom.split(" ")[1]) < Integer.parseInt(strHourTo.split(" ")[1])) {
										timeSlotsArrayList.set(pos, strDays + "#" + strHourFrom + "#" + strHourTo);

										if(dialog != null) {
											dialog.dismiss();
										}
									} else {
										showCustomToast(context, "Invalid Time Slot");
									}
									
								} else if (Integer.parseInt(strHourFrom.split(" ")[0]) < Integer.parseInt(strHourTo.split(" ")[0])) {
									timeSlotsArrayList.set(pos, strDays + "#" + strHourFrom + "#" + strHourTo);
									if(dialog != null) {
										dialog.dismiss();
									}
								} else {
									showCustomToast(context, "Invalid Time Slot");
								}
							}
						}
					}
				} else {
					showCustomToast(context, "Please Specify Valid Time Slots");
				}
				// Runs after every Set press, valid or not: the cap is rechecked and the list
				// redrawn, while the dialog closes only on the successful branches above.
				if (timeSlotsArrayList.size() >= 7) {
					btnAddAnotherTimeSlot.setEnabled(false);
				} else {
					btnAddAnotherTimeSlot.setEnabled(true);
				}
				fillListView();
			}
		});
		
		// Nothing is saved; the Add button is re-enabled unless seven slots are already stored.
		btnCancel_setTimeSlot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timeSlotsArrayList.size() >= 7) {
					btnAddAnotherTimeSlot.setEnabled(false);
				} else {
					btnAddAnotherTimeSlot.setEnabled(true);
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
				dialog.show();
	}

	public void findviewbyIdForCustomDialog(View view) {
		// The dialog's widgets are stored in class fields, so each new dialog replaces the
		// references held for the previous one.
		btnSETTimeSlot = (Button) view.findViewById(R.id.btnSETTimeSlot);
		btnCancel_setTimeSlot = (Button) view.findViewById(R.id.btnCancel_SET_TimeSlot);
		linearLayoutDays = (LinearLayout) view.findViewById(R.id.linearLayoutDays);
		toggleButtonSun = (ToggleButton) view.findViewById(R.id.toggleButtonSun);
		toggleButtonMon = (ToggleButton) view.findViewById(R.id.toggleButtonMon);
		toggleButtonTue = (ToggleButton) view.findViewById(R.id.toggleButtonTue);
		toggleButtonWed = (ToggleButton) view.findViewById(R.id.toggleButtonWed);
		toggleButtonThu = (ToggleButton) view.findViewById(R.id.toggleButtonThu);
		toggleButtonFri = (ToggleButton) view.findViewById(R.id.toggleButtonFri);
		toggleButtonSat = (ToggleButton) view.findViewById(R.id.toggleButtonSat);
		checkBoxRepeatDay = (CheckBox) view.findViewById(R.id.checkBoxRepeatDay);

		// A click listener, unlike a checked-change listener, is not fired when the day listeners
		// call setChecked on this box. While Repeat sets the days one by one, each day listener
		// unticks Repeat until the seventh day ticks it again.
		checkBoxRepeatDay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					toggleButtonSun.setChecked(true);
					toggleButtonMon.setChecked(true);
					toggleButtonTue.setChecked(true);
					toggleButtonWed.setChecked(true);
					toggleButtonThu.setChecked(true);
					toggleButtonFri.setChecked(true);
					toggleButtonSat.setChecked(true);
				} else {
					toggleButtonSun.setChecked(false);
					toggleButtonMon.setChecked(false);
					toggleButtonTue.setChecked(false);
					toggleButtonWed.setChecked(false);
					toggleButtonThu.setChecked(false);
					toggleButtonFri.setChecked(false);
					toggleButtonSat.setChecked(false);
				}
			}
		});
		// Every day listener keeps Repeat ticked exactly when all seven days are on.
		toggleButtonSun.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(toggleButtonSun.isChecked() && toggleButtonMon.isChecked() && toggleButtonTue.isChecked() && toggleButtonWed.isChecked() && toggleButtonThu.isChecked() && toggleButtonFri.isChecked() && toggleButtonSat.isChecked()) {
							checkBoxRepeatDay.setChecked(true);
						} else {
							checkBoxRepeatDay.setChecked(false);
						}
					}
				});
		toggleButtonMon.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(toggleButtonSun.isChecked() && toggleButtonMon.isChecked() && toggleButtonTue.isChecked() && toggleButtonWed.isChecked() && toggleButtonThu.isChecked() && toggleButtonFri.isChecked() && toggleButtonSat.isChecked()) {
							checkBoxRepeatDay.setChecked(true);
						} else {
							checkBoxRepeatDay.setChecked(false);
						}
					}
				});
		toggleButtonTue.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(toggleButtonSun.isChecked() && toggleButtonMon.isChecked() && toggleButtonTue.isChecked() && toggleButtonWed.isChecked() && toggleButtonThu.isChecked() && toggleButtonFri.isChecked() && toggleButtonSat.isChecked()) {
							checkBoxRepeatDay.setChecked(true);
						} else {
							checkBoxRepeatDay.setChecked(false);
						}
					}
				});
		toggleButtonWed.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(toggleButtonSun.isChecked() && toggleButtonMon.isChecked() && toggleButtonTue.isChecked() && toggleButtonWed.isChecked() && toggleButtonThu.isChecked() && toggleButtonFri.isChecked() && toggleButtonSat.isChecked()) {
							checkBoxRepeatDay.setChecked(true);
						} else {
							checkBoxRepeatDay.setChecked(false);
						}
					}
				});
		toggleButtonThu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(toggleButtonSun.isChecked() && toggleButtonMon.isChecked() && toggleButtonTue.isChecked() && toggleButtonWed.isChecked() && toggleButtonThu.isChecked() && toggleButtonFri.isChecked() && toggleButtonSat.isChecked()) {
							checkBoxRepeatDay.setChecked(true);
						} else {
							checkBoxRepeatDay.setChecked(false);
						}
					}
				});
		toggleButtonFri.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(toggleButtonSun.isChecked() && toggleButtonMon.isChecked() && toggleButtonTue.isChecked() && toggleButtonWed.isChecked() && toggleButtonThu.isChecked() && toggleButtonFri.isChecked() && toggleButtonSat.isChecked()) {
							checkBoxRepeatDay.setChecked(true);
						} else {
							checkBoxRepeatDay.setChecked(false);
						}
					}
				});
		toggleButtonSat.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(toggleButtonSun.isChecked() && toggleButtonMon.isChecked() && toggleButtonTue.isChecked() && toggleButtonWed.isChecked() && toggleButtonThu.isChecked() && toggleButtonFri.isChecked() && toggleButtonSat.isChecked()) {
							checkBoxRepeatDay.setChecked(true);
						} else {
							checkBoxRepeatDay.setChecked(false);
						}
					}
				});
		// Find View by id of Number picker
		btnHourFromUp = (Button) view.findViewById(R.id.btnHourFromUp);
		btnHourFromDown = (Button) view.findViewById(R.id.btnHourFromDown);
		btnMinuteFromUp = (Button) view.findViewById(R.id.btnMinuteFromUp);
		btnMinuteFromDown = (Button) view.findViewById(R.id.btnMinuteFromDown);
		btnHourToUp = (Button) view.findViewById(R.id.btnHourToUp);
		btnHourToDown = (Button) view.findViewById(R.id.btnHourToDown);
		btnMinuteToUp = (Button) view.findViewById(R.id.btnMinuteToUp);
		btnMinuteToDown = (Button) view.findViewById(R.id.btnMinuteToDown);
		txtHourFrom = (EditText) view.findViewById(R.id.txtHourFrom);
		txtMinuteFrom = (EditText) view.findViewById(R.id.txtMinuteFrom);
		txtHourTo = (EditText) view.findViewById(R.id.txtHourTo);
		txtMinuteTo = (EditText) view.findViewById(R.id.txtMinuteTo);

		// Both ends start at the current time, padded to two digits; at 9:05 all fields read "09"
		// and "05". Since start and end match, Set is rejected until one of them changes.
		Calendar curDateTime = Calendar.getInstance();
		txtHourFrom.setText(curDateTime.get(Calendar.HOUR_OF_DAY) > 9 ? ""
				+ curDateTime.get(Calendar.HOUR_OF_DAY)
				: "0" + curDateTime.get(Calendar.HOUR_OF_DAY));
		txtHourTo.setText(curDateTime.get(Calendar.HOUR_OF_DAY) > 9 ? ""
				+ curDateTime.get(Calendar.HOUR_OF_DAY)
				: "0" + curDateTime.get(Calendar.HOUR_OF_DAY));
		txtMinuteFrom.setText(curDateTime.get(Calendar.MINUTE) > 9 ? ""
				+ curDateTime.get(Calendar.MINUTE)
				: "0" + curDateTime.get(Calendar.MINUTE));
		txtMinuteTo.setText(curDateTime.get(Calendar.MINUTE) > 9 ? ""
				+ curDateTime.get(Calendar.MINUTE)
				: "0" + curDateTime.get(Calendar.MINUTE));

		setFocusNext(txtHourFrom);
		// Limit the values of the hour and minute fields
		txtHourFrom.setFilters(new InputFilter[] { new EPInputFilterMinMax("0","23") });
		txtHourTo.setFilters(new InputFilter[] { new EPInputFilterMinMax("0","23") });
		txtMinuteFrom.setFilters(new InputFilter[] { new EPInputFilterMinMax("0","59") });
		txtMinuteTo.setFilters(new InputFilter[] { new EPInputFilterMinMax("0","59") });

		txtHourFrom.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean focused) {
				// Pads a single digit on every focus change, so "7" becomes "07". An empty field is
				// left empty, and Set then asks for valid times.
				if (txtHourFrom.length() > 0 && Integer.parseInt(txtHourFrom.getText().toString()) < 10) {
					txtHourFrom.setText("0"
							+ Integer
									.parseInt(txtHourFrom.getText().toString()));
				}
			}
		});

		txtMinuteFrom.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean focused) {
				if (txtMinuteFrom.length() > 0 && Integer.parseInt(txtMinuteFrom.getText().toString()) < 10) {
					txtMinuteFrom.setText("0"
							+ Integer.parseInt(txtMinuteFrom.getText()
									.toString()));
				}
			}
		});

		txtHourTo.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean focused) {
				if (txtHourTo.length() > 0 && Integer.parseInt(txtHourTo.getText().toString()) < 10) {
					txtHourTo.setText("0"
							+ Integer.parseInt(txtHourTo.getText().toString()));
				}
			}
		});

		txtMinuteTo.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean focused) {
				if (txtMinuteTo.length() > 0 && Integer.parseInt(txtMinuteTo.getText().toString()) < 10) {
					txtMinuteTo.setText("0"
							+ Integer.parseInt(txtMinuteTo.getText()
									.toString()));
				}
			}
		});

		// Next moves from start hour to start minute, then to end hour, then to end minute; Done
		// on the last field returns to the start hour. Returning false keeps the editor's default
		// handling.
		txtHourFrom.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int action,
					KeyEvent event) {
				if (action == EditorInfo.IME_ACTION_NEXT) {
					setFocusNext(txtMinuteFrom);
				}
				return false;
			}
		});

		txtMinuteFrom.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int action,
					KeyEvent event) {
				if (action == EditorInfo.IME_ACTION_NEXT) {
					setFocusNext(txtHourTo);
				}
				return false;
			}
		});

		txtHourTo.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int action,
					KeyEvent event) {
				if (action == EditorInfo.IME_ACTION_NEXT) {
					setFocusNext(txtMinuteTo);
				}
				return false;
			}
		});

		txtMinuteTo.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int action,
					KeyEvent event) {
				if (action == EditorInfo.IME_ACTION_DONE) {
					setFocusNext(txtHourFrom);
				}
				return false;
			}
		});
	}

	// Set toggle button days according to the boolean value
	public boolean setRepeatedDays(String days, int dayIndex) {
		// True when character dayIndex of the day string is '1', with index 0 being Sunday.
		// dayIndex must be below the string length.
		return days.charAt(dayIndex) == '1';
	}

	// This method will set the edit text focus on next edit text
	public void setFocusNext(EditText editText) {
		// Puts the cursor after the last character so new typing appends.
		editText.requestFocus();
		int pos = editText.length();
		Selection.setSelection(editText.getText(), pos);
	}

	public void showCustomToast(Context context, String message) {
		// A plain TextView with a custom background serves as the toast's view, shown centred for
		// the short duration.
		TextView tv = new TextView(context);
		tv.setBackgroundResource(R.drawable.custom_toast_bg);
		tv.setTextColor(Color.WHITE);
		tv.setText(message);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(tv);
		toast.show();
	}

	public void fillListView() {
		// A new adapter over the same list each time redraws the rows after any add, edit or
		// removal.
		listadapterTimeSlots = new EPListAdapterTimeSlots(context,
				timeSlotsArrayList);
		listViewTimeSlots.setAdapter(listadapterTimeSlots);
		Helper.getListViewSize(listViewTimeSlots);
	}

	/**
	 * Yes submits the policy through the same background task; No returns to the Category tab.
	 */
	public void showDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				CorpWebControlCreatePolicy.this);
		alertDialog.setCancelable(true);
		alertDialog
				.setMessage("Do you want to ignore Attachment Control and  Category Control options ?");
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new BackgroundAsyncTask().execute();
					}
				});

		alertDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						tabHost.setCurrentTab(1);
					}
				});
		AlertDialog alertDialogObj = alertDialog.create();
		alertDialogObj.show();
	}
	
	/**
	 * onPreExecute shows progress on the UI thread, doInBackground calls reqParameters off it, and
	 * onPostExecute hides progress and acts on the result string.
	 */
	public class BackgroundAsyncTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EP_CustomProgressDialog.showProgressBar(context, "Loading...", false);
		}
		
		public String longTask() {
			return reqParameters();
		}

		@Override
		protected String doInBackground(String... params) {
			return longTask();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			EP_CustomProgressDialog.dismissProgressBar();
			// Known results: "No Policy Name" flags the name field, results starting with
			// "Success" or "Update" close this screen and open the policy list, and "error" shows
			// a generic toast. Any other string, or null, does nothing more.
			if (result != null) {
				if (result.equalsIgnoreCase("No Policy Name")) {
					Toast.makeText(getApplicationContext(),
							"Please add policy name.", Toast.LENGTH_SHORT)
							.show();
					editTextPolicyName.setError("Please add Policy Name");
				}
				if (result.startsWith("Success")) {
					Toast.makeText(getApplicationContext(), "Policy created Successfully",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context, CorpWebControlPolicyListActivity.class);
					// CLEAR_TOP reuses an existing policy list activity in the back stack and
					// removes anything above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(intent);
				}  
				if (result.startsWith("Update")) {
					Toast.makeText(getApplicationContext(), "Policy Updated Successfully",
							Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(context, CorpWebControlPolicyListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(intent);
				}
				if (result.equalsIgnoreCase("error")) {
					Toast.makeText(getApplicationContext(), "Ohhh...Something went wrong.",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	public int getScreenWidth(Context mContext) {
		// Display width in pixels; the Context parameter is not used.
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	protected void onDestroy() {
		// A tooltip still on screen is closed before the activity goes, so its window is not left
		// attached to a destroyed activity.
		if(tipWindow != null){
			if( tipWindow.isTooltipShown()){
				tipWindow.dismissTooltip();
			}
		}
		super.onDestroy();
	}

	// Verify Toggleable button is checked or not then pass 1 and 0 to backend
	// web service
	public String IsChecked(boolean checkValue) {
		String check;
		if (checkValue) {
			check = "1";
		} else {
			check = "0";
		}
		return check;
	}
}
