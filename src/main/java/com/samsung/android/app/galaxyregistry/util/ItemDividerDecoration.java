/*
 * Reads the theme's list divider once and, on each draw pass, places it under visible rows,
 * deciding by adapter position rather than by child index which row is the last. The left and
 * right edges are the list paddings plus the extra insets set through setDividerOption.
 */
package com.samsung.android.app.galaxyregistry.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the list divider below every row but the last, inset by the given paddings.
 */
public class ItemDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    /**
     * Both insets are 0 until setDividerOption is called.
     */
    private int mPaddingStart;
    private int mPaddingEnd;

    public ItemDividerDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * The paddings are taken as left and right insets; callers swap them for right-to-left.
     */
    public void setDividerOption(int paddingStart, int paddingEnd) {
        mPaddingStart = paddingStart;
        mPaddingEnd = paddingEnd;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        final int left = parent.getPaddingLeft() + mPaddingStart;
        final int right = parent.getWidth() - parent.getPaddingRight() - mPaddingEnd;
        // Every child, the last visible one included, is checked, because the last child on screen
        // is not necessarily the adapter's last item.
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            // NO_POSITION marks a child with no adapter position, such as one being removed. With
            // 5 items, positions 0 to 3 get a divider and position 4 does not; with no items
            // nothing is drawn.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // Adding the translation keeps the divider under a row while it is being moved or
            // animated.
            final int top = child.getBottom() + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }
}
