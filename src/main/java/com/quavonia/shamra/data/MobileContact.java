/*
 * A Contact for a mobile number whose contact() dials it through ShamraUtils.dialPhone with the
 * context kept here, the same path LandContact takes.
 */
package com.quavonia.shamra.data;

import android.content.Context;

import com.quavonia.shamra.tools.ShamraUtils;

public class MobileContact extends Contact{

    private Context context;

    public MobileContact(Context context, String mobileNumber){
        super(mobileNumber);
        this.context = context;
    }

    @Override
    public void contact() {
        ShamraUtils.dialPhone(context, value);
    }
}
