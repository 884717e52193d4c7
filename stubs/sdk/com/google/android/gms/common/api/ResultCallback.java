/* Stand-in for Google Play services (see GoogleApiClient): receives a PendingResult. */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
