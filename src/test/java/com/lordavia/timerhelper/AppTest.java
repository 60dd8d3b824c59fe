package com.lordavia.timerhelper;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavia.timerhelper.activity.MainActivity;
import com.lordavia.timerhelper.db.CountDownDBHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, on a fresh install for each test: the app's statics
 * outlive a test in Robolectric, so the ones that hold the last test's database and timers are
 * cleared first.
 */
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;

    @Before
    public void freshInstall() {
        CountDownDBHelper.sInstance = null;
        MainActivity.timers.clear();
        MainActivity.isServiceRunning = false;
        MainActivity.backToMainTime = 0;
    }

    @After
    public void closeDatabase() {
        if (CountDownDBHelper.sInstance != null) {
            CountDownDBHelper.sInstance.close();
        }
    }

    protected MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view of a position: TasksListAdapter keeps one per position, bound once. */
    /** Moves Robolectric's clock on, running what falls due meanwhile. */
    protected static void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The last start of the given service since the previous call, or null. */
    protected static Intent startedService(Class<?> service) {
        Intent found = null;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                found = intent;
            }
        }
        return found;
    }

    protected static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Taps a row of the main list and then an entry of the options dialog it opens. */
    protected static void option(MainActivity activity, int position, int optionId) {
        ListView list = (ListView) activity.findViewById(R.id.listview_timer_task);
        list.performItemClick(row(activity, position), position, position);
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(optionId).performClick();
    }

    protected static View row(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listview_timer_task);
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
