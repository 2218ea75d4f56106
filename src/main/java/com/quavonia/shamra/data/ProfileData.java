/*
 * Wraps one EditedUserInfo so that Gson writes and reads it under the key fos_user_profile_form
 * rather than under the field name info.
 */
package com.quavonia.shamra.data;

import com.google.gson.annotations.SerializedName;

public class ProfileData {

    @SerializedName("fos_user_profile_form")
    private EditedUserInfo info;

    public ProfileData(EditedUserInfo info) {
        this.info = info;
    }

    public EditedUserInfo getInfo() {
        return info;
    }

    public void setInfo(EditedUserInfo info) {
        this.info = info;
    }
}
