package com.quavonia.shamra.tools;

import android.os.Bundle;

/**
 * Pairs a new, empty Bundle with the fragment that should receive it. getBundle returns that live
 * instance, so values put into it before send_data are delivered to the fragment's
 * onReceive(Bundle).
 */
public class FragmentArguments {

    private Bundle bundle;
    private BaseFragment target;

    public FragmentArguments(BaseFragment target) {
        this.bundle = new Bundle();
        this.target = target;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public BaseFragment getTarget() {
        return target;
    }

}
