/*
 * A value holder set once in the constructor and only read afterwards; no setter changes a field.
 */
package de.zennorel.apps.factory.voicedialer;

import java.util.Objects;

/**
 * One phone row of a contact with the score of its match against the spoken phrase. Two contacts
 * are equal when name, number and id are, whatever their scores, so that a HashSet drops repeats.
 */
public class Contact {

	private String name;
	private String phoneNumber;
	private String contactId;
	/**
	 * Left out of equals and hashCode. HashSet.add keeps the element already present, so of two
	 * equal contacts the first one added survives with its score.
	 */
	private double similarityResult;

	public Contact(String name, String phoneNumber, String contactId, double similarityResult) {
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.contactId = contactId;
		this.similarityResult = similarityResult;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getContactId() {
		return contactId;
	}

	public double getSimilarityResult() {
		return similarityResult;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Contact)) {
			return false;
		}
		Contact other = (Contact) o;
		// Objects.equals treats two nulls as equal, so rows missing the same field still compare
		// equal.
		return Objects.equals(name, other.name)
				&& Objects.equals(phoneNumber, other.phoneNumber)
				&& Objects.equals(contactId, other.contactId);
	}

	@Override
	public int hashCode() {
		// Must use the same three fields as equals; if one changes without the other, equal
		// contacts could land in different buckets.
		return Objects.hash(name, phoneNumber, contactId);
	}
}
