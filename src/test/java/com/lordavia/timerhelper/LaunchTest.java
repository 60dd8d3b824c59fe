/*
 * Checks that a fresh start of MainActivity lists the five timers seeded on first launch, with
 * each row's time and remark in seeded order.
 */
package com.lordavia.timerhelper;

import android.widget.ListView;

import com.lordavia.timerhelper.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchListsTheFiveSeededTimers() {
        MainActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.listview_timer_task);
        assertEquals(5, list.getCount());
        // Whole hours or minutes render with a trailing space and no seconds part, so the expected
        // times keep that space.
        String[][] seeded = {{"15min ", "Face mask"}, {"30min ", "Nap"}, {"40min ", "Exercise"},
                {"1hour ", "Reading"}, {"2hour ", "Cooking"}};
        for (int i = 0; i < seeded.length; i++) {
            assertEquals(seeded[i][0], text(row(activity, i), R.id.tv_show_time));
            assertEquals(seeded[i][1], text(row(activity, i), R.id.tv_show_remark));
        }
    }
}
