/*
 * Builds an overlay: a full-size FrameLayout that holds a bottom-aligned content container. show
 * adds it to the activity's content frame and animates the container in. dismiss plays the out
 * animation and removes the overlay only after that animation's duration, and the dismissing flag
 * blocks repeat calls in the meantime. Whether the overlay shows is read from whether it has a
 * parent, so a show during the slide-out is ignored until the removal runs. Subclasses fill
 * contentContainer.
 */
package com.lordavia.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.lordavia.pickerview.utils.PickerViewAnimateUtil;

/**
 * A layer over the activity's content, whose panel slides in from the bottom and out again.
 */
public class BasePickerView {
    /**
     * Holds the activity's android.R.id.content frame, not the window's decor view itself.
     */
    private ViewGroup decorView;
    private ViewGroup rootView;
    protected ViewGroup contentContainer;
    private Animation inAnim;
    private Animation outAnim;
    private boolean dismissing;
    /**
     * MainActivity sets this while the picker edits an existing row; closing the picker ends it.
     */
    public boolean isUpdated;

    private final Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            decorView.removeView(rootView);
            dismissing = false;
        }
    };

    public BasePickerView(Context context) {
        // context must be an Activity, or this cast fails.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        contentContainer = new FrameLayout(context);
        // Touches on the content stay there; only a touch outside it reaches rootView.
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        inAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true));
        outAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer.startAnimation(inAnim);
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    /**
     * Slides the content out, then takes the overlay off the window.
     */
    public void dismiss() {
        if (dismissing || !isShowing()) {
            return;
        }
        dismissing = true;
        isUpdated = false;
        contentContainer.startAnimation(outAnim);
        // The removal is posted for the out animation's length so the slide-out can be seen before
        // the view goes.
        decorView.postDelayed(removeRunnable, outAnim.getDuration());
    }

    public void setCancelable(boolean isCancelable) {
        rootView.setOnTouchListener(isCancelable ? new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                // Returning false leaves the event unconsumed once the dismiss has started.
                return false;
            }
        } : null);
    }

    /**
     * Searches only the content container, so ids in the activity's own layout are not found.
     */
    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }
}
