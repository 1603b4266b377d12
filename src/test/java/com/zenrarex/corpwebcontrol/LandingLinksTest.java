/*
 * Checks the landing screen's links: the help page number each button passes in the URLNo extra,
 * the toast shown when no app can take the contact intent, forwarding of a stored login to the
 * home screen, and the links of the video screen.
 */
package com.zenrarex.corpwebcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LandingLinksTest extends AppTest {

	private Intent click(Activity activity, int id, Class<?> screen) {
		activity.findViewById(id).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void pageButtonsOpenHelpWithTheirPage() {
		CorpWebControlFeatures activity = open(CorpWebControlFeatures.class);
		int[] ids = { R.id.btnPriceList, R.id.btnBuyNow, R.id.btnDocs };
		// Parallel to ids: price list, buy now and docs pass help pages 3, 4 and 6.
		int[] pages = { 3, 4, 6 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(pages[i], click(activity, ids[i], CorpWebControlHelpActivity.class).getIntExtra("URLNo", 0));
		}
	}

	@Test
	public void contactUsSaysWhenWhatsAppIsAbsent() {
		// With checkActivities on, Robolectric fails an activity start that nothing can handle,
		// which makes the screen show its not-installed toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		open(CorpWebControlFeatures.class).findViewById(R.id.btnContactUs).performClick();
		assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storedLoginForwardsToHome() {
		login();
		CorpWebControlFeatures activity = open(CorpWebControlFeatures.class);
		assertTrue(activity.isFinishing());
		assertEquals(CorpWebControlHomeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void videoLinksOpenTheirVideos() {
		Intent videos = click(open(CorpWebControlFeatures.class), R.id.btnVideos, CorpWebControlVideos.class);
		CorpWebControlVideos activity = open(CorpWebControlVideos.class, videos);
		Intent block = click(activity, R.id.textViewBlockWeb, CorpWebControlHelpActivity.class);
		assertEquals(7, block.getIntExtra("URLNo", 0));
		assertEquals(9, click(activity, R.id.TextViewTorrent, CorpWebControlHelpActivity.class).getIntExtra("URLNo", 0));
		// Opening help with the block-web intent, page 7, loads that page's video address.
		WebView web = open(CorpWebControlHelpActivity.class, block).findViewById(R.id.webView1);
		assertEquals("https://youtu.be/FasxOJAr3TI", shadowOf(web).getLastLoadedUrl());
	}
}
