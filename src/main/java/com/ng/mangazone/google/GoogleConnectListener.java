package com.ng.mangazone.google;

import com.google.android.gms.plus.model.people.Person;

/**
 * What GoogleLoginButton reports to its host: the signed-in person (null when Google gave none),
 * or that the connection was suspended.
 */
public interface GoogleConnectListener {

	void onConnected(Person person);

	void onConnectionSuspended();
}
