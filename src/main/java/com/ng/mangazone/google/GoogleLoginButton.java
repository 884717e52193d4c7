/*
 * Button that owns a GoogleApiClient for the Plus API and reports sign-in events to a
 * GoogleConnectListener. The host must call initApiClient with its activity first, because signIn,
 * signOut, revokeAccess and setScopeMode use the client and activity without null checks. It must
 * also set the listener before a connection completes, because onConnected and
 * onConnectionSuspended call it directly. signIn checks Play Services and then connects, which
 * ends in onConnected or onConnectionFailed. Failures are resolved through the activity with
 * request code REQUEST_RESOLVE_ERROR, guarded by the resolvingError flag, and status is only
 * logged, never shown on the button.
 */
package com.ng.mangazone.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.ng.mangazone.R;

public class GoogleLoginButton extends Button implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "GoogleLoginButton";
    /**
     * Dialog ID passed to Activity.showDialog when Play Services are unavailable, so the host
     * activity must be able to create that dialog.
     */
    public static final int DIALOG_PLAY_SERVICES = 100;
    public static final int REQUEST_CODE_SIGN_IN = 100;
    public static final int REQUEST_CODE_PLAY_SERVICES = 102;
    public static final int SCOPE_MODE_PROFILE = 0;
    public static final int SCOPE_MODE_LOGIN = 1;
    /**
     * Request code for startResolutionForResult and the error dialog; their results arrive in the
     * host activity's onActivityResult.
     */
    public static final int REQUEST_RESOLVE_ERROR = 1001;
    private static final String DIALOG_ERROR_TAG = "dialog_error";

    public GoogleApiClient googleApiClient;
    /**
     * Read only by updateStatus, to choose which status to log.
     */
    public ConnectionResult connectionResult;
    /**
     * Must be set through setGoogleConnectListener before the client connects.
     */
    GoogleConnectListener connectListener;

    public GoogleLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    Context context;
    /**
     * Set when a failure starts a resolution or shows an error dialog. Only setResolvingError
     * clears it, and while it is true onConnectionFailed only logs.
     */
    private boolean resolvingError = false;

    public GoogleLoginButton(Context context) {
        super(context);
        this.init(context);
    }

    public GoogleLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.init(context);
    }

    private void init(Context ctx) {
        this.context = ctx;
    }

    Activity activity;

    public void initApiClient(Activity activity) {
        this.activity = activity;
        // Built with profile scope but not yet connected; signIn or connect starts the connection.
        this.googleApiClient = new GoogleApiClient.Builder(this.context).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_PROFILE).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    }

    /**
     * Replaces the client: the old one is disconnected, and a new one with the chosen scope is
     * built and connected at once, so the change leads to a new onConnected or onConnectionFailed.
     * Values other than the two modes do nothing.
     */
    public void setScopeMode(int mode) {
        switch (mode) {
            case SCOPE_MODE_PROFILE: {
                this.googleApiClient.disconnect();
                this.googleApiClient = new GoogleApiClient.Builder(this.context).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_PROFILE).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
                this.googleApiClient.connect();
                break;
            }
            case SCOPE_MODE_LOGIN: {
                this.googleApiClient.disconnect();
                // Login mode also requests the login scope and the activity types in
                // PlusActions.APP_ACTIONS.
                this.googleApiClient = new GoogleApiClient.Builder(this.context).addApi(Plus.API, Plus.PlusOptions.builder().addActivityTypes(PlusActions.APP_ACTIONS).build()).addScope(Plus.SCOPE_PLUS_LOGIN).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
                this.googleApiClient.connect();
                break;
            }
        }
    }

    public void signIn() {
        // Any status other than SUCCESS shows the dialog instead of connecting.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context) != ConnectionResult.SUCCESS) {
            activity.showDialog(DIALOG_PLAY_SERVICES);
        } else {
            Log.d(GoogleLoginButton.TAG,context.getString(R.string.signing_in_status));
            this.googleApiClient.connect();
        }
    }

    public void signOut() {
        if (this.googleApiClient.isConnected()) {
            // Clearing the default account before reconnecting makes the next connection ask for
            // an account again; nothing happens when the client is not connected.
            Plus.AccountApi.clearDefaultAccount(this.googleApiClient);
            this.googleApiClient.disconnect();
            this.googleApiClient.connect();
        }
    }

    public void revokeAccess() {
        if (this.googleApiClient.isConnected()) {
            // Revocation completes asynchronously. The callback logs the outcome and reconnects,
            // while updateStatus(false) below runs right away, before the result arrives.
            Plus.AccountApi.revokeAccessAndDisconnect(this.googleApiClient).setResultCallback(new ResultCallback() {

                public void handleRevokeStatus(Status status) {
                    if (status.isSuccess()) {
                        Log.d(GoogleLoginButton.TAG, "status:" + context.getString(R.string.revoke_access_status));
                    } else {
                        Log.d(GoogleLoginButton.TAG, "status:" + context.getString(R.string.revoke_access_error_status));
                    }
                    googleApiClient.disconnect();
                    googleApiClient.connect();
                }

                @Override
                public void onResult(Result status) {
                    // The result is cast to Status, the type the revoke call delivers.
                    this.handleRevokeStatus((Status) status);
                }
            });
            this.updateStatus(false);
        }
    }

    public boolean isConnected() {
        // Null-safe, unlike signIn and signOut; returns false before initApiClient.
        return this.googleApiClient != null ? this.googleApiClient.isConnected() : false;
    }

    public boolean isConnecting() {
        return this.googleApiClient != null ? this.googleApiClient.isConnecting() : false;
    }

    public void updateStatus(boolean isConnect) {
        // Only the signed-out case logs anything; true returns at once, since onConnected has
        // already logged the signed-in status.
        if (isConnect) {
            return;
        }
        if (this.connectionResult == null) {
            Log.d(GoogleLoginButton.TAG, "status:" + context.getString(R.string.loading_status));
        } else {
            Log.d(GoogleLoginButton.TAG, "status:" + context.getString(R.string.signed_out_status));
        }
    }

    public void connect() {
        if (this.googleApiClient != null) {
            this.googleApiClient.connect();
        }
    }

    public void disconnect() {
        if (this.googleApiClient != null) {
            this.googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Person person;


        person = Plus.PeopleApi.getCurrentPerson(googleApiClient);
        // The current person can be null; the log then uses the unknown_person string, and the
        // listener still receives null.
        String personName = person != null ? person.getDisplayName() : context.getString(R.string.unknown_person);
        Log.d(GoogleLoginButton.TAG, "status:" + context.getString(R.string.signed_in_status, personName));
        updateStatus(true);
        connectListener.onConnected(person);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(GoogleLoginButton.TAG, "status:" + context.getString(R.string.loading_status));
        // Reconnects immediately, before notifying the listener.
        this.googleApiClient.connect();
        updateStatus(false);
        connectListener.onConnectionSuspended();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(GoogleLoginButton.TAG, "code:" + result.getErrorCode());
        // A resolution or error dialog is already in progress, so this failure is only logged and
        // no second one is started.
        if (resolvingError) {
            Log.d(GoogleLoginButton.TAG, "问题已经解决");

        } else if (result.hasResolution()) {
            try {
                Log.d(GoogleLoginButton.TAG, "发现问题，解决中：");
                resolvingError = true;
                // The flag is set before launching, so failures that arrive while the resolution
                // screen is open are ignored.
                result.startResolutionForResult(this.activity, GoogleLoginButton.REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException sendEx) {
                // If the resolution intent cannot be sent, the connection is retried;
                // resolvingError stays true, so a further failure is only logged.
                googleApiClient.connect();
            }

        } else {
            Log.d(GoogleLoginButton.TAG, "发现问题，code：" + result.getErrorCode());
            // getErrorDialog can return null, hence the check; the flag is set even when no dialog
            // is shown.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, REQUEST_RESOLVE_ERROR);
            if (errorDialog != null) {
                errorDialog.show();
            }
            resolvingError = true;

        }
    }

    public boolean getResolvingError() {
        return resolvingError;
    }

    /**
     * Passing false lets onConnectionFailed handle the next failure again.
     */
    public void setResolvingError(boolean resolvingError) {
        this.resolvingError = resolvingError;
    }

    public void setGoogleConnectListener(GoogleConnectListener listener) {
        connectListener = listener;
    }
}
