/*
 * Checks the device search screen and the web log screen. The search box filters the device list,
 * and the log screen loads a week of a device's rows into the WebStatistics table, filters them by
 * action, user and day, refreshes from the newest stored time, and copies or blocks a row's URL.
 * Expected counts come from served(), which counts the service's rows, and stored(), which counts
 * rows in the local table, so the asserts follow whatever data the service holds.
 */
package com.zenrarex.corpwebcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrarex.corpwebcontrol.service.ServiceState;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WebLogsTest extends AppTest {

	/**
	 * Starts the log screen with the device id in the strDeviceID extra, the same extra the device
	 * list passes.
	 */
	private CorpWebControlWebStatistics logs(String device) {
		login();
		return open(CorpWebControlWebStatistics.class,
				new Intent(context(), CorpWebControlWebStatistics.class).putExtra("strDeviceID", device));
	}

	// Rows of the device on the stand-in with the action (null: any) on the day (null: any).
	private int served(String device, String action, LocalDate day) {
		int n = 0;
		for (ServiceState.LogRow r : service.state.rows) {
			if (r.deviceId.equals(device) && (action == null || r.action.equals(action))
					&& (day == null || r.time.toLocalDate().equals(day))) {
				n++;
			}
		}
		return n;
	}

	private long stored(String where, String... args) {
		// try-with-resources closes the helper after counting; a null where clause counts every
		// row.
		try (DatabaseHelper helper = new DatabaseHelper(context(), null, null, 2)) {
			return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "WebStatistics", where, args);
		}
	}

	private static String cell(CorpWebControlWebStatistics a, int row, int id) {
		return ((TextView) a.webstat_table.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Long-presses the first row, taps block in the popup window, and returns the last shown
	 * dialog that has a Block button, or null if there is none.
	 */
	private Dialog blockDialog(CorpWebControlWebStatistics a) {
		a.webstat_table.getChildAt(0).performLongClick();
		a.mWindow.getContentView().findViewById(R.id.btnBlockURL).performClick();
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			found = d.findViewById(R.id.btnBlock) != null ? d : found;
		}
		return found;
	}

	@Test
	public void searchFiltersDevicesAndTapOpensLogs() {
		login();
		open(CorpWebControlDevices.class);
		// Opened without passing through home, the screen toasts No Devices; after going through
		// home it lists five devices.
		assertEquals("No Devices", ShadowToast.getTextOfLatestToast());
		CorpWebControlDevices activity = fromHome(R.id.btnWebStatistics, CorpWebControlDevices.class);
		ListView list = activity.listView1;
		assertEquals(5, list.getAdapter().getCount());
		// Matching ignores case and works on any part of the name: Sal matches one device, E
		// matches four of five, x matches none, empty text restores all five, and lab finds device
		// 1004.
		activity.etSearch.setText("Sal");
		assertEquals(1, list.getAdapter().getCount());
		activity.etSearch.setText("E");
		assertEquals(4, list.getAdapter().getCount());
		activity.etSearch.setText("x");
		assertEquals(0, list.getAdapter().getCount());
		activity.etSearch.setText("");
		assertEquals(5, list.getAdapter().getCount());
		activity.etSearch.setText("lab");
		// populateItems lays out the list's child views so the filtered item can be clicked.
		shadowOf(list).populateItems();
		list.getChildAt(0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CorpWebControlWebStatistics.class.getName(), next.getComponent().getClassName());
		assertEquals("1004", next.getStringExtra("strDeviceID"));
	}

	@Test
	public void webLogsFilterByActionUserAndDay() {
		CorpWebControlWebStatistics activity = logs("1001");
		// The first load asks for rows from seven days back; every row is stored, but the table
		// starts by showing only action A.
		assertEquals(LocalDate.now().minusDays(7).toString(), service.lastRequest("webststwithdevice.aspx").get("resdate"));
		assertEquals(served("1001", null, null), stored(null));
		assertEquals(served("1001", "A", null), activity.webstat_table.getChildCount());

		activity.findViewById(R.id.btnSelectType).performClick();
		// Position 1 of the type list selects action B.
		activity.listViewSelectValue.performItemClick(null, 1, 0);
		assertEquals(served("1001", "B", null), activity.webstat_table.getChildCount());

		activity.findViewById(R.id.btnUser).performClick();
		settle();
		// After the first press and settle the table still holds the same B rows; a user is picked
		// from the list on the second press.
		assertEquals(served("1001", "B", null), activity.webstat_table.getChildCount());
		activity.findViewById(R.id.btnUser).performClick();
		activity.listViewSelectValue.performItemClick(null, 0, 0);
		// The expected count is read from the local table: this user's rows with action B.
		long priya = stored("User = ? and Action = 'B'", "priya");
		assertTrue(priya > 0);
		assertEquals(priya, activity.webstat_table.getChildCount());

		LocalDate day = LocalDate.now().minusDays(2);
		activity.findViewById(R.id.editTextDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, hence the minus one.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Choosing a day shows that day's rows of every action.
		assertEquals(served("1001", null, day), activity.webstat_table.getChildCount());
		// On a day view the time cell shows only hours and minutes with AM or PM.
		assertTrue(cell(activity, 0, R.id.txtVisitDate).matches("\\d\\d:\\d\\d [AP]M"));

		// Show all returns to the action A rows of every day.
		activity.findViewById(R.id.btnShowAll).performClick();
		settle();
		assertEquals(served("1001", "A", null), activity.webstat_table.getChildCount());
	}

	@Test
	public void refreshFetchesNewerRowsAndDropsWeekOldOnes() {
		CorpWebControlWebStatistics activity = logs("1002");
		// A row eight days old, outside the seven-day window, is stored first so the test can see
		// refresh delete it.
		String old = LocalDateTime.now().minusDays(8).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		activity.databaseHelper.insertWebStats("x", old, "old.example", "A", "chrome", "guest", "Allowed", "", "1002");
		// Read before the new row is added, this is the time refresh must send as resdate.
		String newest = activity.databaseHelper.getWebLastRecordDate("1002");
		ServiceState.LogRow row = new ServiceState.LogRow();
		row.deviceId = "1002";
		row.user = "guest";
		row.host = "news.example";
		row.action = "A";
		row.process = "chrome.exe";
		row.reason = "Allowed";
		row.url = "http://news.example/";
		// withNano(0) keeps the time to whole seconds, like the yyyy-MM-dd HH:mm:ss text written
		// above.
		row.time = LocalDateTime.now().withNano(0);
		service.state.rows.add(row);

		activity.findViewById(R.id.imageViewOption).performClick();
		activity.listViewSelectValue.performItemClick(null, 0, 0);
		settle();
		assertEquals(newest, service.lastRequest("webststwithdevice.aspx").get("resdate"));
		assertEquals(0, stored("ServerDate = ?", old));
		assertEquals(served("1002", null, null), stored(null));
		// The newest row comes first in the table.
		assertEquals("news.example", cell(activity, 0, R.id.txtWebsite));
		assertEquals(served("1002", "A", null), activity.webstat_table.getChildCount());
	}

	@Test
	public void copyOrBlockUrlOfLogRow() {
		CorpWebControlWebStatistics activity = logs("1001");
		String host = cell(activity, 0, R.id.txtWebsite);
		activity.webstat_table.getChildAt(0).performLongClick();
		activity.mWindow.getContentView().findViewById(R.id.btnCopyURL).performClick();
		ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the host shown in the row on the clipboard.
		assertEquals(host, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("URL copied \n" + host, ShadowToast.getTextOfLatestToast());

		Dialog dialog = blockDialog(activity);
		settle();
		dialog.findViewById(R.id.button_PolicyName).performClick();
		// Position 1 picks policy 2, whose BlockList then contains the host.
		activity.listViewSelectValue.performItemClick(null, 1, 0);
		dialog.findViewById(R.id.btnBlock).performClick();
		settle();
		assertEquals("URL blocked", ShadowToast.getTextOfLatestToast());
		assertEquals("2", service.lastRequest("addblockurl.aspx").get("pid"));
		assertEquals(host, service.lastRequest("addblockurl.aspx").get("url"));
		assertTrue(service.state.policies.get("2").fields.get("BlockList").toString().contains(host));
	}

	@Test
	public void blockReportsInvalidPolicyAndNoServer() {
		CorpWebControlWebStatistics activity = logs("1003");
		Dialog dialog = blockDialog(activity);
		settle();
		dialog.findViewById(R.id.button_PolicyName).performClick();
		activity.listViewSelectValue.performItemClick(null, 0, 0);
		// Removing the picked policy from the service makes the block fail.
		service.state.policies.remove("1");
		dialog.findViewById(R.id.btnBlock).performClick();
		settle();
		assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());

		service.stop();
		// Offline, the dialog still opens and a policy can still be picked, but blocking gives the
		// no-connection toast.
		dialog = blockDialog(activity);
		dialog.findViewById(R.id.button_PolicyName).performClick();
		activity.listViewSelectValue.performItemClick(null, 1, 0);
		dialog.findViewById(R.id.btnBlock).performClick();
		settle();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());

		// Clears earlier toasts so the assert sees the refresh's own toast rather than the one
		// left by blocking.
		ShadowToast.reset();
		activity.findViewById(R.id.imageViewOption).performClick();
		activity.listViewSelectValue.performItemClick(null, 0, 0);
		settle();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}
}
