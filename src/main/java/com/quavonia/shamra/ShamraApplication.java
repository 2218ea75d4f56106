/*
 * Application subclass that installs multidex as soon as the base context is attached. On creation
 * it loads AsyncTask, replaces the platform monospace typeface with a font from the app's assets,
 * and starts the Facebook SDK with app-event logging. Each creation step catches its own
 * exceptions, so a failure in one does not stop the next.
 */
package com.quavonia.shamra;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.lang.reflect.Field;

public class ShamraApplication extends Application {

    /**
     * Writes a static Typeface field, found by name, through reflection; a missing field or denied
     * access only prints the stack trace.
     */
    protected static void overrideTypefaceField(String fieldName, Typeface value) {
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // force the AsyncTask class to load on the main thread
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Exception e) {
        }
        super.onCreate();
        // replace default font (like monospace)
        try {
            overrideTypefaceField("monospace", Typeface.createFromAsset(this.getAssets(), "droiddansarabic.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
