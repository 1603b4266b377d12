/*
 * Drives the day-wise report screen through its device, month and year pickers, then checks the
 * query sent to the service and the host and count rows drawn in the report table. The expected
 * rows are built from the service's own log rows, so the assertion follows whatever data the
 * service holds rather than fixed values. A second case stops the service and expects the
 * no-connection toast.
 */
package com.zenrarex.corpwebcontrol;

import static com.zenrarex.corpwebcontrol.WebsiteHitsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;

import com.zenrarex.corpwebcontrol.service.ServiceState;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DaywiseReportTest extends AppTest {

	private CorpWebControlDaywiseReports openReport() {
		login();
		return fromHome(R.id.btnDaywiseReports, CorpWebControlDaywiseReports.class);
	}

	/**
	 * Each picker button fills the shared listViewSelectValue, so the button click must come
	 * first; position is passed as both item position and id.
	 */
	private void pick(CorpWebControlDaywiseReports activity, Button button, int position) {
		button.performClick();
		activity.listViewSelectValue.performItemClick(null, position, position);
	}

	@Test
	public void viewShowsTheDevicesRowsOfTheMonth() {
		CorpWebControlDaywiseReports activity = openReport();
		activity.btnView.performClick();
		assertEquals("Please select device", ShadowToast.getTextOfLatestToast());

		LocalDate today = LocalDate.now();
		pick(activity, activity.btnSelectDevice, 2);
		// Month positions start at zero for January, so today's month value minus one selects the
		// current month: March (3) gives position 2.
		pick(activity, activity.btnSelectMonth, today.getMonthValue() - 1);
		pick(activity, activity.btnSelectYear, 0);
		assertEquals("SALES-01", activity.btnSelectDevice.getText().toString());
		activity.btnView.performClick();
		settle();

		String month = new SimpleDateFormat("MMMM").format(new Date());
		String year = String.valueOf(today.getYear());
		assertEquals(Map.of("deviceid", "1003", "month", month, "year", year), service.lastRequest("daywisereport.aspx"));
		List<String> expected = new ArrayList<>();
		for (ServiceState.LogRow r : service.state.rows) {
			// Keeps only rows of device 1003 whose date is in the current month, by comparing both
			// dates moved to day one.
			if (r.deviceId.equals("1003") && r.time.toLocalDate().withDayOfMonth(1).equals(today.withDayOfMonth(1))) {
				expected.add(r.host + " " + r.action);
			}
		}
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < activity.daywiseTable.getChildCount(); i++) {
			shown.add(text(activity.daywiseTable.getChildAt(i), R.id.textViewHostName) + " "
					+ text(activity.daywiseTable.getChildAt(i), R.id.txtHitCount));
		}
		// Stops the test passing just because both lists are empty.
		assertFalse(expected.isEmpty());
		assertEquals(expected, shown);
	}

	@Test
	public void noServerShowsToast() {
		CorpWebControlDaywiseReports activity = openReport();
		pick(activity, activity.btnSelectDevice, 0);
		pick(activity, activity.btnSelectYear, 0);
		service.stop();
		activity.btnView.performClick();
		settle();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}
}
