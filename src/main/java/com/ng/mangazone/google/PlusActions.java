package com.ng.mangazone.google;

/**
 * The Google+ activity types GoogleLoginButton asks to write in its login scope mode.
 */
public class PlusActions {

	public static final String[] APP_ACTIONS = {"http://schema.org/AddAction"};
}
