/*
 * Single-method listener interface whose onAdLoaded takes no arguments.
 */
package de.zennorel.apps.factory.voicedialer;

public interface AdsCallback {

	public void onAdLoaded();

}
