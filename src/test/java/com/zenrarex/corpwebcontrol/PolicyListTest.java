/*
 * Checks the policy list: rows come from the service and are also stored locally, ticked or all
 * policies are deleted after confirmation, stored names are shown offline, and toasts appear when
 * a policy has been removed from the service some other way. Rows are read by their
 * txtPolicy_Details text and selected by clicking their checkbox.
 */
package com.zenrarex.corpwebcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zenrarex.corpwebcontrol.service.ServiceState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PolicyListTest extends AppTest {

	private static List<String> names(CorpWebControlPolicyListActivity a) {
		TableLayout table = a.findViewById(R.id.policylist_table);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < table.getChildCount(); i++) {
			names.add(((TextView) table.getChildAt(i).findViewById(R.id.txtPolicy_Details)).getText().toString());
		}
		return names;
	}

	private static void tick(CorpWebControlPolicyListActivity a, int row) {
		TableLayout table = a.findViewById(R.id.policylist_table);
		// Clicks the checkbox rather than setting it, so any click listener runs as it would for a
		// user tap.
		table.getChildAt(row).findViewById(R.id.checkBoxPolicy).performClick();
	}

	private void deleteAnswerYes(CorpWebControlPolicyListActivity a) {
		a.findViewById(R.id.btnDeletePolicy).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void listsPoliciesAndDeletesSelected() {
		login();
		CorpWebControlPolicyListActivity a = fromHome(R.id.btnPolicyList, CorpWebControlPolicyListActivity.class);
		assertEquals(List.of("Office Hours", "Lockdown"), names(a));
		// After loading, the static databaseHelper holds the same two names in the same order.
		assertEquals(List.of("Office Hours", "Lockdown"), CorpWebControlPolicyListActivity.databaseHelper.getPolicyNames());
		tick(a, 0);
		deleteAnswerYes(a);
		// Deleting the first row sends its id 1 together with the logged-in key as keyno.
		assertEquals("1", service.lastRequest("removepolicy.aspx").get("pid"));
		assertEquals("KEY-1001", service.lastRequest("removepolicy.aspx").get("keyno"));
		assertEquals("Policy Deleted Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("Lockdown"), names(a));
	}

	@Test
	public void selectAllDeletesEveryPolicy() {
		login();
		CorpWebControlPolicyListActivity a = open(CorpWebControlPolicyListActivity.class);
		a.findViewById(R.id.btnDeletePolicy).performClick();
		assertEquals("Please select Policy", ShadowToast.getTextOfLatestToast());
		// The select-all box checks every row, so the delete sends both ids joined as 1,2.
		a.findViewById(R.id.checkBoxAllPolicies).performClick();
		TableLayout table = a.findViewById(R.id.policylist_table);
		assertTrue(((CheckBox) table.getChildAt(1).findViewById(R.id.checkBoxPolicy)).isChecked());
		deleteAnswerYes(a);
		assertEquals("1,2", service.lastRequest("removepolicy.aspx").get("pid"));
		assertEquals(List.of(), names(a));
	}

	@Test
	public void offlineShowsStoredPolicies() {
		login();
		open(CorpWebControlPolicyListActivity.class);
		// A policy the service cannot list makes it answer with an error page, not JSON.
		service.state.policies.put("3", new ServiceState.Policy());
		// Reopening with the added policy makes the load fail, which shows the cannot-connect
		// toast.
		open(CorpWebControlPolicyListActivity.class);
		assertEquals("Couldn't connect to server.", ShadowToast.getTextOfLatestToast());
		service.stop();
		CorpWebControlPolicyListActivity a = open(CorpWebControlPolicyListActivity.class);
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		// With the service stopped, the list still shows the two names stored by earlier loads.
		assertEquals(List.of("Office Hours", "Lockdown"), names(a));
	}

	@Test
	public void deletePolicyRemovesTheRowStoredAtThatTime() {
		login();
		open(CorpWebControlPolicyListActivity.class);
		DatabaseHelper db = CorpWebControlPolicyListActivity.databaseHelper;
		// Inserts a row with a known time stamp, then deletes by that stamp; only the two fetched
		// policies remain.
		db.insertPolicy("KEY-1001", "3", "", "Old", "", "20200101_000000", "0", "", "3");
		db.DeletePolicy("20200101_000000", 0);
		assertEquals(List.of("Office Hours", "Lockdown"), db.getPolicyNames());
	}

	@Test
	public void policyRemovedElsewhereGivesToasts() {
		login();
		CorpWebControlPolicyListActivity a = open(CorpWebControlPolicyListActivity.class);
		service.state.policies.remove("2");
		TableLayout table = a.findViewById(R.id.policylist_table);
		// A long press on the second row and a tap on edit fetch a policy that the service no
		// longer has.
		table.getChildAt(1).performLongClick();
		a.btnEdit.performClick();
		settle();
		assertEquals("Couldn't connect to server.", ShadowToast.getTextOfLatestToast());
		tick(a, 1);
		deleteAnswerYes(a);
		// Deleting that policy fails as well, with the generic error toast.
		assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
	}
}
