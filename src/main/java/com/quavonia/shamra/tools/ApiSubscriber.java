package com.quavonia.shamra.tools;

import android.content.Context;
import android.widget.Toast;

import com.quavonia.shamra.R;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * Observer for the app's API requests. A reply goes to onSuccess and every error to onFailed with
 * a code: the HTTP status of an error reply (400, 500, ...), NO_CONNECTION when the request could
 * not be sent or answered (no network, timeout), or BAD_RESPONSE when the reply could not be read.
 * Callers that do not override onFailed get a "failed to connect" toast, unless the subscriber was
 * made silent.
 */
public abstract class ApiSubscriber<T> extends DisposableObserver<T> {

    public static final int NO_CONNECTION = -1;
    public static final int BAD_RESPONSE = -2;

    // private: the dialogs and widgets that subclass this in place mean their own context by that name
    private Context context;
    /**
     * true for background requests whose failure the user does not need to see.
     */
    protected boolean silent;

    public ApiSubscriber(Context context) {
        this(context, false);
    }

    public ApiSubscriber(Context context, boolean silent) {
        this.context = context.getApplicationContext();
        this.silent = silent;
    }

    public abstract void onSuccess(T result);

    public void onFailed(int error_code) {
        if (!silent)
            Toast.makeText(context, context.getResources().getString(R.string.failed_to_connect), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(T result) {
        onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException)
            onFailed(((HttpException) e).code());
        else if (e instanceof IOException)
            onFailed(NO_CONNECTION);
        else
            onFailed(BAD_RESPONSE);
    }

    @Override
    public void onComplete() {

    }
}
