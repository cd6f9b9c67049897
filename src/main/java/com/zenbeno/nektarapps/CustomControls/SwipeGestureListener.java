/*
 * Feeds every touch to a GestureDetector whose fling callback decides the direction; subclasses
 * override the two empty hooks to act on swipes.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports horizontal flings as onSwipeLeft or onSwipeRight. Other touches
 * are not consumed, so the view still scrolls and clicks.
 */
public class SwipeGestureListener implements View.OnTouchListener {
    /**
     * Minimum horizontal travel in pixels, and minimum horizontal velocity in pixels per second,
     * for a fling to count.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public SwipeGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event can be null when the detector missed the down event, and then no
                // distance can be measured.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Flings that are mostly vertical, short or slow are ignored. dx 150 with dy 40
                // and velocity 800 counts; dx 150 with dy 200 does not.
                if (Math.abs(dx) <= Math.abs(dy) || Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                    return false;
                }
                if (dx > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector returns false for ordinary downs and scrolls, so those reach the view's own
        // handling.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }
}
