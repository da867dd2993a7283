/*
 * Robolectric tests for the Menu start screen. They cover its buttons, its exit dialog, the dialog
 * shown when no network is found, and the house-ad dialog fed by a local server. After each dialog
 * click the main looper is idled, so work the click posts runs before the asserts.
 */
package de.zennorel.apps.factory.voicedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import awesome.system.MyParser;

import host.HouseAdServer;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * The application context gives the system services whose shadows a test changes before Menu
	 * starts.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private Menu startMenu() {
		return Robolectric.buildActivity(Menu.class).setup().get();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs messages the click posted, such as a dismissal, so isShowing and isFinishing are
		// current.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void buttonsOpenTheirScreens() {
		Menu menu = startMenu();
		// Paired by index: each button with the screen it must start.
		int[] buttons = {R.id.btnStartDialing, R.id.btnDialerSettings, R.id.btnTestVoiceSearching};
		Class<?>[] screens = {MainActivity.class, Settings.class, TestVoiceSearching.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void exitDialogRatesClosesAndQuits() {
		Menu menu = startMenu();
		menu.findViewById(R.id.btnExit).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();

		click(exit, AlertDialog.BUTTON_NEUTRAL);
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=de.zennorel.apps.factory.voicedialer",
				store.getDataString());

		// The positive button only closes the dialog; Menu stays open.
		click(exit, AlertDialog.BUTTON_POSITIVE);
		assertFalse(exit.isShowing());
		assertFalse(menu.isFinishing());

		menu.findViewById(R.id.btnExit).performClick();
		// Only the negative button of a fresh exit dialog finishes Menu.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void withNoNetworkTheDialogTurnsWifiOnClosesAndExits() {
		// Mobile info is removed and wifi turned off before Menu starts, so its check at start
		// finds no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);

		Menu menu = startMenu();
		AlertDialog noInternet = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No internet connection detected!", shadowOf(noInternet).getTitle());
		// Back leaves both the dialog and Menu in place.
		menu.onBackPressed();
		assertTrue(noInternet.isShowing());
		assertFalse(menu.isFinishing());

		click(noInternet, AlertDialog.BUTTON_POSITIVE);
		assertTrue(wifi.isWifiEnabled());
		click(noInternet, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(noInternet.isShowing());

		// The latest dialog here is the one shown after the neutral button; its negative button
		// finishes Menu.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(menu.isFinishing());
	}

	/** Starts Menu with the house-ad server serving the document, or with no server, and waits. */
	private AlertDialog houseAd(String document, long waitMillis) throws Exception {
		// With no document, no server is started and nothing listens on the port, so the fetch
		// fails.
		HttpServer server = null;
		Path file = Files.createTempFile("housead", ".xml");
		if (document != null) {
			Files.writeString(file, document);
			server = HouseAdServer.start(app.getString(R.string.house_ad_url), file);
		}
		try {
			startMenu();
			// Polls in 50 ms steps until an alert dialog appears or waitMillis passes; 1500 means
			// at most 30 polls. Idling runs the runOnUiThread post that builds the dialog.
			for (long waited = 0; waited < waitMillis && ShadowAlertDialog.getLatestAlertDialog() == null; waited += 50) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			return ShadowAlertDialog.getLatestAlertDialog();
		} finally {
			// The server is stopped and the file deleted even when startMenu throws, so the next
			// call can bind the port again.
			if (server != null) {
				server.stop(0);
			}
			Files.delete(file);
		}
	}

	@Test
	public void houseAdShowsItsTitleAndTextAndOpensItsLink() throws Exception {
		AlertDialog ad = houseAd("<ad dialog=\"true\" title=\"New app\" text=\"Try it\" link=\"https://example.com/x\"/>", 5000);
		assertEquals("New app", shadowOf(ad).getTitle());
		assertEquals("Try it", shadowOf(ad).getMessage());
		click(ad, AlertDialog.BUTTON_POSITIVE);
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://example.com/x", link.getDataString());
	}

	@Test
	public void houseAdIsNotShownWhenTurnedOffOrUnreachable() throws Exception {
		// A null result only shows that nothing appeared within 1500 ms: with dialog="false", and
		// with no server at all.
		assertNull(houseAd("<ad dialog=\"false\" title=\"New app\" text=\"Try it\" link=\"https://example.com/x\"/>", 1500));
		assertNull(houseAd(null, 1500));

		MyParser parser = new MyParser();
		// Attributes left out of the document read as false.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader("<ad title=\"New app\"/>")), parser);
		assertFalse(parser.getDialog());
		assertFalse(parser.getSmart());
	}
}
