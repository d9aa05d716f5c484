/*
 * Stand-in for the Firebase Analytics SDK, which the registries here don't serve: only the members
 * that FirebaseService calls. It sends nothing anywhere; each event is written to the Android log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics
{
    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance = null;

    public static synchronized FirebaseAnalytics getInstance(Context context)
    {
        if (sInstance == null)
            sInstance = new FirebaseAnalytics();

        return sInstance;
    }

    public void logEvent(String name, Bundle params)
    {
        StringBuilder event = new StringBuilder(name);

        for (String key : params.keySet())
            event.append(' ').append(key).append('=').append(params.get(key));

        Log.i(TAG, event.toString());
    }
}
