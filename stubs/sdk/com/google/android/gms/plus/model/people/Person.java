/* Stand-in for Google Play services' Google+ API (see GoogleApiClient): a signed-in person. */
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();

    String getDisplayName();
}
