/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry here serves. It lets the
 * app's code run; no ad is ever requested or served.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Keeps the banner's space free and shows nothing in it. */
public class AdView extends FrameLayout {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (adSize.width * density));
		setMinimumHeight((int) (adSize.height * density));
	}

	public void loadAd(AdRequest adRequest) {
	}
}
