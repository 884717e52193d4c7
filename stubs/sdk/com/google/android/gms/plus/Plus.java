/*
 * Stand-in for Google Play services' Google+ API (play-services-plus is not served; see
 * GoogleApiClient): the API and scopes a client is built with, the account calls and the signed-in
 * person.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public class Plus {

    public static final Api<PlusOptions> API = new Api<PlusOptions>();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

    public static class PlusOptions {

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {

            public Builder addActivityTypes(String... activityTypes) {
                return this;
            }

            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static class AccountApi {

        /**
         * Does nothing here, whereas Play services clears the client's default account.
         */
        public static void clearDefaultAccount(GoogleApiClient client) {
        }

        /**
         * Only disconnects and answers success; Play services also revokes the access the app was
         * granted.
         */
        public static PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
            return new PendingResult<Status>(new Status(0));
        }
    }

    public static class PeopleApi {

        public static Person getCurrentPerson(GoogleApiClient client) {
            return client.getSignedInPerson();
        }
    }
}
