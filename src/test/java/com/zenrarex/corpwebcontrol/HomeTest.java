/*
 * Checks the home screen: the key and firm it shows, the devices it writes to the
 * CorpWebControlInfo database, the expiry warning and the handling of an expired key, the screen
 * each button opens, the bundled help page, and the profile and log-out menu entries. Stored
 * values are read from the KC_FILE_NAME preferences, and each step's result is read from the
 * latest toast, alert or dialog.
 */
package com.zenrarex.corpwebcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	private SharedPreferences prefs() {
		return context().getSharedPreferences(KC_Contants.KC_FILE_NAME, Context.MODE_PRIVATE);
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Clicks a view and asserts that the next started activity is the given screen, returning its
	 * intent so callers can check extras or open the screen with it.
	 */
	private Intent click(Activity activity, int id, Class<?> screen) {
		activity.findViewById(id).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private CorpWebControlHomeActivity home() {
		return open(CorpWebControlHomeActivity.class);
	}

	/**
	 * The option image opens a list in which position 0 is the profile and position 1 is log out.
	 */
	private void pick(CorpWebControlHomeActivity activity, int item) {
		activity.findViewById(R.id.imageViewOption).performClick();
		activity.listViewSelectValue.performItemClick(null, item, item);
	}

	@Test
	public void showsKeyAndFirmAndStoresDevices() {
		login();
		View screen = home().getWindow().getDecorView();
		// A normal login raises no alert on the home screen.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("KEY-1001 Example Firm", text(screen, R.id.textViewCWCKey) + " " + text(screen, R.id.textViewFirm));
		assertEquals("KEY-1001", service.lastRequest("devicepage.aspx").get("keyid"));
		// Opens the database file directly, read-only, to see exactly what the activity wrote.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("CorpWebControlInfo").getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		// All five devices are stored with their id and On or Off status.
		assertEquals("ACCOUNTS-PC 1001 On,RECEPTION 1002 On,SALES-01 1003 Off,DESIGN-LAB 1004 On,WAREHOUSE 1005 Off",
				DatabaseUtils.stringForQuery(db, "SELECT group_concat(DeviceName || ' ' || DeviceID || ' ' || Status, ',')"
						+ " FROM DeviceList", null));
		db.close();
	}

	@Test
	public void warnsBeforeExpiryAndClearsAnExpiredKey() {
		// The value passed to login changes the stored expiry: with 10 the screen warns and still
		// shows the key, and with -1 it reports the key expired.
		login(10);
		View screen = home().getWindow().getDecorView();
		assertEquals("This Lic key is expiring soon...Expiry Date :" + prefs().getString("expiryDate", ""), alert());
		assertEquals("KEY-1001", text(screen, R.id.textViewCWCKey));
		login(-1);
		CorpWebControlHomeActivity activity = home();
		assertEquals("Your Key has been expired.", alert());
		// An expired key removes the stored password and expiry date and blanks the key text.
		assertFalse(prefs().contains("password") || prefs().contains("expiryDate"));
		assertEquals("", text(activity.getWindow().getDecorView(), R.id.textViewCWCKey));
		// Confirming the expiry alert finishes the home activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noServerSaysNoInternet() {
		login();
		service.stop();
		home();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buttonsOpenEveryScreen() {
		login();
		CorpWebControlHomeActivity activity = home();
		// ids and screens are parallel arrays: the button at index i must start the screen at the
		// same index.
		int[] ids = { R.id.btnCreatePolicy, R.id.btnDeviceList, R.id.btnPolicyList, R.id.btnWebStatistics,
				R.id.btnWebHits, R.id.btnDashboard, R.id.btnDaywiseReports, R.id.btnContact };
		Class<?>[] screens = { CorpWebControlCreatePolicy.class, CorpWebDevicesActivity.class,
				CorpWebControlPolicyListActivity.class, CorpWebControlDevices.class, CorpWebControlWebsiteHits.class,
				CorpWebControlDashboard.class, CorpWebControlDaywiseReports.class,
				CorpWebControlContactDetailsActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(activity, ids[i], screens[i]);
		}
	}

	@Test
	public void helpButtonLoadsBundledHelp() throws Exception {
		login();
		Intent help = click(home(), R.id.btnHelp, CorpWebControlHelpActivity.class);
		WebView web = open(CorpWebControlHelpActivity.class, help).findViewById(R.id.webView1);
		assertEquals("file:///android_asset/corpwebhelp.html", shadowOf(web).getLastLoadedUrl());
		// Opening the asset confirms that the help file the web view loads is bundled, because
		// open throws if it is absent.
		context().getAssets().open("corpwebhelp.html").close();
	}

	@Test
	public void profileShowsStoredLoginAndLogOutClearsIt() {
		login();
		CorpWebControlHomeActivity activity = home();
		pick(activity, 0);
		Dialog profile = ShadowDialog.getLatestDialog();
		View view = profile.getWindow().getDecorView();
		assertEquals("KEY-1001 " + prefs().getString("expiryDate", "") + " Pat Admin pat@firm.example 5550100999",
				String.join(" ", text(view, R.id.textView_KeyID), text(view, R.id.textView_ExpiryDate),
						text(view, R.id.textView_ContactPerson), text(view, R.id.textView_Email),
						text(view, R.id.textView_MobileNo)));
		view.findViewById(R.id.btnOK).performClick();
		assertFalse(profile.isShowing());
		pick(activity, 1);
		// Log out empties every preference, deletes the database file, finishes the activity,
		// starts the login screen and shows a toast.
		assertTrue(prefs().getAll().isEmpty());
		assertFalse(context().getDatabasePath("CorpWebControlInfo").exists());
		assertTrue(activity.isFinishing());
		assertEquals(CorpWebControlLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Logged Out", ShadowToast.getTextOfLatestToast());
	}
}
