/*
 * Runs the launcher screen once under AppTest's runner and prints its class name and the visible
 * text it shows; the run makes no assertions. Background work is not settled, so the printout
 * shows the screen as it stands right after setup.
 */
package com.zenrarex.corpwebcontrol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrarex.corpwebcontrol.service.WebServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// The start: Android (here Robolectric) hosts the app. Starts the web service stand-in, finds the
// launcher activity through the package manager and shows what its screen holds.
@RunWith(AppTest.Runner.class)
public class CorpWebControlStart {

	@Test
	public void start() throws Exception {
		WebServiceStandIn service = WebServiceStandIn.start();
		try {
			// The launcher intent is limited to the app's own package so that only its launcher
			// activity matches; get(0) takes the first match and throws if there is none.
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(launcher, 0).get(0);
			Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name)
					.asSubclass(Activity.class);
			// The resolved component is set on the launcher intent, so the activity starts with
			// the same intent the package manager matched.
			Activity activity = Robolectric.buildActivity(activityClass,
					launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name))
					.setup().get();
			System.out.println("Started " + activity.getClass().getName());
			print(activity.getWindow().getDecorView());
		} finally {
			// The service is stopped in finally, so a failed lookup or setup does not leave it
			// running.
			service.stop();
		}
	}

	/**
	 * Walks the view tree depth-first in child order. An invisible or gone view is skipped
	 * together with its whole subtree, and only TextViews with non-empty text are printed, which
	 * also covers buttons.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
