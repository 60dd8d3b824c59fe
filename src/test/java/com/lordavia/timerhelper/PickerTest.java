/*
 * Drives MainActivity's time picker through adding, refusing zero time, cancelling, the back key
 * and editing. Each outcome is checked in three places: the list rows, the record found by clock
 * id through MainActivity.mSavedFilesDao, and MainActivity.timers. Each test sets the wheels and
 * remark with turn, then presses submit or cancel and lets a second pass before checking whether
 * the picker is still open. New timers take the next clock id after the five seeded ones (0 to 4),
 * so the first one added is 5 and the next is 6.
 */
package com.lordavia.timerhelper;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.lordavia.pickerview.TimePickerView;
import com.lordavia.timerhelper.activity.MainActivity;
import com.lordavia.timerhelper.bean.SavedFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PickerTest extends AppTest {

    /**
     * Sets the hour, minute and second wheels and the remark field by view id; these ids resolve
     * only while the picker is open.
     */
    private static void turn(MainActivity activity, int h, int m, int s, String remark) {
        ((NumberPicker) activity.findViewById(R.id.hour)).setValue(h);
        ((NumberPicker) activity.findViewById(R.id.min)).setValue(m);
        ((NumberPicker) activity.findViewById(R.id.second)).setValue(s);
        ((EditText) activity.findViewById(R.id.et_remark)).setText(remark);
    }

    private static int wheel(MainActivity activity, int id) {
        return ((NumberPicker) activity.findViewById(id)).getValue();
    }

    @Test
    public void addATimerThroughThePicker() {
        MainActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.listview_timer_task);
        activity.findViewById(R.id.add_new_timer).performClick();
        // Summing the three wheels checks that a freshly opened picker starts at zero time.
        assertEquals(0, wheel(activity, R.id.hour) + wheel(activity, R.id.min) + wheel(activity, R.id.second));
        ((TimePickerView) ReflectionHelpers.getField(activity, "pvTime")).setTitle("New timer");
        // The title set on the picker held in the field pvTime, reached by reflection, appears in
        // the tvTitle view of the window's decor view.
        assertEquals("New timer", text(activity.getWindow().getDecorView(), R.id.tvTitle));

        turn(activity, 0, 20, 30, "Tea");
        activity.findViewById(R.id.btnSubmit).performClick();
        passSeconds(1);

        // After a valid submit the picker's root view has left the activity, so the lookup returns
        // null.
        assertNull(activity.findViewById(R.id.timepicker));
        assertEquals(6, list.getCount());
        // 0 h 20 min 30 s renders as "20min 30s", and the new timer is the last row, at index 5.
        assertEquals("20min 30s", text(row(activity, 5), R.id.tv_show_time));
        assertEquals("Tea", text(row(activity, 5), R.id.tv_show_remark));
        SavedFiles saved = MainActivity.mSavedFilesDao.queryByClockId(5);
        assertEquals("20min 30s", saved.getBeginTime());
        assertEquals("Tea", saved.getMsg());
        assertNotNull(MainActivity.timers.get(5));

        activity.findViewById(R.id.add_new_timer).performClick();
        turn(activity, 1, 0, 5, "Bread");
        activity.findViewById(R.id.btnSubmit).performClick();
        passSeconds(1);
        // With hours and seconds but no minutes, the hour is zero-padded and the minute part is
        // left out: 1 h 0 min 5 s gives "01hour 05s", unlike the seeded "1hour ".
        assertEquals("01hour 05s", MainActivity.mSavedFilesDao.queryByClockId(6).getBeginTime());
    }

    @Test
    public void zeroTimeCancelAndBackAddNothing() {
        MainActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.listview_timer_task);
        activity.findViewById(R.id.add_new_timer).performClick();
        // Submitting with all wheels at zero is refused.
        activity.findViewById(R.id.btnSubmit).performClick();
        passSeconds(1);
        assertNotNull("the picker stays at zero time", activity.findViewById(R.id.timepicker));

        turn(activity, 0, 1, 0, "");
        // Cancel closes the picker and drops the one minute that was dialled in.
        activity.findViewById(R.id.btnCancel).performClick();
        passSeconds(1);
        assertNull(activity.findViewById(R.id.timepicker));

        activity.findViewById(R.id.add_new_timer).performClick();
        // The back key also closes an open picker.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        passSeconds(1);
        assertNull(activity.findViewById(R.id.timepicker));
        assertEquals(5, list.getCount());
        // Both the list and the saved records still hold only the five seeded timers.
        assertEquals(5, MainActivity.mSavedFilesDao.queryAll().size());
    }

    @Test
    public void editATimerThroughItsOptions() {
        MainActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.listview_timer_task);
        // The edit option on row 3 loads that timer's stored time and remark into the picker: the
        // seeded "1hour " fills hour 1 and minute 0.
        option(activity, 3, R.id.edit_timer);
        assertEquals(1, wheel(activity, R.id.hour));
        assertEquals(0, wheel(activity, R.id.min));
        assertEquals("Reading", ((EditText) activity.findViewById(R.id.et_remark)).getText().toString());
        activity.findViewById(R.id.btnCancel).performClick();
        passSeconds(1);

        activity.findViewById(R.id.add_new_timer).performClick();
        turn(activity, 0, 10, 0, "Tea");
        activity.findViewById(R.id.btnSubmit).performClick();
        passSeconds(1);
        // After an edit is cancelled, the next + press still adds a sixth row instead of
        // overwriting row 3, whose stored time stays "1hour ".
        assertEquals("a cancelled edit leaves + adding", 6, list.getCount());
        assertEquals("1hour ", MainActivity.mSavedFilesDao.queryByClockId(3).getBeginTime());

        option(activity, 3, R.id.edit_timer);
        turn(activity, 1, 30, 0, "Novel");
        activity.findViewById(R.id.btnSubmit).performClick();
        passSeconds(1);

        // A submitted edit replaces row 3 in place with the zero-padded form of 1 h 30 min, and
        // the list length stays 6.
        assertEquals("01hour 30min ", text(row(activity, 3), R.id.tv_show_time));
        assertEquals("Novel", text(row(activity, 3), R.id.tv_show_remark));
        SavedFiles saved = MainActivity.mSavedFilesDao.queryByClockId(3);
        assertEquals("01hour 30min ", saved.getBeginTime());
        // The edited timer is stored in state 0, the state RunTest finds for a timer that is not
        // running.
        assertEquals(0, saved.getTimerState());
        assertEquals(6, list.getCount());
    }
}
