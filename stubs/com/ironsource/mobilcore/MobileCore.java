package com.ironsource.mobilcore;

import android.app.Activity;

/**
 * Stand-in for the MobileCore ad service, which can't be had here: it takes the calls the app
 * makes and shows no ad.
 */
public class MobileCore
{
	public enum LOG_TYPE { PRODUCTION }

	public enum AD_UNITS { INTERSTITIAL }

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS adUnit)
	{
	}

	public static void showInterstitial(Activity activity, Object callback)
	{
	}
}
