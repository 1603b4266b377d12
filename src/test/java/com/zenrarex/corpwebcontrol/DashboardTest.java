/*
 * Checks the dashboard screen and its timed refresh against WebServiceStandIn's log rows: the
 * top-ten hit table without ignored hosts, the six-day bar chart, what DatabaseHelper stores, and
 * the repeating alarm that starts DashBoardService. Expected hits come from WebsiteHitsTest's
 * helpers, expected bars from service.state, and the drawn bars are read back from the chart view
 * through reflection.
 */
package com.zenrarex.corpwebcontrol;

import static com.zenrarex.corpwebcontrol.WebsiteHitsTest.addRow;
import static com.zenrarex.corpwebcontrol.WebsiteHitsTest.hits;
import static com.zenrarex.corpwebcontrol.WebsiteHitsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.zenrarex.corpwebcontrol.service.ServiceState;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTest {

	private DatabaseHelper db() {
		return new DatabaseHelper(context(), null, null, 2);
	}

	// The last six days as "dd-MMM=rows that day", counted from the stand-in's log rows.
	private List<String> expectedChart() {
		List<String> days = new ArrayList<>();
		// back counts down from 5 to 0, so the days run oldest first and end with today; Locale.US
		// fixes the month abbreviations.
		for (int back = 5; back >= 0; back--) {
			LocalDate day = LocalDate.now().minusDays(back);
			int count = 0;
			for (ServiceState.LogRow r : service.state.rows) {
				count += r.time.toLocalDate().equals(day) ? 1 : 0;
			}
			days.add(DateTimeFormatter.ofPattern("dd-MMM", Locale.US).format(day) + "=" + count);
		}
		return days;
	}

	/**
	 * Pairs each bar's x value with its text label from the renderer, giving "label=count" per
	 * bar. The screen's layout must hold the chart view as its first child.
	 */
	private List<String> shownChart(CorpWebControlDashboard activity) throws Exception {
		GraphicalView view = (GraphicalView) activity.layout.getChildAt(0);
		XYSeries series = ((XYMultipleSeriesDataset) field(view, "dataset")).getSeriesAt(0);
		Map<Double, String> labels = ((XYMultipleSeriesRenderer) field(view, "renderer")).getXTextLabels();
		List<String> bars = new ArrayList<>();
		for (int i = 0; i < series.getItemCount(); i++) {
			bars.add(labels.get(series.getX(i)) + "=" + (int) series.getY(i));
		}
		return bars;
	}

	private static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	private List<String> storedChart() {
		List<String> rows = new ArrayList<>();
		Cursor c = db().getCharts();
		while (c.moveToNext()) {
			rows.add(c.getString(1) + "=" + c.getString(2));
		}
		c.close();
		return rows;
	}

	private ShadowAlarmManager.ScheduledAlarm alarm() {
		return shadowOf(context().getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
	}

	@Test
	public void showsTopTenNotIgnoredAndSchedulesRefresh() throws Exception {
		login();
		for (int i = 0; i < 5; i++) {
			addRow(service.state, "site" + i + ".example");
		}
		Map<String, String> hits = hits(service.state);
		String ignored = "www.facebook.com";
		// The ignored host is stored before the screen opens and is removed from the expected hits
		// below.
		db().insertIgnoreURL(ignored, "today");
		CorpWebControlDashboard activity = fromHome(R.id.btnDashboard, CorpWebControlDashboard.class);

		hits.remove(ignored);
		List<Integer> top = new ArrayList<>();
		hits.values().forEach(v -> top.add(Integer.parseInt(v)));
		top.sort(Comparator.reverseOrder());
		List<Integer> shown = new ArrayList<>();
		// Each shown host must have its service count, and the counts in display order must equal
		// the ten largest, so the table is sorted in descending order.
		rows(activity.websiteHits).forEach((host, count) -> {
			assertEquals(hits.get(host), count);
			shown.add(Integer.parseInt(count));
		});
		assertEquals(top.subList(0, 10), shown);
		assertEquals(expectedChart(), shownChart(activity));

		// The refresh repeats every two hours, and its intent carries the stored key id as data.
		// Logging out must cancel it.
		assertEquals(AlarmManager.INTERVAL_HOUR * 2, alarm().interval);
		Intent intent = shadowOf(alarm().operation).getSavedIntent();
		assertEquals(DashBoardService.class.getName(), intent.getComponent().getClassName());
		assertEquals("KEY-1001", intent.getDataString());
		open(CorpWebControlHomeActivity.class).logout();
		assertNull(alarm());
	}

	@Test
	public void chartIsReplacedByEachFetch() throws Exception {
		login();
		for (int i = 0; i < 6; i++) {
			// Six stale "01-Jan=99" rows are stored first. After a fetch, the screen and the table
			// must hold only the six current days, and opening the screen again must show the
			// same.
			db().insertCharts("01-Jan", "99");
		}
		CorpWebControlDashboard fetched = open(CorpWebControlDashboard.class);
		assertEquals(expectedChart(), shownChart(fetched));
		assertEquals(expectedChart(), storedChart());
		assertEquals(expectedChart(), shownChart(open(CorpWebControlDashboard.class)));
	}

	@Test
	public void chartShowsFewerThanSixStoredDays() throws Exception {
		login();
		db().insertWebHits("news.example", "3");
		db().insertCharts("16-Dec", "4");
		db().insertCharts("17-Dec", "7");
		// With hits already stored, the chart shows the two stored days as they are, without
		// padding to six.
		assertEquals(List.of("16-Dec=4", "17-Dec=7"), shownChart(open(CorpWebControlDashboard.class)));
	}

	@Test
	public void serviceRefetchesHitsAndChart() {
		login();
		open(CorpWebControlDashboard.class);
		addRow(service.state, "news.example");
		Intent intent = shadowOf(alarm().operation).getSavedIntent();
		// The service is started from the alarm's own intent. Every looper is idled, not only the
		// main one, before settle() runs the background tasks.
		Robolectric.buildService(DashBoardService.class, intent).create().startCommand(0, 1);
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		settle();
		Map<String, String> stored = new HashMap<>();
		Cursor c = db().getWebHits();
		while (c.moveToNext()) {
			stored.put(c.getString(1), c.getString(2));
		}
		c.close();
		assertEquals(hits(service.state), stored);
		assertEquals(expectedChart(), storedChart());
	}

	@Test
	public void noServerShowsToastAndEmptyChart() throws Exception {
		login();
		service.stop();
		CorpWebControlDashboard activity = open(CorpWebControlDashboard.class);
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.textViewNoRecord.getVisibility());
		assertEquals(0, activity.websiteHits.getChildCount());
		// Without a server the chart still draws six bars, each labeled "0" with a count of 0.
		assertEquals(List.of("0=0", "0=0", "0=0", "0=0", "0=0", "0=0"), shownChart(activity));
	}
}
