/*
 * Stand-in for the Facebook login library's callback (sign-in services are not rebuilt here; see
 * com.facebook.login.LoginManager).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
