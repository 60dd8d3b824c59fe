/*
 * Sets up third-party services when the app process starts: the Facebook SDK first, then the
 * shared analytics service, using a tracking ID and display name chosen by build flavor.
 */
package com.lordavia.timerhelper.aplication;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.lordavia.timerhelper.BuildConfig;
import com.lordavia.timerhelper.R;
import com.lordavia.timerhelper.constant.AppConfig;
import com.lordavia.timerhelper.service.DataAnalyticsService;

/**
 * 主应用，主要用于初始化第三方
 */
public class DataApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        // Every flavor without this prefix is treated as the paid build, so a new free flavor must
        // keep the prefix to get the free tracking ID and app name.
        if (BuildConfig.FLAVOR.startsWith("version_google_play_free")) {
            String appName = getString(R.string.app_name);
            DataAnalyticsService.getInstance().init(this, AppConfig.GA_TRACKINGID, AppConfig.CHANNEL_GOOGLEPLAY, appName);
        } else {
            String appName = getString(R.string.app_name_pro);
            DataAnalyticsService.getInstance().init(this, AppConfig.GA_PRO_TRACKINGID, AppConfig.CHANNEL_GOOGLEPLAY, appName);
        }
    }
}
