/*
 * Sends Google Analytics events and screen views through one shared Tracker. getInstance returns
 * the single service object, and init creates the Tracker once. submitEvent and screenView both
 * need init to have run first, because mTracker stays null until then.
 */
package com.lordavia.timerhelper.service;

import android.app.Application;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class DataAnalyticsService implements IDataAnalyticsService {
    private Tracker mTracker;

    private static DataAnalyticsService mService;

    private DataAnalyticsService() {

    }

    public static final synchronized DataAnalyticsService getInstance() {
        if (mService == null) {
            mService = new DataAnalyticsService();
        }
        return mService;
    }

    public final synchronized void init(Application app, String analyticsAppKey, String channel, String app_name) {
        // Later init calls leave the existing Tracker, with its key, installer id and app name,
        // unchanged.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(app);
            mTracker = analytics.newTracker(analyticsAppKey);

            mTracker.setAppInstallerId(channel);
            mTracker.setAppName(app_name);
        }
    }

    @Override
    public void submitEvent(String category, String action, String label) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);
        // TextUtils.isEmpty treats null and an empty string alike, so either one sends the event
        // with no label.
        if (!TextUtils.isEmpty(label)) {
            eventBuilder.setLabel(label);
        }
        mTracker.send(eventBuilder.build());
    }

    @Override
    public void screenView(String pageName) {
        // The screen name stays set on the tracker, so later event hits also carry it.
        mTracker.setScreenName(pageName);
        mTracker.send(new
                HitBuilders.ScreenViewBuilder().build());
    }
}
