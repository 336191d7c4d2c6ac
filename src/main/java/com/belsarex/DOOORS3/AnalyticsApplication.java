/*
 * Lazily builds one Google Analytics Tracker on first request and returns that same instance
 * afterwards; synchronized so concurrent first calls cannot create two trackers.
 */
package com.belsarex.DOOORS3;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * アプリケーション全体で共有できるGoogleAnalytics
 */
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // 自分のトラッキングIDの入力
            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
        }
        return mTracker;
    }


}
