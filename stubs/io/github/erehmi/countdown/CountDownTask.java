/*
 * Stand-in for io.github.erehmi:countdown (no registry serves it): counts down for many views at
 * once, one android.os.CountDownTimer per view, ticking on the thread that starts it.
 */
package io.github.erehmi.countdown;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CountDownTask {
    private final Map<View, CountDownTimer> mTimers = new HashMap<>();

    public static CountDownTask create() {
        return new CountDownTask();
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Ticks the listener for view every interval until deadline (on elapsedRealtime), then
     * finishes. A new count for a view replaces the one it had.
     */
    public CountDownTask until(final View view, long deadline, long interval,
                               final CountDownTimers.OnCountDownListener listener) {
        cancel(view);
        CountDownTimer timer = new CountDownTimer(deadline - elapsedRealtime(), interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(view, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mTimers.remove(view);
                listener.onFinish(view);
            }
        };
        mTimers.put(view, timer);
        timer.start();
        return this;
    }

    public void cancel(View view) {
        CountDownTimer timer = mTimers.remove(view);
        if (timer != null) {
            timer.cancel();
        }
    }

    public void cancel() {
        for (CountDownTimer timer : mTimers.values()) {
            timer.cancel();
        }
        mTimers.clear();
    }
}
