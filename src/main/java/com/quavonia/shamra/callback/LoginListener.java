/*
 * Callback that performs a login with a username and password.
 */
package com.quavonia.shamra.callback;

public interface LoginListener
{
    void log_in(String username,String password);
}
