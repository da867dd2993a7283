/*
 * Runs the app as a device would. The launcher activity is looked up in the manifest rather than
 * named in code. The contacts provider and a local house-ad server are up before it starts. The
 * run waits briefly for the ad dialog, then prints every visible text of the screen and of each
 * shown dialog.
 */
package de.zennorel.apps.factory.voicedialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import host.ContactsStandIn;
import host.HouseAdServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example (mvn test -Dtest=Launch): plays the host's part under Robolectric, starts the
 * manifest's launcher activity with the stand-ins of stubs/ and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Started before the activity, so a fetch made during its setup finds a listener on the
		// port of house_ad_url.
		HttpServer houseAds = HouseAdServer.start(app.getString(R.string.house_ad_url), Paths.get("stubs/housead.xml"));
		// Registered under the contacts authority, so the app's contact queries reach the
		// in-memory rows.
		Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Takes the first matching activity; if the manifest declares no launcher, get(0) throws.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Activity screen = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

		// The house ad arrives from another thread: give it a few seconds.
		for (int i = 0; i < 50 && ShadowDialog.getShownDialogs().isEmpty(); i++) {
			// At most 50 polls of 100 ms, about five seconds, ending early once any dialog shows.
			// If none appears, printing goes ahead without a dialog.
			Thread.sleep(100);
			// Runs runnables posted to the main thread, such as the one DialogAdWindow sends
			// through runOnUiThread; without this the dialog would never be built.
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The cast assumes every shown dialog is an AlertDialog; any other kind would throw
			// ClassCastException.
			System.out.println("== dialog: " + shadowOf((AlertDialog) dialog).getTitle());
			print(dialog.getWindow().getDecorView());
		}
		// A zero delay frees the port at once, so a later run can bind it again.
		houseAds.stop(0);
	}

	private static void print(View view) {
		// Walks the view tree depth-first in child order. Only visible TextViews with text are
		// printed, and their children are not searched further.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
