/*
 * Checks that the features button on the landing screen starts the help screen with 2 in the URLNo
 * extra; a missing extra would read as the default 0.
 */
package com.zenrarex.corpwebcontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class LandingPageTest extends AppTest {

	@Test
	public void featuresOpensHelpPage() {
		CorpWebControlFeatures activity = open(CorpWebControlFeatures.class);
		activity.findViewById(R.id.btnFeatures).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CorpWebControlHelpActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("URLNo", 0));
	}
}
