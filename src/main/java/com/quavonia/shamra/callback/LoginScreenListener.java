/*
 * Callback for login-screen choices: Facebook, Google, credentials, password reset, and account
 * creation.
 */
package com.quavonia.shamra.callback;

public interface LoginScreenListener
{
    void login_with_facebook();
    void login_with_google();
    void login(String username,String password);
    void reset_password();
    void create_account();
}
