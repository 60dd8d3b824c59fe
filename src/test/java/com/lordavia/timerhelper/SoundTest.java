/*
 * Tests SoundActivity's list of device alarm sounds. It covers previewing a tapped row, saving the
 * choice on finish, keeping the old choice on cancel, and taking a file from the system content
 * picker. Before each test, deviceSounds writes empty files for two sounds, registers Media as the
 * MediaStore provider, makes Chime the default alarm and gives every MediaPlayer a 60-second
 * source; it then opens MainActivity and SoundActivity. The choice lands in the "CountDown"
 * preferences as sound_title, alarm_path and ring. As observed here, ring is 0 for Silent, 1 for
 * the default-alarm row and -1 for a picked file.
 */
package com.lordavia.timerhelper;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.lordavia.timerhelper.activity.SettingActivity;
import com.lordavia.timerhelper.activity.SoundActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sound picker over the device's sounds: its alarm sounds are served by a small media
 * provider of the test's own, the default alarm is set through RingtoneManager, and
 * Robolectric's MediaPlayer plays them.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest extends AppTest {
    /** id, title and file of the device's sounds; the last one's file is missing. */
    static final String[][] SOUNDS = {{"1", "Bell", "bell.ogg"}, {"2", "Chime", "chime.ogg"}, {"3", "Gone", "gone.ogg"}};
    /**
     * Static so that Media, which Robolectric instantiates itself, can build file paths under the
     * test's files directory; it is set in deviceSounds before the provider is registered.
     */
    private static File dir;

    /** The media provider's alarm sounds, and each sound's title and file by its own uri. */
    public static class Media extends ContentProvider {
        /**
         * Handles two kinds of query: the internal audio uri lists all three sounds, and any other
         * uri is matched by its last path segment against the ids, so a single sound's uri yields
         * one row or none.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean list = uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
            for (String[] sound : SOUNDS) {
                if (!list && !uri.getLastPathSegment().equals(sound[0])) {
                    continue;
                }
                // Each projected column is filled: _id gets the id, _data the file path under dir,
                // column 2 the base uri, and every other column the title.
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // RingtoneManager asks for the title twice and reads the second as the base uri.
                    row[i] = projection[i].equals("_id") ? sound[0]
                            : projection[i].equals("_data") ? new File(dir, sound[2]).getPath()
                            : i == 2 ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString() : sound[1];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // No setup is needed; returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Context app;
    private SoundActivity sound;
    private ListView list;

    @Before
    public void deviceSounds() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // gone.ogg is never written, so the third sound cannot be played, while picked.mp3 is
        // there for the content-picker result.
        dir = app.getFilesDir();
        for (String name : new String[]{"bell.ogg", "chime.ogg", "picked.mp3"}) {
            new FileOutputStream(new File(dir, name)).close();
        }
        // Registers Media under the MediaStore authority, so the audio content uris resolve to it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Chime (id 2) becomes the default alarm, which the list marks at first.
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM,
                Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "2"));
        // Every data source reports a 60000 ms duration and a 100 ms preparation delay, so any
        // player can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 100);
            }
        });
        launch();
        sound = Robolectric.buildActivity(SoundActivity.class).setup().get();
        list = (ListView) sound.findViewById(R.id.ring_lv);
        // Idling lets the list lay out its rows, so getChildAt returns them in the tests.
        idle();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("CountDown", Context.MODE_PRIVATE);
    }

    /**
     * Reads the activity's preview player by reflection; the tests observe null after a playing
     * row is tapped again.
     */
    private MediaPlayer player() {
        return ReflectionHelpers.getField(sound, "mediaPlayer");
    }

    /**
     * Clicks the row at the given position and runs pending main-thread work, so the activity's
     * reaction is in place before the checks.
     */
    private void tap(int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /**
     * Preview playback is set up on a thread of its own, which sets the prepared listener last:
     * waits for that (ten seconds at most), then lets the preparation finish.
     */
    private void awaitPlaying() throws InterruptedException {
        // 1000 sleeps of 10 ms make the ten-second bound; if it is reached the loop simply ends,
        // and the later isPlaying check fails.
        for (int i = 0; i < 1000 && (player() == null || shadowOf(player()).getOnPreparedListener() == null); i++) {
            Thread.sleep(10);
        }
        // One second outlasts the 100 ms preparation delay, so the player has finished preparing
        // before isPlaying is checked.
        passSeconds(1);
    }

    /**
     * A row counts as chosen when its row_icon is visible.
     */
    private static boolean marked(View row) {
        return row.findViewById(R.id.row_icon).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tapPreviewsFinishSavesAndSettingsShowsIt() throws InterruptedException {
        // The five rows are Silent, the default-alarm row, then Bell, Chime and Gone from the
        // provider, with Bell at index 2.
        assertEquals(5, list.getCount());
        assertEquals("Silent", text(list.getChildAt(0), R.id.row_title));
        assertEquals("Bell", text(list.getChildAt(2), R.id.row_title));
        assertTrue("the default alarm is marked at first", marked(list.getChildAt(1)));

        // Tapping Chime at row 3 plays it and moves the mark off the default row; tapping the
        // playing row again releases the player.
        tap(3);
        awaitPlaying();
        assertTrue(player().isPlaying());
        assertTrue(marked(list.getChildAt(3)));
        assertFalse(marked(list.getChildAt(1)));
        tap(3);
        assertNull("tapped again, it stops", player());

        // Finishing with the default-alarm row saves Chime's file name, its full path and ring 1.
        tap(1);
        awaitPlaying();
        assertTrue("the default alarm plays", player().isPlaying());
        sound.findViewById(R.id.img_finish).performClick();
        assertEquals("chime.ogg", prefs().getString("sound_title", null));
        assertEquals(new File(dir, "chime.ogg").getPath(), prefs().getString("alarm_path", null));
        assertEquals(1, prefs().getInt("ring", -2));
        assertTrue(sound.isFinishing());

        // A new SettingActivity shows the saved title without its extension: "chime.ogg" appears
        // as "chime".
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("chime", text(settings.getWindow().getDecorView(), R.id.tv_alarm_sound));
    }

    @Test
    public void silentCancelMoreAndAnUnplayableSound() throws InterruptedException {
        // Cancel after tapping Silent writes nothing, so sound_title stays absent.
        tap(0);
        sound.findViewById(R.id.img_cancel).performClick();
        assertFalse(prefs().contains("sound_title"));

        sound = Robolectric.buildActivity(SoundActivity.class).setup().get();
        list = (ListView) sound.findViewById(R.id.ring_lv);
        idle();
        // Gone's file is absent; the failure shows up as a toast from the preview thread, so the
        // loop idles every 10 ms, up to ten seconds, until the toast arrives.
        tap(4);
        for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("This sound can't be played", ShadowToast.getTextOfLatestToast());
        tap(0);
        // Finishing with Silent saves the title "Silent", an empty path and ring 0.
        sound.findViewById(R.id.img_finish).performClick();
        assertEquals("Silent", prefs().getString("sound_title", null));
        assertEquals("", prefs().getString("alarm_path", null));
        assertEquals(0, prefs().getInt("ring", -2));

        sound = Robolectric.buildActivity(SoundActivity.class).setup().get();
        sound.findViewById(R.id.more_sound).performClick();
        Intent ask = shadowOf(sound).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        assertEquals("audio/*", ask.getType());
        File picked = new File(dir, "picked.mp3");
        // The content picker returns a file uri; its file name and path are stored, with ring -1.
        shadowOf(sound).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("picked.mp3", prefs().getString("sound_title", null));
        assertEquals(picked.getPath(), prefs().getString("alarm_path", null));
        assertEquals(-1, prefs().getInt("ring", -2));

        sound = Robolectric.buildActivity(SoundActivity.class).setup().get();
        // A fresh SoundActivity finished without a tap leaves the stored path as it was.
        sound.findViewById(R.id.img_finish).performClick();
        assertEquals("Finish with no row tapped keeps the sound", picked.getPath(), prefs().getString("alarm_path", null));
    }
}
