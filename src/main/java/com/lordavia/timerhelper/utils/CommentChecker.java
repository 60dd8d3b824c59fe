/*
 * Decides when to ask the user to rate the app, using the default shared preferences.
 * verifyStartCheck gates both other methods: the user must not have commented, and the remaining
 * no-comment count must be zero or below. checkShow schedules the activity's comment dialog one
 * second later and sets the hide flag at once, so later calls skip it. checkClear waits one second
 * and clears that flag again if the home screen is then the top task, so leaving to the launcher
 * re-arms the prompt.
 */
package com.lordavia.timerhelper.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lordavia.timerhelper.activity.MainActivity;
import com.lordavia.timerhelper.constant.PreferenceKey;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommentChecker {

	/**
	 * Milliseconds to wait before both the home-screen probe and the dialog; both tasks are posted
	 * to the main thread.
	 */
	private final int SHOW_GOTO_COMMENT_DELAY = 1000;

	/**
	 * Held weakly so the checker does not keep the activity alive; a pending check holds it only
	 * for its one-second delay. Every get() may return null once the activity is gone.
	 */
	private WeakReference<MainActivity> mActivity;

	public CommentChecker(MainActivity act) {
		super();
		mActivity = new WeakReference<MainActivity>(act);
	}

	/**
	 * 启动计时的时机检测
	 */
	public boolean verifyStartCheck() {
		// Missing keys read as not commented and a count of 0, so the check passes when neither
		// key is stored; a cleared activity reference yields false.
		boolean result = false;
		Activity act = mActivity.get();
		if (act != null) {
			SharedPreferences ps = PreferenceManager
					.getDefaultSharedPreferences(act);
			boolean isCommented = ps.getBoolean(PreferenceKey.KEY_IS_COMMENTED,
					false);// 是否评论过
			int count = ps.getInt(
					PreferenceKey.KEY_REMAIN_NO_COMMENT_COUNT, 0);
			if (!isCommented && count <= 0) {
				result = true;
			}
		}
		return result;
	}

	public void checkClear() {
		if (verifyStartCheck()) {
			Activity act = mActivity.get();
			SharedPreferences ps = PreferenceManager
					.getDefaultSharedPreferences(act);
			boolean isCommented = ps.getBoolean(PreferenceKey.KEY_IS_COMMENTED,
					false);// 是否评论过

			if (!isCommented) {
				final ActivityManager am = (ActivityManager) mActivity.get()
						.getSystemService(Context.ACTIVITY_SERVICE);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				// Resolves the default home activity so its package can be compared with the top
				// task; it is captured now because the runnable only runs after the delay.
				ResolveInfo resolveInfo = mActivity.get().getPackageManager()
						.resolveActivity(intent,
								PackageManager.MATCH_DEFAULT_ONLY);
				final String currentHomePackage = resolveInfo.activityInfo.packageName;

				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Only the first entry, the foreground task, is inspected.
						List<ActivityManager.RunningTaskInfo> rtis = am.getRunningTasks(2);
						if (rtis != null && rtis.size() >= 1) {
							ActivityManager.RunningTaskInfo rti = rtis.get(0);
							String packageName = rti.topActivity
									.getPackageName();
							if (packageName.equals(currentHomePackage)) {
								// 表示用户打开了Launcher
								SharedPreferences ps = PreferenceManager
										.getDefaultSharedPreferences(act);
								SharedPreferences.Editor editor = ps.edit();
								// Clearing the flag lets the next checkShow schedule the dialog
								// again.
								editor.putBoolean(PreferenceKey.KEY_HIDE_GOTO_COMMENT_DLG, false);
								editor.commit();
							}
						}
					}
				}, SHOW_GOTO_COMMENT_DELAY);
			}
		}
	}

	/**
	 * 评论提醒
	 */
	public void checkShow() {
		if (verifyStartCheck()) {
			final MainActivity act = mActivity.get();
			if (act != null) {
				SharedPreferences ps = PreferenceManager
						.getDefaultSharedPreferences(mActivity.get());
				boolean isCommented = ps.getBoolean(
						PreferenceKey.KEY_IS_COMMENTED, false);// 是否评论过
				if (!isCommented) {
					// The flag is true once a dialog has been scheduled and stays so until
					// checkClear sees the launcher in front.
					boolean hideDlg = ps.getBoolean(PreferenceKey.KEY_HIDE_GOTO_COMMENT_DLG, false);
					if (!hideDlg) {
						Runnable myRunnable = new Runnable() {
							@Override
							public void run() {
	
								// The activity may be destroyed during the one-second delay, so
								// the dialog is shown only while it is still alive.
								if (act != null && !act.isDestoryedBySys()) {
									act.showCommentDialog();
								}
							}
	
						};
						act.postToUIThreadDelayed(myRunnable, SHOW_GOTO_COMMENT_DELAY);
						// Set right after scheduling rather than when the dialog appears, so a
						// second call within the delay does not queue a second dialog.
						SharedPreferences.Editor editor = ps.edit();
						editor.putBoolean(PreferenceKey.KEY_HIDE_GOTO_COMMENT_DLG, true);
						editor.commit();
					}
				}
			}
		}
	}
}
