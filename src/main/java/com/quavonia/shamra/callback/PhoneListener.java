/*
 * Callback that adds a phone number or a mobile number, each given as a string.
 */
package com.quavonia.shamra.callback;

public interface PhoneListener {
    void add_phone(String phone);
    void add_mobile(String mobile);
}
