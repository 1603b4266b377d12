package com.zenrarex.corpwebcontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenrarex.corpwebcontrol.service.WebServiceStandIn;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Common ground of the tests: the web service stand-in runs for each test, background tasks wait
// until settle() runs them, and login() stores a login as a successful one would.
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

	// android-all holds a few org.apache.http classes that break httpclient's https; the app's client
	// classes come from httpclient alone.
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	protected WebServiceStandIn service;
	protected PausedExecutorService background;

	@Before
	public void startService() {
		service = WebServiceStandIn.start();
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	// Every page but the licence server's login goes over TLS.
	@After
	public void stopService() {
		settle();
		service.stop();
		for (WebServiceStandIn.Request r : service.requests) {
			assertTrue(r + " over TLS", r.secure || r.endpoint.equalsIgnoreCase("login.aspx"));
		}
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	// Runs the background tasks and the main looper until neither has work left.
	protected void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		while (background.hasQueuedTasks()) {
			background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// Stores the login as a successful login would, with an expiry date days from today.
	protected void login(int expiresInDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, expiresInDays);
		context().getSharedPreferences(KC_Contants.KC_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString(KC_Contants.KEY_ID, "KEY-1001")
				.putString(KC_Contants.KEY_PASS, "secret")
				.putString(KC_Contants.KEY_EXPIRY_DATE, new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()))
				.putString(KC_Contants.KEY_FIRM_NAME, "Example Firm")
				.putString(KC_Contants.KEY_CONTACT_PERSON, "Pat Admin")
				.putString(KC_Contants.KEY_EMAIL_ID, "pat@firm.example")
				.putString(KC_Contants.KEY_MOBILE_NO, "5550100999")
				.commit();
	}

	protected void login() {
		login(365);
	}

	// Starts an activity, lets its background work finish and returns it.
	protected <T extends Activity> T open(Class<T> activityClass, Intent intent) {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		settle();
		return activity;
	}

	// Opens a screen through Home's button, as the app does.
	protected <T extends Activity> T fromHome(int buttonId, Class<T> screen) {
		CorpWebControlHomeActivity home = open(CorpWebControlHomeActivity.class);
		home.findViewById(buttonId).performClick();
		return open(screen, shadowOf(home).getNextStartedActivity());
	}

	protected <T extends Activity> T open(Class<T> activityClass) {
		return open(activityClass, new Intent(context(), activityClass));
	}
}
