package com.quavonia.shamra.data;

import com.google.gson.annotations.SerializedName;

public class RegistrationData {

    /**
     * Gson writes this under the key mobile_registration, the form name the other registration
     * requests use.
     */
    @SerializedName("mobile_registration")
    private UserInfo info;

    public RegistrationData(UserInfo info) {
        this.info = info;
    }
}
