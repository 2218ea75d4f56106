/*
 * Pairs a new, initially empty Bundle with the BroadcastListener given at construction. Neither
 * reference can be replaced afterwards; only the bundle's contents can change.
 */
package com.quavonia.shamra.tools;

import android.os.Bundle;

import com.quavonia.shamra.callback.BroadcastListener;

public class BundleHolder {

    private Bundle bundle;
    private BroadcastListener target;

    public BundleHolder(BroadcastListener target) {
        this.bundle = new Bundle();
        this.target = target;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public BroadcastListener getTarget() {
        return target;
    }

}
