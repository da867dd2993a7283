// Stand-in for the AdMob ad listener.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded here; AdMob's AdListener has more callbacks.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
