/*
 * Stand-in for the ad consent SDK, which no package registry here serves. No consent form is
 * shown; it hands out a plain ad request for the ad stand-ins.
 */
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
	public static AdRequest getAdRequest(Context context) {
		return new AdRequest();
	}
}
