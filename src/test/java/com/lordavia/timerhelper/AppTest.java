package com.lordavia.timerhelper;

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
import org.robolectric.android.controller.ActivityController;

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
        CountDownDBHelper.sInstance.close();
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
    protected static View row(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listview_timer_task);
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
