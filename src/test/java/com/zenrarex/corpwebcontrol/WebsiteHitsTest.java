package com.zenrarex.corpwebcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zenrarex.corpwebcontrol.service.ServiceState;

import java.text.DateFormat;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WebsiteHitsTest extends AppTest {

	private CorpWebControlWebsiteHits openHits() {
		login();
		return fromHome(R.id.btnWebHits, CorpWebControlWebsiteHits.class);
	}

	static Map<String, String> rows(TableLayout table) {
		Map<String, String> rows = new LinkedHashMap<>();
		for (int i = 0; i < table.getChildCount(); i++) {
			View row = table.getChildAt(i);
			rows.put(text(row, R.id.textViewHostName), text(row, R.id.txtHitCount));
		}
		return rows;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static Map<String, String> hits(ServiceState state) {
		Map<String, String> hits = new HashMap<>();
		for (ServiceState.LogRow r : state.rows) {
			hits.merge(r.host, "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
		}
		return hits;
	}

	static void addRow(ServiceState state, String host) {
		ServiceState.LogRow r = new ServiceState.LogRow();
		r.deviceId = "1001";
		r.user = r.process = r.reason = r.url = "x";
		r.action = "A";
		r.host = host;
		r.time = LocalDateTime.now();
		state.rows.add(r);
	}

	// Long-presses row i and clicks one button of its menu; returns the row's host.
	private String menu(CorpWebControlWebsiteHits activity, int i, int button) {
		View row = activity.websiteHits.getChildAt(i);
		row.performLongClick();
		activity.mWindow.getContentView().findViewById(button).performClick();
		return text(row, R.id.textViewHostName);
	}

	private Dialog pickPolicy(CorpWebControlWebsiteHits activity, int i) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		settle();
		dialog.findViewById(R.id.button_PolicyName).performClick();
		activity.listViewSelectValue.performItemClick(null, i, i);
		return dialog;
	}

	@Test
	public void listsHitsIgnoresCopiesAndRefreshes() {
		CorpWebControlWebsiteHits activity = openHits();
		assertEquals("KEY-1001", service.lastRequest("websitehits.aspx").get("keyid"));
		assertEquals(hits(service.state), rows(activity.websiteHits));

		String host = menu(activity, 0, R.id.btnIgnoreURL);
		assertEquals(hits(service.state).size() - 1, activity.websiteHits.getChildCount());
		assertFalse(rows(activity.websiteHits).containsKey(host));
		assertEquals("View Ignore List (1)", activity.btnIgnore.getText().toString());

		String copied = menu(activity, 0, R.id.btnCopyURL);
		ClipboardManager clipboard = context().getSystemService(ClipboardManager.class);
		assertEquals(copied, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		addRow(service.state, "news.example");
		activity.buttonRefresh.performClick();
		settle();
		Map<String, String> shown = rows(activity.websiteHits);
		assertEquals("1", shown.get("news.example"));
		assertEquals(hits(service.state).size() - 1, shown.size());
		assertFalse(shown.containsKey(host));
	}

	@Test
	public void blockFetchesPoliciesOnFreshLoginAndPostsChosenId() {
		CorpWebControlWebsiteHits activity = openHits();
		String host = menu(activity, 1, R.id.btnBlockURL);
		Dialog dialog = pickPolicy(activity, 1);
		assertEquals(List.of("Office Hours", "Lockdown"), new DatabaseHelper(context(), null, null, 2).getPolicyNames());
		assertEquals("Lockdown", ((Button) dialog.findViewById(R.id.button_PolicyName)).getText().toString());
		dialog.findViewById(R.id.btnBlock).performClick();
		settle();
		assertEquals(Map.of("pid", "2", "url", host), service.lastRequest("addblockurl.aspx"));
		assertTrue(((List<?>) service.state.policies.get("2").fields.get("BlockList")).contains(host));
		assertEquals("URL blocked", ShadowToast.getTextOfLatestToast());
		assertEquals(hits(service.state), rows(activity.websiteHits));
		assertEquals(hits(service.state).size(), activity.websiteHits.getChildCount());
	}

	@Test
	public void unknownPolicyAndNoServerGiveToasts() {
		CorpWebControlWebsiteHits activity = openHits();
		menu(activity, 0, R.id.btnBlockURL);
		Dialog dialog = pickPolicy(activity, 0);
		service.state.policies.remove("1");
		dialog.findViewById(R.id.btnBlock).performClick();
		settle();
		assertEquals("1", service.lastRequest("addblockurl.aspx").get("pid"));
		assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());

		service.stop();
		activity.buttonRefresh.performClick();
		settle();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ignoreListShowsHostAndRemovePutsItBack() {
		CorpWebControlWebsiteHits activity = openHits();
		String host = menu(activity, 0, R.id.btnIgnoreURL);
		activity.btnIgnore.performClick();
		CorpWenControlViewIgnoreList list = open(CorpWenControlViewIgnoreList.class,
				shadowOf(activity).getNextStartedActivity());
		assertEquals(1, list.ignoreTable.getChildCount());
		View row = list.ignoreTable.getChildAt(0);
		assertEquals(host, text(row, R.id.textViewWebsite));
		assertEquals(DateFormat.getDateInstance().format(new Date()), text(row, R.id.textViewIgnDate));

		row.findViewById(R.id.imageButton1).performClick();
		assertEquals(0, list.ignoreTable.getChildCount());
		assertEquals(View.VISIBLE, list.textViewNoRecord.getVisibility());
		CorpWebControlWebsiteHits again = open(CorpWebControlWebsiteHits.class);
		assertEquals(hits(service.state), rows(again.websiteHits));
		assertEquals("View Ignore List (0)", again.btnIgnore.getText().toString());
	}
}
