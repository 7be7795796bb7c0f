/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry here serves. It lets the
 * app's code run; no ad is ever requested or served.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** A banner as wide as asked, in dp, with the standard banner height of 50 dp. */
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize(width, 50);
	}
}
