/*
 * Drives the policy create/edit screen through its widgets and checks what it sends to
 * policyService.asmx, what WebServiceStandIn then stores, and what the screen shows when the
 * policy is reopened. A policy is opened either fresh with create() or from the policy list with
 * edit(). type and times fill fields, while pick and save also call settle(), so the screen's
 * background calls and their callbacks finish before the assertions run.
 */
package com.zenrarex.corpwebcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zenrarex.corpwebcontrol.service.WebServiceStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CreatePolicyTest extends AppTest {

	// The policy's switches, which an edit saved unchanged sends back as they were loaded.
	private static final String[] SWITCHES = { "str_search_Mode", "CategoryControlStatus", "CategoryAuditMode",
			"ContentFilterType", "downloadmode", "Net_App_Mode" };

	/**
	 * Logs in first because the saved request carries the stored key id, which
	 * createsPolicyAndReturnsToList checks as keyno "KEY-1001".
	 */
	private CorpWebControlCreatePolicy create() {
		login();
		return open(CorpWebControlCreatePolicy.class);
	}

	/**
	 * Needs an earlier login() in the same test, as every caller has. Long-presses each list row
	 * whose policy name equals name, so with several matches each is pressed in turn, then taps
	 * Edit.
	 */
	private CorpWebControlCreatePolicy edit(String name) {
		CorpWebControlPolicyListActivity list = open(CorpWebControlPolicyListActivity.class);
		TableLayout table = list.findViewById(R.id.policylist_table);
		for (int i = 0; i < table.getChildCount(); i++) {
			if (name.equals(text(table.getChildAt(i), R.id.txtPolicy_Details))) {
				table.getChildAt(i).performLongClick();
			}
		}
		list.btnEdit.performClick();
		// Work queued by the Edit button must finish before the started intent is read and the
		// edit screen is opened from it.
		settle();
		return open(CorpWebControlCreatePolicy.class, shadowOf(list).getNextStartedActivity());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Opens the dropdown behind a button, then clicks index item in the screen's shared value
	 * list. A null view is enough for performItemClick.
	 */
	private void pick(CorpWebControlCreatePolicy a, int button, int item) {
		a.findViewById(button).performClick();
		a.listViewSelectValue.performItemClick(null, item, item);
		settle();
	}

	/**
	 * Returns the parameters of the latest policyService.asmx request. When none has been sent,
	 * this is null, which saveErrorsBecomeToasts checks after a refused save.
	 */
	private Map<String, String> save(CorpWebControlCreatePolicy a) {
		a.findViewById(R.id.button_AddPolicy).performClick();
		settle();
		return service.lastRequest("policyService.asmx");
	}

	/**
	 * A toast built with its own TextView is read from that view; otherwise the text the shadow
	 * recorded is used.
	 */
	private static String toast() {
		View v = ShadowToast.getLatestToast().getView();
		return v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Takes exactly four strings in the order hour-from, minute-from, hour-to, minute-to; for
	 * example "09","00","17","30" means 09:00 to 17:30. Fewer than four strings throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void times(CorpWebControlCreatePolicy a, String... hhmmhhmm) {
		EditText[] fields = { a.txtHourFrom, a.txtMinuteFrom, a.txtHourTo, a.txtMinuteTo };
		for (int i = 0; i < 4; i++) {
			fields[i].setText(hhmmhhmm[i]);
		}
	}

	/**
	 * Toggles the repeat-every-day box before setting the times and confirming, so the slot covers
	 * every day only while that box starts out unchecked.
	 */
	private void everyDaySlot(CorpWebControlCreatePolicy a, String... hhmmhhmm) {
		a.checkBoxRepeatDay.performClick();
		times(a, hhmmhhmm);
		a.btnSETTimeSlot.performClick();
		settle();
	}

	@Test
	public void createsPolicyAndReturnsToList() {
		login();
		CorpWebControlCreatePolicy a = fromHome(R.id.btnCreatePolicy, CorpWebControlCreatePolicy.class);
		type(a, R.id.editTextPolicyName, "Interns");
		type(a, R.id.editTextBlockList, "www.reddit.com");
		a.findViewById(R.id.button_AddToBlock).performClick();
		Map<String, String> sent = save(a);
		assertEquals("KEY-1001", sent.get("keyno"));
		assertEquals("www.reddit.com", sent.get("BlockList"));
		// The service stores the new policy under id "3".
		assertEquals("Interns", service.state.policies.get("3").fields.get("PolicyName"));
		assertEquals("Policy created Successfully", toast());
		assertTrue(a.isFinishing());
		assertEquals(CorpWebControlPolicyListActivity.class.getName(),
				shadowOf((Activity) a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listsRefuseBlanksAndDuplicatesAndDeleteViaPopup() {
		CorpWebControlCreatePolicy a = create();
		type(a, R.id.editTextPolicyName, "Lists");
		// Each row holds a tab index, an entry field, its Add button and the list it fills. Tab 0
		// holds the block list, tab 1 the content filter list, and tab 2 the four exclude and
		// process lists.
		int[][] lists = { { 0, R.id.editTextBlockList, R.id.button_AddToBlock, R.id.listViewBlockList },
				{ 1, R.id.editTextCFList, R.id.buttonCFAdd, R.id.listViewCFBlockList },
				{ 2, R.id.editTextDCExclude, R.id.button_AddExclude, R.id.listViewDCExcludeList },
				{ 2, R.id.editTextACExclude, R.id.button_AddACExclude, R.id.listViewACExcludeList },
				{ 2, R.id.editTextProcessName, R.id.button_AddProcess, R.id.listViewInternetApplicationBlockedList },
				{ 2, R.id.editTextExcludeProcessName, R.id.button_AddExcludeProcess,
						R.id.listViewEPInternetApplicationBlockedList } };
		for (int[] l : lists) {
			a.getTabHost().setCurrentTab(l[0]);
			// Only two of the five entries must stay. " first " must be taken as a duplicate of
			// "first", and "" and "  " must be refused as blank, which leaves the two rows
			// asserted below.
			for (String s : new String[] { "first", " first ", "", "  ", "second" }) {
				type(a, l[1], s);
				a.findViewById(l[2]).performClick();
			}
			settle();
			ListView view = a.findViewById(l[3]);
			assertEquals(2, view.getChildCount());
			// Row 0 is "first"; deleting it leaves "second", so every list must be sent as exactly
			// "second".
			view.performItemClick(view.getChildAt(0), 0, 0);
			a.btnDelete.performClick();
			settle();
			assertEquals(1, view.getChildCount());
		}
		Map<String, String> sent = save(a);
		for (String key : new String[] { "BlockList", "ContentFilterList", "ExcludeList", "AttachExcludeList",
				"netappbList", "ExcludepList" }) {
			assertEquals(key, "second", sent.get(key));
		}
	}

	@Test
	public void longBlockListShowsEveryRow() {
		CorpWebControlCreatePolicy a = create();
		for (int i = 1; i <= 12; i++) {
			type(a, R.id.editTextBlockList, "site" + i + ".example");
			a.findViewById(R.id.button_AddToBlock).performClick();
		}
		settle();
		ListView list = a.findViewById(R.id.listViewBlockList);
		// ListView children are only the rows laid out, so 12 children means the list was sized
		// tall enough to hold every row.
		assertEquals(12, list.getChildCount());
		assertEquals("site12.example", ((TextView) list.getChildAt(11)).getText().toString());
	}

	@Test
	public void categoryCodesAndDropdownsAreSentAndRestoredOnEdit() {
		CorpWebControlCreatePolicy a = create();
		type(a, R.id.editTextPolicyName, "Codes");
		// Index 1 of the yes/no list must show "No" and be sent as ShowBlockPage 0. Index 3 of the
		// limit list must show "10 mb" and be sent as downloadsize 10. The edit screen must show
		// both labels again.
		pick(a, R.id.button_YesNo, 1);
		pick(a, R.id.button_Limit, 3);
		a.findViewById(R.id.toggleButtonCCS).performClick();
		int[] boxes = { R.id.checkBoxAlcohol, R.id.checkBoxChat, R.id.checkBoxDrugs, R.id.checkBoxGambling,
				R.id.checkBoxPornography, R.id.checkBoxSocialNetworking, R.id.checkBoxViolence, R.id.checkBoxMusic,
				R.id.checkBoxEMail, R.id.checkBoxProxy, R.id.checkBoxJobs, R.id.checkBoxShopping,
				R.id.checkBoxVideo, R.id.checkBoxGames };
		// Clicks boxes 0, 2, 4 through 12, seven in all. They must be sent as "1,3,5,7,9,11,99",
		// and only those boxes may be checked after reloading.
		for (int i = 0; i < boxes.length; i += 2) {
			a.findViewById(boxes[i]).performClick();
		}
		Map<String, String> sent = save(a);
		assertEquals("1,3,5,7,9,11,99", sent.get("CategoryList"));
		assertEquals("1", sent.get("CategoryControlStatus"));
		assertEquals("0", sent.get("ShowBlockPage"));
		assertEquals("10", sent.get("downloadsize"));

		CorpWebControlCreatePolicy e = edit("Codes");
		for (int i = 0; i < boxes.length; i++) {
			assertEquals("box " + i, i % 2 == 0, ((CheckBox) e.findViewById(boxes[i])).isChecked());
		}
		assertEquals("No", text(e.getWindow().getDecorView(), R.id.button_YesNo));
		assertEquals("10 mb", text(e.getWindow().getDecorView(), R.id.button_Limit));
	}

	@Test
	public void blockAllHidesCategoryTab() {
		CorpWebControlCreatePolicy a = create();
		type(a, R.id.editTextPolicyName, "Closed");
		a.getTabHost().setCurrentTab(1);
		type(a, R.id.editTextCFList, "casino");
		a.findViewById(R.id.buttonCFAdd).performClick();
		settle();
		a.getTabHost().setCurrentTab(0);
		// Picking item 1 and then item 0 of the Allow dropdown switches the mode on and off again.
		// The "casino" entry added above must be gone from the content filter list afterwards.
		pick(a, R.id.button_Allow, 1);
		pick(a, R.id.button_Allow, 0);
		a.getTabHost().setCurrentTab(1);
		settle();
		assertEquals(0, ((ListView) a.findViewById(R.id.listViewCFBlockList)).getChildCount());
		a.getTabHost().setCurrentTab(0);
		pick(a, R.id.button_Allow, 1);
		// In this mode tab 1 is hidden and the category toggle is disabled. Next on tab 0 must
		// land on tab 2, skipping the hidden tab.
		assertEquals(View.INVISIBLE, a.getTabWidget().getChildTabViewAt(1).getVisibility());
		assertFalse(a.findViewById(R.id.toggleButtonCCS).isEnabled());
		assertEquals("Add to Allow List", text(a.getWindow().getDecorView(), R.id.textViewAddToBlock));
		a.findViewById(R.id.button_NextWC).performClick();
		assertEquals(2, a.getTabHost().getCurrentTab());
		assertEquals("4", save(a).get("PolicyModeType"));

		// Edits the "Lockdown" policy held by the service, which must open in the same mode and,
		// saved unchanged, send every switch and ShowBlockPage as 0.
		CorpWebControlCreatePolicy e = edit("Lockdown");
		assertEquals(View.INVISIBLE, e.getTabWidget().getChildTabViewAt(1).getVisibility());
		assertFalse(e.findViewById(R.id.toggleButtonCCS).isEnabled());
		assertEquals("Add to Allow List", text(e.getWindow().getDecorView(), R.id.textViewAddToBlock));
		Map<String, String> sent = save(e);
		assertEquals("4", sent.get("PolicyModeType"));
		assertEquals("0", sent.get("ShowBlockPage"));
		for (String s : SWITCHES) {
			assertEquals(s, "0", sent.get(s));
		}
	}

	@Test
	public void saveErrorsBecomeToasts() {
		CorpWebControlCreatePolicy a = create();
		// The FTP box is clicked once here and once before the last save, so it ends in its
		// starting state and must be sent as FtpModeType 0.
		a.findViewById(R.id.checkBoxFTP).performClick();
		save(a);
		assertEquals("Please add policy name.", toast());
		// A save without a name is refused on the screen, before any request is sent.
		assertNull(service.lastRequest("policyService.asmx"));
		type(a, R.id.editTextPolicyName, "Offline");
		service.stop();
		save(a);
		// When the server is unreachable, the screen shows a generic toast and stays open so the
		// user can save again.
		assertEquals("Ohhh...Something went wrong.", toast());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.checkBoxFTP).performClick();
		// The new service is assigned to the field, so AppTest's stopService stops it and checks
		// its requests.
		service = WebServiceStandIn.start();
		assertEquals("0", save(a).get("FtpModeType"));
	}

	@Test
	public void helpIconsShowTheirOwnTextUntilScreenLeft() {
		login();
		// A controller is used instead of open() so the test can later pause, stop and destroy the
		// activity.
		ActivityController<CorpWebControlCreatePolicy> c = Robolectric.buildActivity(CorpWebControlCreatePolicy.class)
				.setup();
		c.get().findViewById(R.id.imageViewHelp).performClick();
		// Both help icons share this one popup: after the first tip is dismissed, the second
		// icon's text must appear in the same PopupWindow.
		PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(c.get().getString(R.string.help_policy), ((TextView) tip.getContentView()).getText().toString());
		tip.dismiss();
		c.get().findViewById(R.id.imageViewHelpWebRestrictions).performClick();
		assertEquals(c.get().getString(R.string.help_web_restrictions), ((TextView) tip.getContentView()).getText().toString());
		assertTrue(tip.isShowing());
		// Leaving the screen must close a tooltip that is still showing.
		c.pause().stop().destroy();
		assertFalse(tip.isShowing());
	}

	@Test
	public void specificTimeSlotIsListedAndSent() {
		CorpWebControlCreatePolicy a = create();
		type(a, R.id.editTextPolicyName, "Work hours");
		// Item 1 of the time dropdown selects specific time slots, which must be sent as
		// TimeSlotType 2.
		pick(a, R.id.button_Time, 1);
		for (View day : Arrays.asList(a.toggleButtonMon, a.toggleButtonTue, a.toggleButtonWed, a.toggleButtonThu,
				a.toggleButtonFri)) {
			day.performClick();
		}
		times(a, "09", "00", "17", "30");
		a.btnSETTimeSlot.performClick();
		settle();
		// A valid slot closes the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View row = ((ListView) a.findViewById(R.id.listViewTimeSlots)).getChildAt(0);
		assertEquals("Time 1 :=  09 : 00 AM To 05 : 30 PM", text(row, R.id.textViewTimeSlotStartAndEnd));
		assertEquals("Mon, Tue, Wed, Thu, Fri", text(row, R.id.textViewRepeatDaysText));
		Map<String, String> sent = save(a);
		assertEquals("2", sent.get("TimeSlotType"));
		// The slot is packed as seven day flags, here "0111110" with Monday to Friday set, then
		// "HH mm" for the start and for the end, joined by "#".
		assertEquals("0111110#09 00#17 30", sent.get("TimeSlotList"));

		CorpWebControlCreatePolicy e = edit("Work hours");
		row = ((ListView) e.findViewById(R.id.listViewTimeSlots)).getChildAt(0);
		assertEquals("Time 1 :=  09 : 00 AM To 05 : 30 PM", text(row, R.id.textViewTimeSlotStartAndEnd));
		sent = save(e);
		assertEquals("2", sent.get("TimeSlotType"));
		assertEquals("0111110#09 00#17 30", sent.get("TimeSlotList"));
	}

	@Test
	public void timeSlotDialogRules() {
		CorpWebControlCreatePolicy a = create();
		pick(a, R.id.button_Time, 1);
		a.btnSETTimeSlot.performClick();
		assertEquals("Please Specify Day", toast());
		a.checkBoxRepeatDay.performClick();
		assertTrue(a.toggleButtonSun.isChecked() && a.toggleButtonSat.isChecked());
		// The dialog's default start and end are equal, so the first try with days set is refused
		// as the same time.
		a.btnSETTimeSlot.performClick();
		assertEquals("Both Times Can't be Same", toast());
		// An end before the start is refused: 10:15 is before 10:30, and 10:59 is before 11:00.
		// The dialog stays open for correction.
		times(a, "10", "30", "10", "15");
		a.btnSETTimeSlot.performClick();
		assertEquals("Invalid Time Slot", toast());
		times(a, "11", "00", "10", "59");
		a.btnSETTimeSlot.performClick();
		assertEquals("Invalid Time Slot", toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The hour field refuses an edit that would give 25, so it keeps "2".
		a.txtHourTo.setText("2");
		a.txtHourTo.append("5");
		assertEquals("2", a.txtHourTo.getText().toString());
		times(a, "23", "00", "09", "59");
		List<String> seen = new ArrayList<>();
		// Each entry records the four fields after one click, starting from 23:00-09:59. Hour-from
		// wraps from 23 up to 00 and back down to 23. Minute-from wraps from 00 down to 59 and
		// back up to 00. Hour-to goes from 09 up to 10 and back. Minute-to wraps from 59 up to 00
		// and back down to 59.
		for (View b : Arrays.asList(a.btnHourFromUp, a.btnHourFromDown, a.btnMinuteFromDown, a.btnMinuteFromUp,
				a.btnHourToUp, a.btnHourToDown, a.btnMinuteToUp, a.btnMinuteToDown)) {
			b.performClick();
			seen.add(a.txtHourFrom.getText() + ":" + a.txtMinuteFrom.getText() + "-" + a.txtHourTo.getText() + ":"
					+ a.txtMinuteTo.getText());
		}
		assertEquals(Arrays.asList("00:00-09:59", "23:00-09:59", "23:59-09:59", "23:00-09:59", "23:00-10:59",
				"23:00-09:59", "23:00-09:00", "23:00-09:59"), seen);

		// Hour-from is left empty while focus moves away and its up button is pressed; the set
		// button must still refuse the slot.
		a.txtHourFrom.requestFocus();
		a.txtHourFrom.setText("");
		a.txtMinuteFrom.requestFocus();
		a.btnHourFromUp.performClick();
		a.btnSETTimeSlot.performClick();
		assertEquals("Please Specify Valid Time Slots", toast());

		times(a, "12", "00", "13", "05");
		a.btnSETTimeSlot.performClick();
		settle();
		View row = ((ListView) a.findViewById(R.id.listViewTimeSlots)).getChildAt(0);
		// A start at 12:00 must be shown as PM, and 13:05 as 01:05 PM.
		assertEquals("Time 1 :=  12 : 00 PM To 01 : 05 PM", text(row, R.id.textViewTimeSlotStartAndEnd));
		assertEquals("Sun, Mon, Tue, Wed, Thu, Fri, Sat", text(row, R.id.textViewRepeatDaysText));
		// The same every-day slot added again must be refused, with the dialog left open.
		a.btnAddAnotherTimeSlot.performClick();
		everyDaySlot(a, "12", "00", "13", "05");
		assertEquals("This Time Slot Is Already Exists, Add Another Time Slot", toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void atMostSevenTimeSlots() {
		CorpWebControlCreatePolicy a = create();
		pick(a, R.id.button_Time, 1);
		everyDaySlot(a, "01", "00", "02", "00");
		for (int h = 2; h <= 7; h++) {
			assertTrue(a.btnAddAnotherTimeSlot.isEnabled());
			a.btnAddAnotherTimeSlot.performClick();
			// Adds six more half-hour slots, from "02:00-02:30" to "07:00-07:30", none equal to
			// the first, bringing the total to seven.
			everyDaySlot(a, "0" + h, "00", "0" + h, "30");
		}
		ListView slots = a.findViewById(R.id.listViewTimeSlots);
		assertEquals(7, slots.getChildCount());
		assertFalse(a.btnAddAnotherTimeSlot.isEnabled());
		// Deleting the seventh slot must re-enable Add Another.
		slots.performItemClick(slots.getChildAt(6), 6, 6);
		a.btnDelete.performClick();
		settle();
		assertEquals("Time Slot Has Been Removed Successfully", toast());
		assertEquals(6, slots.getChildCount());
		assertTrue(a.btnAddAnotherTimeSlot.isEnabled());
	}

	@Test
	public void editLoadsPolicyAndSavesUpdate() {
		login();
		// CategoryAuditMode is set to 1 before the list loads, so every switch, this one included,
		// must come back as 1 when the policy is saved unchanged.
		service.state.policies.get("1").fields.put("CategoryAuditMode", "1");
		CorpWebControlCreatePolicy e = edit("Office Hours");
		View screen = e.getWindow().getDecorView();
		assertEquals("Office Hours", text(screen, R.id.editTextPolicyName));
		assertEquals(2, ((ListView) e.findViewById(R.id.listViewBlockList)).getAdapter().getCount());
		assertTrue(((CheckBox) e.findViewById(R.id.checkBoxGambling)).isChecked());
		assertTrue(((CheckBox) e.findViewById(R.id.checkBoxSocialNetworking)).isChecked());
		assertEquals("5 mb", text(screen, R.id.button_Limit));
		assertEquals("Update Policy", text(screen, R.id.button_AddPolicy));
		Map<String, String> sent = save(e);
		// An update is sent with uflag "true" and the edited policy's id as pid.
		assertEquals("true", sent.get("uflag"));
		assertEquals("1", sent.get("pid"));
		assertEquals("4,6", sent.get("CategoryList"));
		assertEquals("5", sent.get("downloadsize"));
		assertEquals("casino,torrent", sent.get("ContentFilterList"));
		assertEquals("Policy Updated Successfully", toast());
		assertEquals(CorpWebControlPolicyListActivity.class.getName(),
				shadowOf((Activity) e).getNextStartedActivity().getComponent().getClassName());
		for (String s : SWITCHES) {
			assertEquals(s, "1", sent.get(s));
		}
	}

	@Test
	public void usersPolicyNameOpensEdit() {
		login();
		open(CorpWebControlPolicyListActivity.class);
		CorpWebControlDeviceListActivity users = open(CorpWebControlDeviceListActivity.class,
				new Intent(context(), CorpWebControlDeviceListActivity.class).putExtra("deviceID", "1001"));
		TableLayout table = users.findViewById(R.id.devicelist_table);
		table.getChildAt(0).findViewById(R.id.txtPolicyName).performClick();
		settle();
		CorpWebControlCreatePolicy e = open(CorpWebControlCreatePolicy.class, shadowOf(users).getNextStartedActivity());
		assertEquals("Office Hours", text(e.getWindow().getDecorView(), R.id.editTextPolicyName));
		assertEquals("1", e.PolicyId);
	}
}
