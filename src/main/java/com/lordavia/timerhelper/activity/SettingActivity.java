/*
 * Shows and edits the timer's settings, all kept as ints and strings in the private "CountDown"
 * SharedPreferences file, which SoundActivity also reads and writes. onCreate reads the screen-on,
 * shake and alarm-duration values, sets the switches and label from them, and only then attaches
 * the switch listener, so later toggles are written straight back with commit. The alarm-sound
 * label is refreshed in onResume, after SoundActivity may have changed it. Clicks are told apart
 * by view id in click; each sends an analytics event and then opens the sound picker, the duration
 * popup or a store page. A large banner ad is loaded at creation.
 */
package com.lordavia.timerhelper.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lordavia.timerhelper.R;
import com.lordavia.timerhelper.constant.DataAnalyticsConstant;
import com.lordavia.timerhelper.service.DataAnalyticsService;
import com.lordavia.timerhelper.utils.MarketUtils;
import com.lordavia.timerhelper.utils.StorageUtils;
import com.lordavia.timerhelper.view.AutoSilencePopup;

import java.io.File;

public class SettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Preference file name. SoundActivity declares the same name, so both screens share one store.
     */
    public static final String DATABASE = "CountDown";
    private SharedPreferences sp;

    private SwitchCompat mSwitchScreen, mSwitchShake;
    private TextView tvChooseSound, tvShowAutoMinute;
    /**
     * Alarm duration in minutes as stored under "show_minute". The popup writes 1, 3, 5 or 10, and
     * the default is 1.
     */
    private int showMinute;
    /**
     * Stored "shake" flag: 1 for on, 0 for off, with 1 as the default.
     */
    private int shakeState;
    private String alarmStr;

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private LinearLayout mLayoutBannerAd;
    private LinearLayout settingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        sp = getSharedPreferences(DATABASE, MODE_PRIVATE);
        settingLayout = (LinearLayout) findViewById(R.id.activity_setting);
        tvShowAutoMinute = (TextView) findViewById(R.id.show_auto_minute);
        mLayoutBannerAd = (LinearLayout) findViewById(R.id.layout_ad);
        mSwitchScreen = (SwitchCompat) findViewById(R.id.switch_screen_on);
        mSwitchShake = (SwitchCompat) findViewById(R.id.switch_shake);

        // The screen-on flag goes into MainActivity's static screenState, which is shared with
        // that class. A missing key counts as 1, on.
        MainActivity.screenState = sp.getInt("screen_on", 1);
        showMinute = sp.getInt("show_minute", 1);
        shakeState = sp.getInt("shake", 1);

        // Picks the singular or plural suffix string. A value of 1 gives "1" followed by
        // select_show_minute, and 5 gives "5" followed by select_show_minutes.
        if (showMinute == 1) {
            tvShowAutoMinute.setText(showMinute + getString(R.string.select_show_minute));
        } else {
            tvShowAutoMinute.setText(showMinute + getString(R.string.select_show_minutes));
        }

        // Switch states are set before the listeners are attached at the end of onCreate, so these
        // setChecked calls neither write preferences nor send analytics events.
        if (MainActivity.screenState == 1) {
            mSwitchScreen.setChecked(true);
        } else {
            mSwitchScreen.setChecked(false);
        }

        if (shakeState == 1) {
            mSwitchShake.setChecked(true);
        } else {
            mSwitchShake.setChecked(false);
        }
        tvChooseSound = (TextView) findViewById(R.id.tv_alarm_sound);

        mSwitchScreen.setOnCheckedChangeListener(this);
        mSwitchShake.setOnCheckedChangeListener(this);

        initAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a screen view each time the activity becomes visible, including on return from
        // SoundActivity.
        DataAnalyticsService.getInstance().screenView(DataAnalyticsConstant.GA_SCREENVIEW_SETTINGACTIVITY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in onCreate, so the label updates after SoundActivity commits a
        // new sound and finishes. With no stored title, the file name of the default alarm path is
        // used.
        String alarmTitle = sp.getString("sound_title", new File(StorageUtils.getDefaultAlarmPath(this)).getName());
        tvChooseSound.setText(StorageUtils.getFileNameNoExe(alarmTitle));
    }

    /**
     * Shared click handler that tells the target view apart by id; ids not listed do nothing. The
     * intent is built up front, but only the two sound entries start it.
     */
    public void click(View v) {
        Intent intent = new Intent(this, SoundActivity.class);
        switch (v.getId()) {
            case R.id.iv_setting_back:
                onBackPressed();
                // Increments MainActivity's static backToMainTime after back navigation has been
                // started.
                MainActivity.backToMainTime++;
                break;
            // The sound row and its current-value label both open SoundActivity and report the
            // same event.
            case R.id.tv_sound:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_SETTING_SOUND, "");
                startActivity(intent);
                break;
            case R.id.tv_alarm_sound:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_SETTING_SOUND, "");
                startActivity(intent);
                break;
            // Likewise, the duration row and its label both open the duration popup.
            case R.id.auto_silence:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_SETTING_ALARM_DURATION, "");
                showAutoSilencePop();
                break;
            case R.id.show_auto_minute:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_SETTING_ALARM_DURATION, "");
                showAutoSilencePop();
                break;
            case R.id.tv_coupon_code:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_GET_COUPON_CODE, "");
                MarketUtils.gotoCouponDetail(this);
                break;
            case R.id.tv_down_pro:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_BUY_PRO, "");
                MarketUtils.gotoProDetail(this);
                break;
            case R.id.tv_get_more:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_OTHER_APPS, "");
                MarketUtils.gotoDevelopDetail(this);
                break;
        }
    }

    /**
     * 弹出选择弹出响铃时长
     */
    private void showAutoSilencePop() {

        // The popup is anchored to the root layout, and the user's choice comes back through
        // obtainMessage.
        final AutoSilencePopup fp = new AutoSilencePopup(SettingActivity.this);
        fp.showPopup(settingLayout);
        fp.setOnSelectRemindCyclePopupListener(new AutoSilencePopup.SelectRemindCyclePopupOnClickListener() {

            @Override
            public void obtainMessage(int flag, String ret) {
                SharedPreferences.Editor editor = sp.edit();
                // The label takes the popup's own text as it stands, rather than being rebuilt
                // from the minute count.
                tvShowAutoMinute.setText(ret);
                // flag is the popup's row index: 0, 1, 2 and 3 store 1, 3, 5 and 10 minutes, so
                // flag 2 stores 5. Any other flag stores nothing, yet the label still shows ret
                // and the empty edit is committed.
                switch (flag) {
                    case 0:
                        DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_SETTING_ALARM_DURATION_ONE, "");
                        editor.putInt("show_minute", 1);
                        break;
                    case 1:
                        DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_SETTING_ALARM_DURATION_THREE, "");
                        editor.putInt("show_minute", 3);
                        break;
                    case 2:
                        DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_SETTING_ALARM_DURATION_FIVE, "");
                        editor.putInt("show_minute", 5);
                        break;
                    case 3:
                        DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_SETTING_ALARM_DURATION_TEN, "");
                        editor.putInt("show_minute", 10);
                        break;
                    default:
                        break;
                }
                // commit writes synchronously, so the value is saved before the popup closes.
                editor.commit();
                fp.dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One editor per toggle. Only the switch that changed is written, as 1 for checked or 0
        // for unchecked, and it is committed at once.
        SharedPreferences.Editor editor = sp.edit();
        switch (buttonView.getId()) {
            case R.id.switch_screen_on:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_SCREEN, "");
                if (isChecked) {
                    editor.putInt("screen_on", 1);
                } else {
                    editor.putInt("screen_on", 0);
                }
                break;
            case R.id.switch_shake:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_SHAKE, "");
                if (isChecked) {
                    editor.putInt("shake", 1);
                } else {
                    editor.putInt("shake", 0);
                }
                break;
            default:
                break;
        }
        editor.commit();
    }

    /**
     * Builds the large banner in code, places it in the layout_ad container, then requests an ad
     * for it.
     */
    private void initAd(){
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.LARGE_BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mLayoutBannerAd.addView(mAdView);
        requestBannerAd();
    }

    private void requestBannerAd() {
        // A plain request, with no test-device marking.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
