/*
 * Wraps both of ViewPager's touch entry points in the same guard, so a bad pointer index is never
 * thrown out of either one.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable photo pages: a multi-touch zoom can hand the pager a pointer index it
 * no longer has, and the IllegalArgumentException that follows is dropped with the event.
 */
public class FixedViewPager extends ViewPager {

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False tells the parent that the pager did not intercept, so the gesture goes on to
            // the child page.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False reports the event as not handled; the pager skips its own drag for this event
            // instead of crashing.
            return false;
        }
    }
}
