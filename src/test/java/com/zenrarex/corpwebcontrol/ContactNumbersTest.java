/*
 * Checks that each contact button on the contact details screen starts an intent aimed at the
 * number printed on that button. The three phone buttons dial with a tel: URI, and the WhatsApp
 * button sends an smsto: intent limited to the WhatsApp package.
 */
package com.zenrarex.corpwebcontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;

public class ContactNumbersTest extends AppTest {

	/**
	 * Action and URI are compared as one string, so a failure shows both; the expected URI is
	 * built from the button's own label.
	 */
	private Intent click(CorpWebControlContactDetailsActivity activity, int id, String action, String scheme) {
		Button button = activity.findViewById(id);
		button.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(action + " " + scheme + ":" + button.getText(), next.getAction() + " " + next.getDataString());
		return next;
	}

	@Test
	public void buttonsDialOrMessageTheirOwnNumbers() {
		CorpWebControlContactDetailsActivity activity = open(CorpWebControlContactDetailsActivity.class);
		for (int id : new int[] { R.id.btnTechnicalContactNumber, R.id.btnTechnicalContactNumber1,
				R.id.btnMobileContactNumber }) {
			click(activity, id, Intent.ACTION_DIAL, "tel");
		}
		assertEquals("com.whatsapp",
				click(activity, R.id.btnWhatsAppNumber, Intent.ACTION_SENDTO, "smsto").getPackage());
	}
}
