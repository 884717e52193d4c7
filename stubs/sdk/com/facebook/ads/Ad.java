package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad (the served 5.1.0 AAR can't load on the JVM: its
 * classes lack the stack map frames the verifier needs).
 */
public interface Ad {

	void loadAd();

	void destroy();
}
