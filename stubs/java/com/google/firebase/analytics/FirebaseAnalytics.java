/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics (firebase-analytics, which is not served).
 * Only the members the app calls: logged events go to android.util.Log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent " + name + (params != null ? " " + params : ""));
    }

    public void setUserProperty(String name, String value) {
        Log.d("FirebaseAnalytics", "setUserProperty " + name + "=" + value);
    }
}
