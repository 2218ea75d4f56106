/*
 * Callback that receives either an arbitrary object or an Android Bundle.
 */
package com.quavonia.shamra.callback;

import android.os.Bundle;

public interface BroadcastListener
{
    public void onReceive(Object obj);
    public void onReceive(Bundle bundle);
}
