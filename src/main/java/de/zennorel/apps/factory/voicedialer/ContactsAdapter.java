/*
 * ArrayAdapter that renders each Contact as a row showing its name and phone number. The same list
 * goes to the superclass and into a field, and getView reads each row's data from that field by
 * position. Recycled rows are reused, and a ViewHolder stored in the row's tag keeps the two text
 * views.
 */
package de.zennorel.apps.factory.voicedialer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ContactsAdapter extends ArrayAdapter<Contact> {

	private List<Contact> phoneContacts;

	static class ViewHolder {
		private TextView contactNameTextView;
		private TextView phoneNumberTextView;
	}

	public ContactsAdapter(Context context, int textViewResourceId,
			List<Contact> phoneContacts) {
		super(context, textViewResourceId, phoneContacts);
		setPhoneContacts(phoneContacts);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder;

		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// is attached with setTag. This way the views are looked up only once per row.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.single_row, null);

			holder = new ViewHolder();
			holder.contactNameTextView = row
					.findViewById(R.id.textViewContactName);
			holder.phoneNumberTextView = row
					.findViewById(R.id.textViewPhoneNumber);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.contactNameTextView.setText(getPhoneContacts().get(position)
				.getName());
		holder.phoneNumberTextView.setText(getPhoneContacts().get(position)
				.getPhoneNumber());

		return row;
	}

	public List<Contact> getPhoneContacts() {
		return phoneContacts;
	}

	public void setPhoneContacts(List<Contact> phoneContacts) {
		this.phoneContacts = phoneContacts;
	}

}
