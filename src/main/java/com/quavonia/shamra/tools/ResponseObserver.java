package com.quavonia.shamra.tools;

import android.content.Context;

/**
 * The observer RegisterActivity uses for its checks and its registration request. It reports
 * replies and error codes exactly as ApiSubscriber does.
 */
public abstract class ResponseObserver<T> extends ApiSubscriber<T> {

    public ResponseObserver(Context context) {
        super(context);
    }
}
