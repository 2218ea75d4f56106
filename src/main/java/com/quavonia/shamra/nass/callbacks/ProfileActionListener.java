/*
 * Callback for profile actions: view the profile at a list position, open an account by URL, call
 * a phone number, or chat with a username.
 */
package com.quavonia.shamra.nass.callbacks;

public interface ProfileActionListener {

    void view_profile(int position);

    void go_to_account(String url);

    void call(String phone);

    void chat(String username);
}
