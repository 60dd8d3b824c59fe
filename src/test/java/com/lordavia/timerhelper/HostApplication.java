package com.lordavia.timerhelper;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lordavia.timerhelper.aplication.DataApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a device, under Robolectric: the normal permissions of the manifest granted
 * as at install, a home screen app, and no Play services advertising-id service to bind
 * (Robolectric binds any service with a null binder, which the Facebook SDK can't use). Then the
 * app's own DataApplication starts.
 */
public class HostApplication extends DataApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE);
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        install(this, home, filter);
        super.onCreate();
    }

    /** Installs another app's activity that takes the intents of filter (default category added). */
    static void install(Context context, ComponentName activity, IntentFilter filter) {
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }
}
