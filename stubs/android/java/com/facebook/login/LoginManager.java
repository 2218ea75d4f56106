/*
 * Stand-in for the Facebook login library, which is a sign-in service and is not rebuilt here.
 * Signing in takes the first account on the device (AccountManager) as the local account and hands
 * back the access token "fb-token-<account name>" to the registered callback, which the stand-in
 * server's social/auth knows; with no account on the device the sign-in is cancelled.
 */
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Account[] accounts = AccountManager.get(activity).getAccounts();
        if (callback == null)
            return;
        if (accounts.length == 0) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken("fb-token-" + accounts[0].name, "local", accounts[0].name,
                permissions, Collections.<String>emptyList(), null, null, null, null);
        callback.onSuccess(new LoginResult(token));
    }
}
