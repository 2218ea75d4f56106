/*
 * Stand-in for Google Sign-In's client (play-services-auth), a sign-in service not rebuilt here:
 * its sign-in intent already carries the id token "google-token-<account name>" of the first
 * account on the device (AccountManager), which the stand-in server's social/auth knows.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    static final String EXTRA_ID_TOKEN = "idToken";
    static final String EXTRA_EMAIL = "email";

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        Account[] accounts = AccountManager.get(context).getAccounts();
        if (accounts.length > 0) {
            intent.putExtra(EXTRA_ID_TOKEN, "google-token-" + accounts[0].name);
            intent.putExtra(EXTRA_EMAIL, accounts[0].name);
        }
        return intent;
    }
}
