/*
 * Checks the login form: an empty password is refused before any request is made; a key the
 * service refuses still sends key and password, stores no password and keeps the screen open; and
 * a stopped service gives the no-connection toast.
 */
package com.zenrarex.corpwebcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/**
	 * Fills both fields and submits, then settles so the toast of any request is shown before the
	 * caller asserts.
	 */
	private void submit(CorpWebControlLoginActivity activity, String key, String password) {
		((EditText) activity.findViewById(R.id.txtUserName)).setText(key);
		((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
		activity.findViewById(R.id.btnLogin).performClick();
		settle();
	}

	@Test
	public void refusesEmptyPasswordAndTheKeyTheServerRefuses() {
		CorpWebControlFeatures features = open(CorpWebControlFeatures.class);
		features.findViewById(R.id.textViewLogin).performClick();
		Intent next = shadowOf(features).getNextStartedActivity();
		assertEquals(CorpWebControlLoginActivity.class.getName(), next.getComponent().getClassName());
		CorpWebControlLoginActivity activity = open(CorpWebControlLoginActivity.class, next);
		submit(activity, "KEY-1001", "");
		assertEquals("Enter Valid key and Password", ShadowToast.getTextOfLatestToast());
		// No login request was made, so the empty password is caught before any network call.
		assertNull(service.lastRequest("login.aspx"));
		submit(activity, "KEY-1001", "secret");
		assertEquals("KEY-1001/secret", service.lastRequest("login.aspx").get("keyid") + "/"
				+ service.lastRequest("login.aspx").get("keypass"));
		assertEquals("Invalid key or Password", ShadowToast.getTextOfLatestToast());
		// A refused login leaves no password in the preferences.
		assertFalse(context().getSharedPreferences(KC_Contants.KC_FILE_NAME, Context.MODE_PRIVATE)
				.contains(KC_Contants.KEY_PASS));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void noServerSaysNoInternet() {
		service.stop();
		submit(open(CorpWebControlLoginActivity.class), "KEY-1001", "secret");
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}
}
