/*
 * Checks the demo request form: a full form sends each field under its request key with apktype 1
 * and shows the service's reply as a toast; missing or malformed fields get errors and no request
 * is sent; a stopped service gives the no-connection toast.
 */
package com.zenrarex.corpwebcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RequestDemoTest extends AppTest {

	/**
	 * FIELDS and FORM are parallel: each value is typed into the field at the same index.
	 */
	private static final int[] FIELDS = { R.id.txtNoOfPC, R.id.txtFirmName, R.id.txtContactPerson, R.id.txtMobNo,
			R.id.txtEmail, R.id.txtCity, R.id.txtComment };
	private static final String[] FORM = { "25", "Example Firm", "Pat Admin", "5550100999", "pat@firm.example",
			"Pune", "Trial" };

	/**
	 * Fills only as many fields as there are values, in FIELDS order, so a shorter call leaves the
	 * remaining fields empty.
	 */
	private void send(CorpWebControlRequestDemo activity, String... values) {
		for (int i = 0; i < values.length; i++) {
			((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
		}
		activity.findViewById(R.id.btnRequestDemo).performClick();
		settle();
	}

	/**
	 * Returns null when the field shows no error.
	 */
	private String error(CorpWebControlRequestDemo activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	@Test
	public void sendsRequestAndToastsReply() {
		CorpWebControlFeatures features = open(CorpWebControlFeatures.class);
		features.findViewById(R.id.btnRequestDemo).performClick();
		Intent next = shadowOf(features).getNextStartedActivity();
		assertEquals(CorpWebControlRequestDemo.class.getName(), next.getComponent().getClassName());
		send(open(CorpWebControlRequestDemo.class, next), FORM);
		Map<String, String> sent = service.lastRequest("requestdemo.ashx");
		assertEquals("25 Example Firm Pat Admin 5550100999 pat@firm.example Pune Trial 1",
				String.join(" ", sent.get("pcqun"), sent.get("firmname"), sent.get("name"), sent.get("mobno"),
						sent.get("emailid"), sent.get("city"), sent.get("cmnt"), sent.get("apktype")));
		assertEquals("Thank you Pat Admin, the demo request of Example Firm (Pune) for 25 PCs is received;"
				+ " we will write to pat@firm.example or call 5550100999.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesMissingFieldsShortMobileAndBadEmail() {
		CorpWebControlRequestDemo activity = open(CorpWebControlRequestDemo.class);
		// Empty count, firm and contact, a nine-digit mobile number and no email: four fields read
		// Compulsory and the mobile reads Invalid.
		send(activity, "", "", "", "555010099");
		for (int id : new int[] { R.id.txtNoOfPC, R.id.txtFirmName, R.id.txtContactPerson, R.id.txtEmail }) {
			assertEquals("Compulsory", error(activity, id));
		}
		assertEquals("Invalid", error(activity, R.id.txtMobNo));
		activity = open(CorpWebControlRequestDemo.class);
		// With a ten-digit mobile the mobile field has no error, while this email gets InValid
		// Email ID.
		send(activity, "25", "Example Firm", "Pat Admin", "5550100999", "pat@firm");
		assertNull(error(activity, R.id.txtMobNo));
		assertEquals("InValid Email ID", error(activity, R.id.txtEmail));
		// Neither submit reached the service.
		assertNull(service.lastRequest("requestdemo.ashx"));
	}

	@Test
	public void noServerSaysNoInternet() {
		service.stop();
		send(open(CorpWebControlRequestDemo.class), FORM);
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}
}
