/*
 * Forwards usage events to Firebase Analytics through a lazily built singleton. init must run
 * before trackEvent, since mAnalytics stays null until then; MainActivity calls init in onCreate.
 */
package com.quaderel.irregular_verbs.helpers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's usage events to Firebase Analytics.
 */
public class FirebaseService
{
    private static FirebaseService sInstance = null;

    private FirebaseAnalytics mAnalytics = null;

    public static synchronized FirebaseService getInstance()
    {
        if (sInstance == null)
            sInstance = new FirebaseService();

        return sInstance;
    }

    /**
     * Called once at start, before any event is tracked.
     */
    public void init(Context context)
    {
        mAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void trackEvent(String category, String action, String label)
    {
        // Each event is logged under the category name, with the action and label as string
        // parameters.
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        mAnalytics.logEvent(category, params);
    }
}
