/*
 * Keys that the IronSource and AdMob ad setups read from one place.
 */
package com.ng.mangazone.c;

public class AppConstants {

	public static final String IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
	public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
}
