/*
 * Stand-in for io.github.erehmi:countdown (no registry serves it): the listener of CountDownTask.
 */
package io.github.erehmi.countdown;

import android.view.View;

public class CountDownTimers {

    public interface OnCountDownListener {
        void onTick(View view, long millisUntilFinished);

        void onFinish(View view);
    }
}
