/*
 * Shows the saved countdown timers in a list and lets the user add, edit, start, pause, cancel and
 * delete them, alongside banner and interstitial ads, a screen wake lock and a back-key exit
 * popup. Rows come from SavedFilesDao into the files list, then into TasksListAdapter and the
 * ListView; after every add, update or delete the list is re-queried and a new adapter is set.
 * Each row's clock id keys a CountDownTask in the static timers map, which startCountDown and
 * cancelCountDown look up. A picked time arrives in onTimeSelect and is stored until onAddRemark
 * either overwrites the last tapped row, when the edit flag is set, or inserts a new row.
 * onDestroy cancels the tasks and keeps NotificationService running only while some row is in
 * states 1 to 4.
 */
package com.lordavia.timerhelper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lordavia.pickerview.TimePickerView;
import com.lordavia.pickerview.view.WheelTime;
import com.lordavia.timerhelper.R;
import com.lordavia.timerhelper.adapter.TasksListAdapter;
import com.lordavia.timerhelper.bean.SavedFiles;
import com.lordavia.timerhelper.constant.DataAnalyticsConstant;
import com.lordavia.timerhelper.constant.PreferenceKey;
import com.lordavia.timerhelper.db.CountDownDBHelper;
import com.lordavia.timerhelper.db.dao.SavedFilesDao;
import com.lordavia.timerhelper.fragment.ShareDialogFragment;
import com.lordavia.timerhelper.service.DataAnalyticsService;
import com.lordavia.timerhelper.service.NotificationService;
import com.lordavia.timerhelper.utils.AlarmUtil;
import com.lordavia.timerhelper.utils.CommentChecker;
import com.lordavia.timerhelper.utils.HomeWatcher;
import com.lordavia.timerhelper.utils.MarketUtils;
import com.lordavia.timerhelper.utils.TimerUtil;
import com.lordavia.timerhelper.view.DefaultDialog;
import com.lordavia.timerhelper.view.RoundProgressBar;

import i.esk.gda;

import io.github.erehmi.countdown.CountDownTask;
import io.github.erehmi.countdown.CountDownTimers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the listener for the time picker, the toolbar icons, the exit popup
 * buttons, list row taps and home key presses.
 */
public class MainActivity extends AppCompatActivity implements
        TimePickerView.OnTimeSelectListener, View.OnClickListener, AdapterView.OnItemClickListener, HomeWatcher.OnHomePressedListener {

    /**
     * Holds the last "screen_on" value read in onPause; 0 means the wake lock is released when the
     * activity pauses.
     */
    public static int screenState;
    /**
     * Static preferences file named by DATABASE, holding "isFirstUsed", "clock_id" and
     * "screen_on"; onCreate assigns it before initView reads it.
     */
    public static SharedPreferences sp;
    /**
     * Read only in startCountDown, which starts the notification service while this is false;
     * nothing in this class sets it.
     */
    public static boolean isServiceRunning;
    public static final String DATABASE = "CountDown";
    /**
     * Set to true in initView on every creation of the activity.
     */
    public static boolean isFirstStarted;
    /**
     * Static DAO built in initView and used for every read and write of timer rows here.
     */
    public static SavedFilesDao mSavedFilesDao;
    private TimePickerView pvTime;
    private Context mContext;
    private String mShowTime;
    /**
     * Parsed from the picker string in onTimeSelect; a parse failure leaves the previous value in
     * place.
     */
    private Date mDateTime;
    private ImageView mAddTask;
    private ImageView mSetting;
    private ImageView mShare;
    private ImageView mAd;
    private ListView mLvTask;
    /**
     * Rows from the last queryAll; replaced together with the adapter after every database change.
     */
    private List<SavedFiles> files;
    private TasksListAdapter mTasksListAdapter;
    private String mShowRemark;
    /**
     * Clock id of the last tapped row; onAddRemark overwrites that row when the picker was opened
     * through the edit button.
     */
    private int mClockId;
    /**
     * List position of the last tapped row.
     */
    private int mId;
    private Intent serviceIntent;
    /**
     * Static map from clock id to its CountDownTask. Entries are made for every loaded row in
     * initTimer and for each new row in onAddRemark, and removed on delete; startCountDown expects
     * an entry for the row it starts.
     */
    public static Map<Integer, CountDownTask> timers = new HashMap<>();
    public static int backToMainTime = 0;//后台换到前台次数统计
    /**
     * Bright-screen wake lock; since it is not reference counted, one release frees it however
     * often it was acquired.
     */
    private PowerManager.WakeLock wl;
    private LinearLayout mLayoutBannerAd;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * checkShow runs on each resume and checkClear on each pause.
     */
    private CommentChecker commentChecker;


    /**
     * 主进程是否销毁了
     */
    private boolean mDestoryedBySys;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The application context is kept for time formatting and toasts so these calls do not
        // hold the activity.
        mContext = getApplicationContext();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag");
        wl.setReferenceCounted(false);

        // Must be set before initView, because initDefaultData reads and writes these preferences.
        sp = getSharedPreferences(DATABASE, Context.MODE_PRIVATE);

        // initView loads the files list, and initTimer iterates over it, so this order is
        // required.
        initView();
        initTimer();
        // Runs after initView because the banner is added to the layout_ad container found there.
        initAd();
        gda.pvlbi(this);
    }

    private void initView() {

        commentChecker = new CommentChecker(this);

        // Home presses are counted in onHomePressed; onResume shows the interstitial once the
        // count reaches 3.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

        serviceIntent = new Intent(this, NotificationService.class);

        mLayoutBannerAd = (LinearLayout) findViewById(R.id.layout_ad);

        mAddTask = (ImageView) findViewById(R.id.add_new_timer);
        mSetting = (ImageView) findViewById(R.id.setting);
        mShare = (ImageView) findViewById(R.id.share);
        mAd = (ImageView) findViewById(R.id.ad);
        mLvTask = (ListView) findViewById(R.id.listview_timer_task);

        // Hours, minutes and seconds wheel; both onTimeSelect and onAddRemark are callbacks of the
        // listener set below.
        pvTime = new TimePickerView(this, TimePickerView.Type.HOURS_MINS_SECOND);
        pvTime.initTime();
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(this);

        mAddTask.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mAd.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mLvTask.setOnItemClickListener(this);

        // The DAO has to exist before initDefaultData, which inserts the default rows through it.
        mSavedFilesDao = new SavedFilesDao(CountDownDBHelper.getInstance(this));
        isFirstStarted = true;//默认第一次启动该应用
        // Default rows are inserted before queryAll, so a first launch already lists them.
        initDefaultData();
        files = mSavedFilesDao.queryAll();


        mTasksListAdapter = new TasksListAdapter(this, files);
        mLvTask.setAdapter(mTasksListAdapter);
        // Scrolls to the last row; an empty list selects position 0 instead of -1.
        mLvTask.setSelection(files.size() == 0 ? 0 : files.size() - 1);

    }

    /**
     * On first use inserts five idle rows with clock ids 0 to 4 and clears the flag. New timers
     * later take ids from "clock_id", which defaults to 5, so they do not reuse these ids.
     */
    private void initDefaultData() {
        SharedPreferences.Editor editor = sp.edit();

        if (sp.getBoolean("isFirstUsed", true)) {
            mSavedFilesDao.add(new SavedFiles(0, 0, "15min ", "", getString(R.string.default_msg_apply_mask), 0, 0, 0, 0));
            mSavedFilesDao.add(new SavedFiles(1, 0, "30min ", "", getString(R.string.default_msg_nap), 0, 0, 0, 0));
            mSavedFilesDao.add(new SavedFiles(2, 0, "40min ", "", getString(R.string.default_msg_exercise), 0, 0, 0, 0));
            mSavedFilesDao.add(new SavedFiles(3, 0, "1hour ", "", getString(R.string.default_msg_read), 0, 0, 0, 0));
            mSavedFilesDao.add(new SavedFiles(4, 0, "2hour ", "", getString(R.string.default_msg_cook), 0, 0, 0, 0));

            editor.putBoolean("isFirstUsed", false);
        }

        // commit writes synchronously and runs even when the flag was already false and nothing
        // changed.
        editor.commit();
    }

    /**
     * @category 初始化默认的计时器任务
     */
    private void initTimer() {

        // One task per row, keyed by clock id; after the defaults the keys are 0 to 4.
        for (int i = 0; i < files.size(); i++) {
            timers.put(files.get(i).getClockId(), CountDownTask.create());
        }
    }

    /**
     * 广告
     */
    private void initAd() {
        // The banner is built in code and placed into the layout container instead of being
        // declared in XML.
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        mLayoutBannerAd.addView(mAdView);
        // 请求常规广告.
        requestBannerAd();

        // 插入广告
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        requestNewInterstitial();
        // Reloading after each close means the next show call can find a loaded ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // 在广告关闭时，开始为下一次加载新插页广告。
                requestNewInterstitial();
            }
        });
    }

    private void requestBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Unlike the banner request, the interstitial request marks the emulator as a test device.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // send an analytics event
        DataAnalyticsService.getInstance().screenView(DataAnalyticsConstant.GA_SCREENVIEW_MAINACTIVITY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MainActivity", "==========onResume");
        // Paired with checkClear in onPause.
        commentChecker.checkShow();

        // A bright-screen wake lock is taken on every resume; it is not counted, so one release
        // lets it go. onPause releases it only when the "screen_on" preference is 0. With the
        // default of 1 it stays held while the activity is in the background, until onDestroy.
        wl.acquire();
        // The interstitial appears once a counter has reached 3 and an ad is loaded. Both
        // counters are reset only when the ad is actually shown.
        if ((pressHomeTime >= 3 || backToMainTime >= 3) && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            pressHomeTime = 0;
            backToMainTime = 0;
        }

        // Refreshes the rows so timer state and display match the stored data after returning to
        // this screen.
        if (!mTasksListAdapter.isEmpty()) {
            mTasksListAdapter.notifyDataSetChanged();
        }

        // Both ads are requested again on every resume, whether or not one is already loaded.
        requestBannerAd();
        requestNewInterstitial();
    }

    /**
     * Rows are re-read and a new adapter is set when coming back from another screen, so rows
     * written while this one was stopped appear.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("MainActivity", "xxxxxxxonRestart");
        files = mSavedFilesDao.queryAll();
        mTasksListAdapter = new TasksListAdapter(this, files);
        mLvTask.setAdapter(mTasksListAdapter);
        mTasksListAdapter.notifyDataSetChanged();
        mLvTask.setSelection(files.size() == 0 ? 0 : files.size() - 1);

    }

    /**
     * Back never finishes the activity directly: it closes the picker if it is open, otherwise it
     * shows the exit popup, and the event is consumed either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pvTime.isShowing()) {
                pvTime.dismiss();
            } else {
                showPopMenu();
            }
            value = true;
        } else {
            value = super.onKeyDown(keyCode, event);
        }
        return value;
    }

    @Override
    protected void onPause() {
        super.onPause();
        commentChecker.checkClear();
        // The setting is re-read on every pause; the default of 1 keeps the wake lock held.
        screenState = sp.getInt("screen_on", 1);
        if (screenState == 0) {
            wl.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("MainActivity", "===========onDestroy");
        // Released unconditionally here, whatever onPause did.
        wl.release();
        cancelAll();
        List<Integer> states = new ArrayList<>();
        // States are taken from the adapter's row objects, which the dialog handlers change in
        // memory as well as in the database.
        for (int i = 0; i < files.size(); i++) {
            int timerState = mTasksListAdapter.getItem(i).getTimerState();
            states.add(timerState);
        }
        // Any row in state 1, 2, 3 or 4 keeps the service; only all idle rows, or none, stop it.
        // Example: states [0, 2, 0] start the service.
        if ((states.contains(1) || (states.contains(2)) || (states.contains(3)) || (states.contains(4)))) {
            startService(serviceIntent);
        } else {
            stopService(serviceIntent);
        }
    }

    /**
     * 选择时间
     *
     * @param time
     */
    @Override
    public void onTimeSelect(String time) {
        // The raw string is kept because onAddRemark builds the row's begin time from it; a parse
        // failure is only logged.
        mShowTime = time;
        try {
            mDateTime = WheelTime.dateFormat.parse(mShowTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 填写计时备注
     *
     * @param remark
     */
    @Override
    public void onAddRemark(String remark) {
        // A null remark keeps the previous mShowRemark, so the last remark can be reused for the
        // next timer.
        if (remark != null) {
            mShowRemark = remark;
        }
        // Set by the edit button. The update resets the row at mClockId to state 0 with zeroed
        // timestamps, so editing also clears that timer's progress.
        if (pvTime.isUpdated) {

            SavedFiles savedFiles = new SavedFiles(mClockId, 0, mShowTime, "", mShowRemark, 0L, 0L, 0L, 0L);
            mSavedFilesDao.update(savedFiles);
            files = mSavedFilesDao.queryAll();
            mTasksListAdapter = new TasksListAdapter(this, files);
            mLvTask.setAdapter(mTasksListAdapter);
            mTasksListAdapter.notifyDataSetChanged();
            pvTime.isUpdated = false;
        } else {

            SharedPreferences.Editor editor = sp.edit();
            // Next free id, 5 by default after the defaults 0 to 4; it is stored incremented
            // below, so 5 is used and 6 saved.
            int clockId = sp.getInt("clock_id", 5);
            SavedFiles savedFiles = new SavedFiles(clockId, 0, mShowTime, "", mShowRemark, 0L, 0L, 0L, 0L);
            mSavedFilesDao.add(savedFiles);
            files = mSavedFilesDao.queryAll();
            mTasksListAdapter = new TasksListAdapter(this, files);
            mLvTask.setAdapter(mTasksListAdapter);
            mTasksListAdapter.notifyDataSetChanged();
            mLvTask.setSelection(files.size() == 0 ? 0 : files.size() - 1);

            // The task must be registered before the row can be started, since startCountDown
            // looks it up in timers.
            timers.put(clockId, CountDownTask.create());
            editor.putInt("clock_id", ++clockId);
            editor.apply();
        }
    }

    /**
     * Created once in showPopMenu and reused; its content view is replaced on every show, and the
     * popup button cases in onClick dismiss it.
     */
    private PopupWindow mpopupWindow;

    @Override
    public void onClick(View v) {
        // Handles both the toolbar icons and the buttons inside the exit popup.
        switch (v.getId()) {
            case R.id.setting:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_SETTING, "");
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ad:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_AD, "");
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                mInterstitialAd.isLoaded();
                break;
            case R.id.share:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_SHARE, DataAnalyticsConstant.ACTION_SHARE, "");
                ShareDialogFragment.newInstance().show(getSupportFragmentManager(), "ShareDialogFragment");
                break;
            case R.id.add_new_timer:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_ADD_TIMER, "");
                pvTime.show();
                break;
            // Opens the market page and closes the popup without leaving the app.
            case R.id.btn_gotorate:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_RATE, "");
                MarketUtils.gotoAppMarketDetailsForComment(this);
                mpopupWindow.dismiss();
                break;
            // Exit button of the popup shown when the app has not been rated yet.
            case R.id.btn_sureexit:
                mpopupWindow.dismiss();
                finish();
                break;
            // Exit button of the other popup layout; showPopMenu relabels it as an exit action.
            case R.id.suretodelete:
                mpopupWindow.dismiss();
                finish();
                break;
            case R.id.cancledelete:
                mpopupWindow.dismiss();
                break;
        }
    }

    /**
     * Rows in state 3 or 4 open ClockActivity with their clock id; state 4 is first set back to 3
     * with its pause total cleared. Any other state opens the options dialog.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
        final SavedFiles savedFiles = mTasksListAdapter.getItem(position);
        Log.d("==========", "=========id-----state:" + savedFiles.getClockId() + "  " + savedFiles.getTimerState());
        if ((savedFiles.getTimerState() == 3) || (savedFiles.getTimerState() == 4)) {
            Intent intent = new Intent(this, ClockActivity.class);
            intent.putExtra("id", savedFiles.getClockId());
            if ((savedFiles.getTimerState() == 4)) {
                savedFiles.setTimerState(3);
                savedFiles.setTotalPauseMillis(0L);
                mSavedFilesDao.update(savedFiles);
            }
            startActivity(intent);
            return;
        }
        // Views of the tapped row; the dialog handlers below update them through these captured
        // references.
        final TextView tvTime = (TextView) view.findViewById(R.id.tv_show_time);
        final RoundProgressBar circleSeekBar = (RoundProgressBar) view.findViewById(R.id.circle_seekbar);
        final int clockId = savedFiles.getClockId();
        final int timerState = savedFiles.getTimerState();
        // Remembered so the edit path in onAddRemark knows which row to overwrite.
        mClockId = clockId;
        mId = position;
        final String msg = savedFiles.getMsg();
        String startTime = null;
        // A paused timer resumes from stopTime, the remaining time text saved at pause; every
        // other state starts from the full begin time.
        if (timerState == 2) {
            startTime = savedFiles.getStopTime();
            Log.d("MainActivity", "==========startTime:" + startTime);
        } else {
            startTime = savedFiles.getBeginTime();
        }
        final String s = startTime;

        // 弹出修改的对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(this);//获取Dialog布局
        View dialogView = inflater.inflate(R.layout.timer_options_dialog, null);
        TextView startTimer = (TextView) dialogView.findViewById(R.id.start_timer);
        TextView pauseTimer = (TextView) dialogView.findViewById(R.id.pause_timer);
        TextView cancelTimer = (TextView) dialogView.findViewById(R.id.cancel_timer);
        TextView deleteTimer = (TextView) dialogView.findViewById(R.id.delete_timer);
        TextView editTimer = (TextView) dialogView.findViewById(R.id.edit_timer);

        builder.setView(dialogView);

        // State 0 offers start; state 2 offers continue without edit; state 1 offers pause without
        // edit. Other states keep the layout's default buttons.
        if (savedFiles.getTimerState() == 0) {
            startTimer.setText(getString(R.string.start));
            startTimer.setVisibility(View.VISIBLE);
            pauseTimer.setVisibility(View.GONE);
            cancelTimer.setVisibility(View.GONE);
            circleSeekBar.setProgress(0);
        } else if (savedFiles.getTimerState() == 2) {
            startTimer.setText(getString(R.string.goOn));
            startTimer.setVisibility(View.VISIBLE);
            pauseTimer.setVisibility(View.GONE);
            editTimer.setVisibility(View.GONE);
        } else if (savedFiles.getTimerState() == 1) {
            startTimer.setVisibility(View.GONE);
            pauseTimer.setVisibility(View.VISIBLE);
            editTimer.setVisibility(View.GONE);
        }
        final AlertDialog dialog = builder.create();
        dialog.show();

        startTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_START_TIMER, "");
                Log.d("==========", "===========click_to_start");
                TextView curTime = (TextView) view.findViewById(R.id.tv_currentTime);
                // The countdown and the system alarm are both set from the same start string, so
                // they finish together.
                long millis = TimerUtil.convertStrTimeToLong(mContext, s);
                startCountDown(clockId, savedFiles, view, millis);
                TimerUtil.setClock(MainActivity.this, s, clockId, msg);

                // The wall-clock start is recorded only on a fresh start. On resume the paused
                // span is added: paused at 10:00:00 and resumed at 10:02:30 adds 150000 ms to the
                // total.
                if (savedFiles.getTimerState() == 0) {
                    curTime.setText(getString(R.string.start_time) + TimerUtil.getCurFormatTime(mContext, System.currentTimeMillis()));
                    savedFiles.setStartCurrentMillis(System.currentTimeMillis());
                }
                if (savedFiles.getTimerState() == 2) {
                    savedFiles.setTotalPauseMillis(savedFiles.getTotalPauseMillis() + (System.currentTimeMillis() - savedFiles.getPauseCurrentMillis()));
                }
                // Both the fresh and the resumed start end in state 1, which is written to the
                // database.
                savedFiles.setTimerState(1);
                mSavedFilesDao.update(savedFiles);
                dialog.dismiss();
            }
        });

        // Stops the countdown and the alarm and saves the remaining time shown in the row as
        // stopTime, which the next start then counts down from.
        pauseTimer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_PAUSE_TIMER, "");
                // cancelCountDown clears the paused total; earlier pauses still count.
                long totalPauseMillis = savedFiles.getTotalPauseMillis();
                cancelCountDown(clockId, savedFiles, view);
                AlarmUtil.cancelAlarm(MainActivity.this, AlarmUtil.ALARM_ACTION, clockId);

                ImageView icon = (ImageView) view.findViewById(R.id.timer_img);
                icon.setImageResource(R.drawable.pause_icon);
                // The moment of pausing; the start handler subtracts it from the resume time.
                savedFiles.setPauseCurrentMillis(System.currentTimeMillis());
                savedFiles.setTotalPauseMillis(totalPauseMillis);
                savedFiles.setTimerState(2);
                savedFiles.setStopTime(tvTime.getText().toString());
                Log.d("MainActivity", "==========stopTime:" + tvTime.getText().toString());
                mSavedFilesDao.update(savedFiles);
                dialog.dismiss();
            }
        });

        // Returns the row to its full begin time, zero progress and state 0; cancelCountDown has
        // already cleared the pause total.
        cancelTimer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_CANCEL_TIMER, "");
                cancelCountDown(clockId, savedFiles, view);
                AlarmUtil.cancelAlarm(MainActivity.this, AlarmUtil.ALARM_ACTION, clockId);
                dialog.dismiss();
                tvTime.setText(savedFiles.getBeginTime());

                circleSeekBar.setProgress(0);

                // The same row views are looked up again and set to the same values.
                TextView tvTime1 = (TextView) view.findViewById(R.id.tv_show_time);
                tvTime1.setText(savedFiles.getBeginTime());
                RoundProgressBar seekBar = (RoundProgressBar) view.findViewById(R.id.circle_seekbar);
                seekBar.setProgress(0);
                savedFiles.setTimerState(0);
                mSavedFilesDao.update(savedFiles);
                ImageView icon = (ImageView) view.findViewById(R.id.timer_img);
                icon.setImageResource(R.drawable.start_icon);
            }
        });


        // The confirmation dialog performs the delete; this only opens it.
        deleteTimer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_DELETE_TIMER, "");
                deleteFileDialog(savedFiles, view);
                dialog.dismiss();
            }
        });

        // Flags the picker so that onAddRemark overwrites this row instead of adding one.
        editTimer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_EDIT_TIMER, "");
                pvTime.isUpdated = true;
                pvTime.setCyclic(true);
                pvTime.setCancelable(true);
                Date date = null;
                try {
                    // The begin time is converted to milliseconds, divided to seconds, formatted
                    // and parsed back into the picker's date format; a parse failure passes a null
                    // date to setTime.
                    date = WheelTime.dateFormat.parse(TimerUtil.formatTime(TimerUtil.convertStrTimeToLong(mContext, savedFiles.getBeginTime()) / 1000));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                pvTime.setTime(date);
                pvTime.setRemark(msg);
                pvTime.show();
                dialog.dismiss();
            }
        });

    }


    /**
     * 启动计时器
     *
     * @param clockId
     */
    public void startCountDown(final int clockId, final SavedFiles savedFiles, View convertView, long millis) {
        if (!isServiceRunning) {
            serviceIntent.putExtra("time", savedFiles.getBeginTime());
            startService(serviceIntent);
        }
        final ImageView icon = (ImageView) convertView
                .findViewById(R.id.timer_img);
        ImageView deAlarmIcon = (ImageView) convertView
                .findViewById(R.id.after_alarm_icon);
        deAlarmIcon.setVisibility(View.VISIBLE);
        TextView alarmTime = (TextView) convertView.findViewById(R.id.tv_after_time);
        alarmTime.setVisibility(View.VISIBLE);
        // End time shown to the user: now plus millis, so a 900000 ms timer started at 14:00:00
        // ends at 14:15:00.
        alarmTime.setText(TimerUtil.getCurFormatTime(mContext, (System.currentTimeMillis() + millis)));//当前时间或暂停时间加millis时间戳
        TextView curTime = (TextView) convertView.findViewById(R.id.tv_currentTime);
        curTime.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.stop_icon);


        // The task must already be in timers; initTimer and onAddRemark create the entries.
        CountDownTask countDownTask = timers.get(savedFiles.getClockId());
        // The deadline uses elapsedRealtime, so changes to the wall clock do not move it; it ticks
        // every 1000 ms against the row view.
        countDownTask.until(convertView,
                CountDownTask.elapsedRealtime() + millis,
                1000, new CountDownTimers.OnCountDownListener() {
                    @Override
                    public void onTick(View view, long millisUntilFinished) {
                        TextView tvTime = (TextView) view.findViewById(R.id.tv_show_time);
                        tvTime.setText(TimerUtil.formatTime(mContext, millisUntilFinished / 1000));
                        RoundProgressBar seekBar = (RoundProgressBar) view.findViewById(R.id.circle_seekbar);
                        // Percent of the full begin duration still left: 450000 ms left of 900000
                        // gives 50. A resumed timer is measured against the full duration, so the
                        // bar continues from where it stopped.
                        int progress = (int) ((100 * millisUntilFinished) / TimerUtil.convertStrTimeToLong(mContext, savedFiles.getBeginTime()));
                        seekBar.setProgress(progress);
                        Log.d("MainActivty", "=======clockId:" + savedFiles.getClockId() + " "
                                + tvTime.getText() + " " + savedFiles.getBeginTime());
                    }

                    @Override
                    public void onFinish(View view) {
                        TextView tvTime = (TextView) view.findViewById(R.id.tv_show_time);
                        tvTime.setText(savedFiles.getBeginTime());
                        RoundProgressBar seekBar = (RoundProgressBar) view.findViewById(R.id.circle_seekbar);
                        seekBar.setProgress(0);
                        icon.setImageResource(R.drawable.start_icon);
                        ImageView alarmIcon = (ImageView) view.findViewById(R.id.after_alarm_icon);
                        alarmIcon.setVisibility(View.GONE);
                        TextView alarmTime = (TextView) view.findViewById(R.id.tv_after_time);
                        alarmTime.setVisibility(View.GONE);
                        TextView curTime = (TextView) view.findViewById(R.id.tv_currentTime);
                        curTime.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 取消计时
     */
    public void cancelCountDown(int clockId, final SavedFiles savedFiles, View view) {
        // The task is cancelled only if it exists. The pause total is cleared and saved, so
        // callers that need the earlier total must read it first, as the pause handler does.
        CountDownTask countDownTask = timers.get(clockId);
        if (countDownTask != null) {
            countDownTask.cancel(view);
        }
        savedFiles.setTotalPauseMillis(0L);
        mSavedFilesDao.update(savedFiles);

        ImageView alarmIcon = (ImageView) view.findViewById(R.id.after_alarm_icon);
        alarmIcon.setVisibility(View.GONE);
        TextView alarmTime = (TextView) view.findViewById(R.id.tv_after_time);
        alarmTime.setVisibility(View.GONE);
        TextView curTime = (TextView) view.findViewById(R.id.tv_currentTime);
        curTime.setVisibility(View.GONE);
    }
    /**
     * Runs as many times as timers has entries and, for each index, cancels the task of the
     * adapter row at that same index.
     */
    public void cancelAll() {
        for (int i = 0; i < timers.size(); i++) {
            int clockId = mTasksListAdapter.getItem(i).getClockId();
            timers.get(clockId).cancel();
        }
    }


    /**
     * 弹出窗口是否删除文件
     *
     * @param savedFiles
     */
    public void deleteFileDialog(final SavedFiles savedFiles, final View view) {
        // On confirmation deletes the row, stops its countdown and alarm only when it is running
        // or paused, removes its task and reloads the list.
        AlertDialog.Builder confirmDelete = new AlertDialog.Builder(this);
        confirmDelete.setTitle(android.R.string.dialog_alert_title);
        confirmDelete.setMessage(getString(R.string.dialog_text_delete));
        confirmDelete.setCancelable(true);
        confirmDelete.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        mSavedFilesDao.deleteByClockId(savedFiles.getClockId());

                        if (savedFiles.getTimerState() == 1 || savedFiles.getTimerState() == 2) {
                            cancelCountDown(savedFiles.getClockId(), savedFiles, view);
                            Log.d("==========", "========删除-取消计时器");
                            AlarmUtil.cancelAlarm(mContext, AlarmUtil.ALARM_ACTION, savedFiles.getClockId());
                        }

                        // Removed after cancelCountDown, which still needs the task from the map.
                        timers.remove(savedFiles.getClockId());
                        files = mSavedFilesDao.queryAll();
                        mTasksListAdapter = new TasksListAdapter(MainActivity.this, files);
                        mLvTask.setAdapter(mTasksListAdapter);
                        mTasksListAdapter.notifyDataSetChanged();

                        dialog.cancel();
                        Toast.makeText(mContext, String.format(getString(R.string.delete_succeed), getString(R.string.default_msg)), Toast.LENGTH_SHORT).show();
                    }
                });

        confirmDelete.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = confirmDelete.create();
        alert.show();


    }


    /**
     * 切换界面显示后台计数
     */
    private int pressHomeTime = 0;
    private HomeWatcher mHomeWatcher;

    /**
     * 显示返回键退出的菜单
     *
     */
    private void showPopMenu() {
        // Rows not yet rated get the exit-or-rate layout; rated ones get the exit-or-cancel
        // layout, with its delete button relabeled as exit.
        boolean isCommented = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PreferenceKey.KEY_IS_COMMENTED, false);

        View view;
        Button sureToDelete;
        Button bt_cancle;
        if (!isCommented) {
            view = View.inflate(this, R.layout.pop_compass_exit, null);
            sureToDelete = (Button) view.findViewById(R.id.btn_sureexit);
            bt_cancle = (Button) view.findViewById(R.id.btn_gotorate);

        } else {
            view = View.inflate(this, R.layout.pop_deleteplaylist, null);
            sureToDelete = (Button) view.findViewById(R.id.suretodelete);
            bt_cancle = (Button) view.findViewById(R.id.cancledelete);
            sureToDelete.setText(getResources().getString(R.string.sure_exit_app));
        }
        bt_cancle.setOnClickListener(this);
        sureToDelete.setOnClickListener(this);
        // Tapping anywhere on the popup's content outside the buttons closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                mpopupWindow.dismiss();
            }
        });

        // The window is built once with full-screen size, focus and outside touch; later calls
        // only swap its content.
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(this);
            mpopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            BitmapDrawable back = new BitmapDrawable();
            mpopupWindow.setBackgroundDrawable(back);
            mpopupWindow.setAnimationStyle(R.style.popwindow_bottom_menu);
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
        }
        mpopupWindow.setContentView(view);
        mpopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mpopupWindow.update();

    }

    private DefaultDialog dlg = null;

    /**
     * Builds and shows a dialog only when none is open; the dismiss listener clears dlg so the
     * next call builds a new one. Listeners are set again on every call, and the negative one does
     * nothing.
     */
    public void showCommentDialog() {
        if (dlg == null) {
            dlg = new DefaultDialog(this);
            dlg.setTitle(R.string.title_goto_comment);
            dlg.setMessage(R.string.dlg_rate_notification);
            dlg.setImage(R.drawable.five_star);
            dlg.show();
        }
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dlg = null;
            }
        });
        dlg.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dlg.setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_RATE, "");
                MarketUtils.gotoAppMarketDetailsForComment(MainActivity.this);
            }
        });

    }


    /****
     * 利用Handler实现延后执行UI性操作
     *
     */

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Runnable runnable = (Runnable) msg.obj;
                    runnable.run();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wraps the runnable as message 0 and delivers it after delayms milliseconds.
     */
    public void postToUIThreadDelayed(Runnable runnable, int delayms) {
        Message msg = mHandler.obtainMessage(0, runnable);
        mHandler.sendMessageDelayed(msg, delayms);
    }

    public boolean isDestoryedBySys() {
        return mDestoryedBySys;
    }

    @Override
    public void onHomePressed() {
        // Each home press raises the count that onResume compares with 3.
        pressHomeTime ++;
    }

    @Override
    public void onHomeLongPressed() {

    }
}
