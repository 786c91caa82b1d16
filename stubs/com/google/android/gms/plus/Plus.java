// Stand-in for Google+ sign-in's Plus API: the client never connects here, so no account is ever set.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
    public static final AccountApiImpl AccountApi = new AccountApiImpl();

    private Plus() {
    }

    public static final class AccountApiImpl {
        AccountApiImpl() {
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            GoogleApiClient.checkConnected(client);
        }
    }
}
