/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry here serves. It lets the
 * app's code run; no ad is ever requested or served.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
