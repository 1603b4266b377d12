/*
 * Exercises the device list and each device's user list: applying a policy to all or chosen
 * devices and users, uninstalling a device, removing a user's policy, and the toasts for a missing
 * selection, a refused request or a stopped service. Rows are found by the text in their txtUser
 * cell, and status is read from the resource id the status image was created from. Each action is
 * followed by settle() before its toast and the service's last request are checked. Rows are
 * looked up again after a reload, since the final test shows a reload can replace the row views.
 */
package com.zenrarex.corpwebcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DevicesTest extends AppTest {

	private CorpWebDevicesActivity deviceList() {
		login();
		return fromHome(R.id.btnDeviceList, CorpWebDevicesActivity.class);
	}

	/**
	 * Opens the device list, clicks a device's name cell and opens the screen with the intent that
	 * click started; the user list request then carries that device's id.
	 */
	private CorpWebControlDeviceListActivity users(String device) {
		CorpWebDevicesActivity devices = deviceList();
		row(devices.devicelist_table, device).findViewById(R.id.txtUser).performClick();
		return open(CorpWebControlDeviceListActivity.class, shadowOf(devices).getNextStartedActivity());
	}

	/**
	 * Returns the first row whose txtUser text equals name, or null when none does; callers that
	 * chain findViewById on the result fail on null.
	 */
	private static View row(ViewGroup table, String name) {
		for (int i = 0; i < table.getChildCount(); i++) {
			if (text(table.getChildAt(i), R.id.txtUser).equals(name)) {
				return table.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * setChecked changes only the checked state and does not run a click listener.
	 */
	private static void check(ViewGroup table, String name) {
		((CheckBox) row(table, name).findViewById(R.id.checkBoxUser)).setChecked(true);
	}

	/**
	 * Drawables are compared by the resource id they came from, which tells R.drawable.yes from
	 * R.drawable.no.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.imageViewStatus1)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Confirms the latest alert dialog and lets the resulting request finish before the caller
	 * asserts.
	 */
	private void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void deviceListAppliesPolicyToAllDevices() {
		CorpWebDevicesActivity activity = deviceList();
		assertEquals(5, activity.devicelist_table.getChildCount());
		assertEquals(R.drawable.yes, icon(row(activity.devicelist_table, "RECEPTION")));
		assertEquals(R.drawable.no, icon(row(activity.devicelist_table, "SALES-01")));
		((CheckBox) activity.findViewById(R.id.checkBoxDevice)).setChecked(true);
		activity.findViewById(R.id.button_PolicyName).performClick();
		settle();
		// Position 1 of the fetched policy list is the Lockdown policy, sent as policyid 2.
		activity.listViewSelectValue.performItemClick(null, 1, 0);
		assertEquals("Lockdown", activity.btnPolicyNames.getText().toString());
		activity.findViewById(R.id.buttonApply).performClick();
		settle();
		assertEquals("Policy will be applied to Device within 15 mins", ShadowToast.getTextOfLatestToast());
		assertEquals("2", service.lastRequest("applydevicepolicy.aspx").get("policyid"));
		// The header checkbox selects every row, so all five device ids go out as one
		// comma-separated value.
		assertEquals(5, service.lastRequest("applydevicepolicy.aspx").get("deviceid").split(",").length);
		View reception = row(activity.devicelist_table, "RECEPTION");
		assertTrue(text(reception, R.id.txtAppliedTime).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals(5, activity.devicelist_table.getChildCount());
	}

	@Test
	public void uninstallRemovesDeviceAndLongPressShowsWebLogs() {
		CorpWebDevicesActivity activity = deviceList();
		check(activity.devicelist_table, "WAREHOUSE");
		activity.findViewById(R.id.buttonUninstall).performClick();
		yes();
		assertEquals("Uninstall successful", ShadowToast.getTextOfLatestToast());
		assertEquals("1005", service.lastRequest("uninstalldevice.ashx").get("deviceidlist"));
		assertEquals(4, activity.devicelist_table.getChildCount());
		assertNull(row(activity.devicelist_table, "WAREHOUSE"));
		// The uninstalled device is also gone from the local database, leaving four ids.
		assertEquals(4, activity.databaseHelper.getAllDeviceIds().size());

		// A long press on a row's name shows the web logs button for that device; clicking it
		// starts the log screen with that device's id, 1002, as an extra.
		row(activity.devicelist_table, "RECEPTION").findViewById(R.id.txtUser).performLongClick();
		assertEquals("Show Web Logs", activity.btnShowWebLogs.getText().toString());
		activity.btnShowWebLogs.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CorpWebControlWebStatistics.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("strDeviceID"));
	}

	@Test
	public void deviceUsersGetAndLosePolicies() {
		CorpWebControlDeviceListActivity activity = users("ACCOUNTS-PC");
		assertEquals("1001", service.lastRequest("Userlist.aspx").get("deviceid"));
		View admin = row(activity.devicelist_table, "admin");
		assertEquals("No Policy", text(admin, R.id.txtPolicyName));
		assertEquals(R.drawable.no, icon(admin));
		assertEquals("Office Hours", text(row(activity.devicelist_table, "priya"), R.id.txtPolicyName));

		check(activity.devicelist_table, "admin");
		activity.findViewById(R.id.button_PolicyName).performClick();
		settle();
		activity.listViewSelectValue.performItemClick(null, 1, 0);
		activity.findViewById(R.id.buttonApply).performClick();
		settle();
		assertEquals("Policy will be applied to users within 15 mins.", ShadowToast.getTextOfLatestToast());
		// The apply request sends the checked user's id, 202, under the deviceid key.
		assertEquals("202", service.lastRequest("applypolicy.aspx").get("deviceid"));
		admin = row(activity.devicelist_table, "admin");
		assertEquals("Lockdown", text(admin, R.id.txtPolicyName));
		assertEquals(R.drawable.yes, icon(admin));

		check(activity.devicelist_table, "priya");
		activity.findViewById(R.id.buttonRemove).performClick();
		yes();
		assertEquals("Policy from User Removed Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("201", service.lastRequest("removepolicyfromuser.ashx").get("uid"));
		assertEquals("No Policy", text(row(activity.devicelist_table, "priya"), R.id.txtPolicyName));
		// Removal clears the policy but keeps the user row, so both users remain.
		assertEquals(2, activity.devicelist_table.getChildCount());
	}

	@Test
	public void deviceListRefusesAndReportsErrors() {
		CorpWebDevicesActivity activity = deviceList();
		activity.findViewById(R.id.buttonApply).performClick();
		assertEquals("Please select atleast one Device", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.buttonUninstall).performClick();
		assertEquals("Please select atleast one device", ShadowToast.getTextOfLatestToast());
		check(activity.devicelist_table, "RECEPTION");
		activity.findViewById(R.id.buttonApply).performClick();
		// A device must be chosen before the missing policy is reported, so the checks run in this
		// order.
		assertEquals("Please select Policy to Apply", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.button_PolicyName).performClick();
		settle();
		activity.listViewSelectValue.performItemClick(null, 0, 0);
		// Removing policy 1 from the service after it was picked makes apply fail with the generic
		// error toast, and the table keeps all five rows.
		service.state.policies.remove("1");
		activity.findViewById(R.id.buttonApply).performClick();
		settle();
		assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
		assertEquals(5, activity.devicelist_table.getChildCount());

		service.stop();
		ListView fetched = activity.listViewSelectValue;
		activity.findViewById(R.id.button_PolicyName).performClick();
		// With the service stopped, the policy button builds a new list rather than reusing the
		// fetched one, and it still holds both policies.
		assertNotSame(fetched, activity.listViewSelectValue);
		assertEquals(2, activity.listViewSelectValue.getCount());
		check(activity.devicelist_table, "RECEPTION");
		activity.findViewById(R.id.buttonUninstall).performClick();
		yes();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		assertEquals(5, activity.devicelist_table.getChildCount());
	}

	@Test
	public void usersShowStoredPolicyNamesWhenOffline() {
		// Gives one user on the service a policy id that no listed policy has, before the user
		// list is loaded.
		service.state.users.get(1).policyId = "7";
		CorpWebControlDeviceListActivity activity = users("ACCOUNTS-PC");
		check(activity.devicelist_table, "admin");
		activity.findViewById(R.id.button_PolicyName).performClick();
		settle();
		activity.listViewSelectValue.performItemClick(null, 1, 0);
		// Removing the picked policy from the service makes apply fail with the generic error.
		service.state.policies.remove("2");
		activity.findViewById(R.id.buttonApply).performClick();
		settle();
		assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());

		View before = row(activity.devicelist_table, "admin");
		service.stop();
		check(activity.devicelist_table, "priya");
		activity.findViewById(R.id.buttonRemove).performClick();
		yes();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		// The offline removal still rebuilds the table with new row views, and those views show
		// the same policy names as before the failed calls.
		assertNotSame(before, row(activity.devicelist_table, "admin"));
		assertEquals("No Policy", text(row(activity.devicelist_table, "admin"), R.id.txtPolicyName));
		assertEquals("Office Hours", text(row(activity.devicelist_table, "priya"), R.id.txtPolicyName));
	}
}
