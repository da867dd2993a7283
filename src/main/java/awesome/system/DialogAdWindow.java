/*
 * Fetches and shows a house ad without blocking the caller. The constructor only starts a worker
 * thread. That thread does the network read and the XML parse. Only the display step is posted
 * back to the activity's UI thread, because dialogs must be built there.
 */
package awesome.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import de.zennorel.apps.factory.voicedialer.R;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

/**
 * House-ad dialog. Off the main thread it reads the XML document at the URL in the house_ad_url
 * string and parses it with MyParser; when its dialog attribute is "true" it shows, on the UI
 * thread, the document's title and text with a button that opens its link. When the document
 * can't be read nothing shows.
 */
public class DialogAdWindow {

	private static final String TAG = "DialogAdWindow: ";

	private final Activity activity;

	public DialogAdWindow(Activity activity) {
		this.activity = activity;
		// Android refuses network access on the main thread, so the fetch runs on its own thread.
		// The constructor returns before any result exists, and the dialog may appear at any later
		// moment or never.
		new Thread(new Runnable() {
			@Override
			public void run() {
				readAd();
			}
		}).start();
	}

	private void readAd() {
		final MyParser parser = new MyParser();
		try {
			InputStream in = new URL(activity.getString(R.string.house_ad_url)).openStream();
			try {
				// The parser is the SAX handler, so its getters hold the document's values only
				// after parse returns; that is why getDialog is read below and not earlier.
				SAXParserFactory.newInstance().newSAXParser().parse(in, parser);
			} finally {
				// Runs even when parsing throws, so the connection is closed on both paths.
				in.close();
			}
			// A missing dialog attribute reads as false, as MenuTest shows, so such a document
			// shows nothing.
			if (parser.getDialog()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDialog(parser);
					}
				});
			}
		} catch (Exception e) {
			// Any failure lands here and only logs: a bad URL, no network, or malformed XML.
			Log.w(TAG, "No house ad: " + e);
		}
	}

	private void showDialog(final MyParser parser) {
		new AlertDialog.Builder(activity)
				.setTitle(parser.getTitle())
				.setMessage(parser.getText())
				.setPositiveButton("Open", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Uri.parse does not validate, so the link is handed to ACTION_VIEW
						// exactly as the document gave it.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(parser.getLink())));
					}
				})
				.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
				})
				.show();
	}
}
