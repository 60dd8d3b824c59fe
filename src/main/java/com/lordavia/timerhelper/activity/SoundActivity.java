/*
 * Lets the user pick the alarm sound from a list and previews each pick before saving it to the
 * shared "CountDown" preferences. List row 0 means silent, row 1 is the default alarm, and rows
 * from 2 on map to the system alarm tones. A tap resolves the row to a file, and a background
 * thread then builds a MediaPlayer for it. Because the UI thread may stop that same player, every
 * touch of mediaPlayer goes through the activity's lock, and tapping the playing row again stops
 * it. The finish button stores the checked row's title, path and index, while the more-sound
 * button lets another app supply an audio file instead.
 */
package com.lordavia.timerhelper.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lordavia.timerhelper.R;
import com.lordavia.timerhelper.adapter.SoundAdapter;
import com.lordavia.timerhelper.constant.DataAnalyticsConstant;
import com.lordavia.timerhelper.service.DataAnalyticsService;
import com.lordavia.timerhelper.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SoundActivity extends AppCompatActivity {
    /**
     * Same preference file name as SettingActivity, so the choice saved here is what its label
     * reads back.
     */
    public static final String DATABASE = "CountDown";
    private ImageView ivCancel, ivFinish, ivMoreSound;

    private SharedPreferences sp;
    /**
     * File behind the most recently tapped row; null for the silent row or when no URI was found.
     * The finish button saves from this field.
     */
    private File mFile;
    private SoundAdapter mAdapter;
    private ListView listView;

    /**
     * Preview player, guarded by the activity's monitor because it is replaced on a worker thread
     * and released on the UI thread.
     */
    private MediaPlayer mediaPlayer;
    private View preView;
    /**
     * Row whose sound is being previewed, or -1 when nothing plays. A second tap on this row stops
     * playback.
     */
    private int prePosition = -1;
    private MyHandler mHandler;
    /**
     * Message code the worker thread posts when the file cannot be opened or handed to the player.
     */
    private static final int WHAT_MEDIAPLAYER_ERROR = 1;

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private LinearLayout mLayoutBannerAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound);
        sp = getSharedPreferences(DATABASE, MODE_PRIVATE);
        // The handler is created on the UI thread, so the messages it receives are handled there.
        mHandler = new MyHandler(this);
        mLayoutBannerAd = (LinearLayout) findViewById(R.id.layout_ad);
        initAd();

        listView = (ListView) findViewById(R.id.ring_lv);
        // The stored "ring" row index is passed to the adapter. With nothing stored, it gets 1,
        // the default-alarm row.
        mAdapter = new SoundAdapter(this, sp.getInt("ring", 1));
        listView.setAdapter(mAdapter);
        // Single choice mode makes getCheckedItemPosition report the tapped row when the finish
        // button is pressed.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(mOnItemClickListener);

        ivCancel = (ImageView) findViewById(R.id.img_cancel);
        ivCancel.setOnClickListener(mOnClickListener);
        ivFinish = (ImageView) findViewById(R.id.img_finish);
        ivFinish.setOnClickListener(mOnClickListener);
        ivMoreSound = (ImageView) findViewById(R.id.more_sound);
        ivMoreSound.setOnClickListener(mOnClickListener);

    }

    @Override
    protected void onStart() {
        super.onStart();
        DataAnalyticsService.getInstance().screenView(DataAnalyticsConstant.GA_SCREENVIEW_SOUNDACTIVITY);
    }

    @Override
    protected void onPause() {
        // Leaving the screen ends any preview and resets prePosition. Without the reset, the next
        // tap on the same row would be taken as a stop instead of starting playback.
        synchronized (this) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                prePosition = -1;
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onPause();
    }

    private void initAd() {
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mLayoutBannerAd.addView(mAdView);
        requestBannerAd();

        // The interstitial is loaded at creation and reloaded each time one is closed, so one can
        // be ready to show in onDestroy.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }

    private void requestBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void requestNewInterstitial() {
        // Requests made from the emulator are marked as test requests.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shown only if loading has finished by the time the activity is destroyed; otherwise
        // nothing is shown.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the audio pick started by the more-sound button. A cancelled pick
        // changes nothing.
        if (resultCode == RESULT_OK && requestCode == 1) {

            Uri uri = data.getData();
            // Both the title and the file path are resolved from the returned content URI through
            // StorageUtils.
            String soundTitle = StorageUtils.getTitleFromContentUri(this, uri);
            File alarmFile = new File(StorageUtils.getPathFromContentUri(this, uri));
            String alarmPath = alarmFile.getPath();

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sound_title", soundTitle);
            editor.putString("alarm_path", alarmPath);
            // ring -1 marks a sound chosen outside the list, since no list row has that index.
            editor.putInt("ring", -1);
            editor.commit();
            // The choice is saved and the screen closes at once, without the finish button being
            // pressed.
            onBackPressed();
        }

    }


    /**
     * Swaps the row icon for the music_bar drawable and starts it; the cast requires that drawable
     * to be an AnimationDrawable. The list is refreshed in either case.
     */
    private void prepareAnim(ImageView imageView, boolean prepareAnim) {
        if (prepareAnim) {
            imageView.setImageResource(R.drawable.music_bar);
            AnimationDrawable mAnimationDrawable = (AnimationDrawable) imageView.getDrawable();
            mAnimationDrawable.start();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Synchronized because it reads mediaPlayer. When the current player reaches its end,
     * prePosition is cleared and the list refreshed, so the next tap on that row plays it again.
     */
    public synchronized void upDateListener(final ImageView imageView) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    prePosition = -1;
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
            final ImageView changedIcon = (ImageView) view.findViewById(R.id.row_icon);
            SoundAdapter.ViewHolder mHolder = new SoundAdapter.ViewHolder(parent);
            mHolder.iv.setClickable(false);
            // The map is cleared before the tapped row is added, so it never holds more than one
            // entry.
            mAdapter.map.clear();
            mAdapter.map.put(position, true);
            mAdapter.notifyDataSetChanged();

            Uri uri = null;
            RingtoneManager rm = new RingtoneManager(SoundActivity.this);
            // Row 0 is silent: any playing preview stops, and uri stays null, so mFile becomes
            // null.
            if (position == 0) {
                synchronized (SoundActivity.this) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            } else if (position == 1) {
                // Row 1 is the device's current default alarm sound.
                uri = RingtoneManager.getActualDefaultRingtoneUri(SoundActivity.this, RingtoneManager.TYPE_ALARM);
            } else {
                try {
                    rm.setType(RingtoneManager.TYPE_ALARM);
                    // The cursor is loaded before getRingtoneUri, which reads from it. Rows are
                    // shifted by two, so row 5 gives alarm tone 3, and a failed lookup leaves uri
                    // null.
                    rm.getCursor();
                    uri = rm.getRingtoneUri(position - 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null uri also makes mFile null, so finishing after such a tap stores the silent
            // title and an empty path.
            if (uri == null) {
                mFile = null;
            } else {
                String path = StorageUtils.getPathFromContentUri(SoundActivity.this, uri);
                mFile = new File(path);
            }

            preView = view;
            // Tapping the row that is already playing stops it instead of restarting it.
            if (prePosition == position) {
                synchronized (SoundActivity.this) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
                prePosition = -1;
                mAdapter.notifyDataSetChanged();
            } else {
                // A null mFile, from the silent row or a tone that was not found, plays nothing.
                if (mFile != null) {
                    // Playback is set up off the UI thread. Any previous player is released before
                    // a new one is made, so only one preview sounds at a time. The UI thread
                    // releases the player too, so both hold the activity's lock while they do.
                    new Thread() {
                        public void run() {
                            super.run();

                            synchronized (SoundActivity.this) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                mediaPlayer = new MediaPlayer();
                                // prePosition is set before the file is opened, so it already
                                // names this row while the player prepares.
                                prePosition = position;

                                // The stream closes when the block ends, after setDataSource has
                                // taken its descriptor.
                                try (FileInputStream fis = new FileInputStream(mFile)) {
                                    mediaPlayer.setDataSource(fis.getFD());

                                    // start runs only once preparation finishes, and only while
                                    // this player is still the current one. The completion
                                    // listener is attached on the UI thread through upDateListener.
                                    mediaPlayer.prepareAsync();
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        public void onPrepared(MediaPlayer mp) {
                                            synchronized (SoundActivity.this) {
                                                if (mp == mediaPlayer) {
                                                    mp.start();
                                                }
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    upDateListener(changedIcon);
                                                }
                                            });
                                        }
                                    });

                                } catch (IOException e) {
                                    // The error goes to mHandler so the toast is raised on the UI
                                    // thread rather than on this worker thread.
                                    Message message = Message.obtain();
                                    message.what = WHAT_MEDIAPLAYER_ERROR;
                                    mHandler.sendMessage(message);
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.img_cancel:
                    // Cancel stops any preview and leaves without saving.
                    synchronized (SoundActivity.this) {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                    onBackPressed();
                    break;
                case R.id.img_finish:
                    synchronized (SoundActivity.this) {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                    // With no row tapped, the stored choice stays as it is.
                    if (listView.getCheckedItemPosition() != ListView.INVALID_POSITION) {
                        SharedPreferences.Editor editor = sp.edit();
                        // mFile comes from the last row tapped. If it is null, the silent label
                        // and an empty path are saved; otherwise the file's name and path are
                        // saved, together with the checked row index under "ring".
                        editor.putString("sound_title", mFile == null ? getString(R.string.silent) : mFile.getName());
                        editor.putString("alarm_path", mFile == null ? "" : mFile.getPath());
                        editor.putInt("ring", listView.getCheckedItemPosition());
                        editor.commit();
                    }
                    onBackPressed();
                    break;
                case R.id.more_sound:
                    Intent intent = new Intent();
                    // Asks any app that can return an audio file. Its answer comes back in
                    // onActivityResult with request code 1.
                    intent.setType("audio/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the activity only weakly, so a message still queued does not keep a finished activity
     * alive. If the activity is gone, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SoundActivity> weakReference;

        public MyHandler(SoundActivity activity) {
            weakReference = new WeakReference<SoundActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference != null && weakReference.get() != null) {
                SoundActivity activity = weakReference.get();
                switch (msg.what) {
                    case WHAT_MEDIAPLAYER_ERROR:
                        Toast.makeText(activity, R.string.play_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
