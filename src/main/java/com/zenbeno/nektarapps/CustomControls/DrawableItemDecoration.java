/*
 * Hands drawing and spacing to an inner DividerItemDecoration instead of subclassing it, and
 * forwards onDraw and getItemOffsets unchanged.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List divider (the theme's listDivider unless setDrawable gives another) whose setDrawable
 * returns the decoration, so it can be chained into addItemDecoration.
 */
public class DrawableItemDecoration extends RecyclerView.ItemDecoration {
    private final DividerItemDecoration divider;

    /**
     * Orientation is DividerItemDecoration's HORIZONTAL or VERTICAL; any other value makes it
     * throw.
     */
    public DrawableItemDecoration(Context context, int orientation) {
        divider = new DividerItemDecoration(context, orientation);
    }

    /**
     * Returns this, so construction and setDrawable fit in one expression.
     */
    public DrawableItemDecoration setDrawable(Drawable drawable) {
        divider.setDrawable(drawable);
        return this;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        divider.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets come from the drawable's intrinsic height or width, so the space matches
        // what onDraw paints; with no drawable the offsets are zero.
        divider.getItemOffsets(outRect, view, parent, state);
    }
}
