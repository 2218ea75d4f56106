/*
 * Sends two authenticated requests for a VideoItem: one posts its url, index, id and type to
 * redirectVideo, and the other files a report. Each method builds a ShamraApi through Retrofit
 * from the user and the context's protocol. Each request runs on the io scheduler and delivers its
 * result on the Android main thread. Both methods keep their subscriptions in one static
 * CompositeDisposable, which disposeAll clears to cancel every pending request of either kind.
 * Because clear is used rather than dispose, the container stays usable for later calls. Results
 * reach the caller only through RedirectCallback or ReportCallback.
 */
package com.quavonia.shamra.requests;

import android.content.Context;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.Response;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.data.VideoItem;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoApi
{
    /**
     * The container is static and shared by all calls, so disposeAll cancels requests started by
     * any caller.
     */
    private static CompositeDisposable disposables = new CompositeDisposable();

    public static void disposeAll()
    {
        if(disposables != null)
            disposables.clear();
    }

    public static void redirectVideo(Context context,User user,VideoItem videoItem,int position,RedirectCallback callback)
    {
        // A new ShamraApi is created on every call, using the protocol that ShamraUtils derives
        // from the context.
        ShamraApi mainApi = ApiClient.getAuthenticatedRetrofit(user, ShamraUtils.getProtocol(context)).create(ShamraApi.class);

        Map<String, String> body = new HashMap<>();
        body.put("url", videoItem.get_source().getUrl());
        body.put("index", videoItem.get_index());
        body.put("urlID", videoItem.get_id());
        body.put("type",videoItem.get_type());

        Observable<String> exec = mainApi.redirectVideo(body);
        // observeOn runs onNext on the main thread, and subscribeOn moves the request itself to
        // the io pool. The order of the two calls does not change either effect.
        disposables.add(exec.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<String>()
                {
                    @Override
                    public void onNext(String s)
                    {
                        handleResult(s);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                    }

                    @Override
                    public void onComplete()
                    {
                    }

                    private void handleResult(String result)
                    {
                        // Null or non-numeric hits throw inside the try, so the error is only
                        // printed and the callback is skipped.
                        try
                        {
                            // Only the exact text success counts. Any other body, even with
                            // different case or surrounding spaces, ends without a callback.
                            if(result != null && result.equals("success"))
                            {
                                String hits = videoItem.get_source().getHits();
                                // Hits are stored as text, so the value is parsed, incremented and
                                // written back before the callback. With hits "41", the item holds
                                // "42" when onComplete sees it.
                                int new_hits = Integer.parseInt(hits) + 1;
                                videoItem.get_source().setHits(new_hits+"");
                                // The same VideoItem instance is handed back with the caller's
                                // position, so the caller can update the entry at that position.
                                callback.onComplete(position,videoItem);
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }
                }));
    }

    public static void reportVideo(Context context,User user,VideoItem videoItem,String report,String message,ReportCallback callback)
    {
        ShamraApi retrofitInterface = ApiClient.getAuthenticatedRetrofit(user, ShamraUtils.getProtocol(context)).create(ShamraApi.class);

        Map<String, String> body = new HashMap<>();
        // The application value is fixed, so every report sent here carries the same kind.
        body.put("application", "video");
        body.put("itemId", videoItem.get_id());
        body.put("report", report);
        // When message is null, the message key is omitted entirely rather than sent empty.
        if(message != null)
            body.put("message", message);

        Observable<Response> exec = retrofitInterface.reportVideo(body);
        disposables.add(exec.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Response>()
                {
                    @Override
                    public void onNext(Response responses)
                    {
                        handleResponse(responses);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Request or parsing failures go to callback.onError. Any exception thrown
                        // by the callback itself is caught and printed.
                        try
                        {
                            callback.onError();
                        }catch (Exception ex){ex.printStackTrace();}
                    }

                    @Override
                    public void onComplete()
                    {

                    }

                    private void handleResponse(Response response)
                    {
                        try
                        {
                            // A null response, or one whose isSuccess is false, calls neither
                            // callback method, so onError covers only stream errors.
                            if(response != null && response.isSuccess())
                            {
                                callback.onSuccess();
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }
                }));
    }

    /**
     * Receives the position passed to redirectVideo and the same VideoItem, after its hits have
     * been raised by one.
     */
    public static interface RedirectCallback
    {
        void onComplete(int position,VideoItem item);
    }

    /**
     * onSuccess follows a response whose isSuccess is true, and onError follows a failed request.
     */
    public static interface ReportCallback
    {
        void onSuccess();
        void onError();
    }
}
