/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry here serves. It lets the
 * app's code run; no ad is ever requested or served.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads, so isLoaded() is always false and show() shows nothing. */
public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void setAdListener(AdListener adListener) {
	}

	public void show() {
	}
}
