/*
 * SAX handler that copies eight attributes of each parsed element into string fields and hands
 * them out through getters. Every startElement call overwrites all eight fields, so once parsing
 * ends they hold the values of the last element read.
 */
package awesome.system;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyParser extends DefaultHandler {
	private String bicon = null, shared = null, link = null, mText = null,
			mTitle = null, mPackageName = null, mDialog = null, smart = null;

	public MyParser() {
		super();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Attributes.getValue returns null for an attribute the element lacks, so a field never
		// keeps an earlier element's value.
		mText = attributes.getValue("text");
		mTitle = attributes.getValue("title");
		bicon = attributes.getValue("bicon");
		mDialog = attributes.getValue("dialog");
		mPackageName = attributes.getValue("package");
		shared = attributes.getValue("sharedp");
		link = attributes.getValue("link");
		smart = attributes.getValue("smart");
	}

	public String getTitle() {
		return mTitle;
	}
	
	public String getShared(){
		return shared;
	}

	public String getBIcon() {
		return bicon;
	}

	public String getText() {
		return mText;
	}

	public String getPackagename() {
		return mPackageName;
	}

	public String getLink() {
		return link;
	}

	/**
	 * Only the exact, case-sensitive value "true" gives true, here and in getSmart; a missing
	 * attribute gives false.
	 */
	public boolean getDialog() {
		return "true".equals(mDialog);
	}
	
	public boolean getSmart() {
		return "true".equals(smart);
	}
}
