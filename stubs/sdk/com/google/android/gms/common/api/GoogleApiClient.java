/*
 * Stand-in for Google Play services' API client. play-services-auth and -plus are not served, and
 * play-services-base alone can neither sign in nor connect without the Play services app. connect()
 * answers on the main thread: cancelled (CANCELED, no resolution) unless a test's own call to
 * setNextSignIn gave the person to sign in as; no person is made up.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static Person nextSignIn;

    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private Person person;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        callbacks = builder.callbacks;
        failedListeners = builder.failedListeners;
    }

    /** For tests: the next connect() signs in as this person, once. */
    public static void setNextSignIn(Person person) {
        nextSignIn = person;
    }

    public void connect() {
        if (connecting || person != null) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                person = nextSignIn;
                nextSignIn = null;
                if (person != null) {
                    for (ConnectionCallbacks c : callbacks) {
                        c.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener l : failedListeners) {
                        l.onConnectionFailed(new ConnectionResult(ConnectionResult.CANCELED));
                    }
                }
            }
        });
    }

    public void disconnect() {
        person = null;
    }

    public boolean isConnected() {
        return person != null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** The signed-in person (Plus.PeopleApi.getCurrentPerson), null when not connected. */
    public Person getSignedInPerson() {
        return person;
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            failedListeners.add(l);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
