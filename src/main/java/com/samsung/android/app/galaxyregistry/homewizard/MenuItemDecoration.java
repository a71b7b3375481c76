/*
 * Draws a horizontal divider under each visible DragCell row that is directly followed by another
 * DragCell, using the theme's list divider read once at construction. The divider spans the list's
 * width inside its paddings and moves with the row's vertical translation.
 */
package com.samsung.android.app.galaxyregistry.homewizard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the list divider between two menu rows of the same group; a category row between two
 * groups gets none.
 */
public class MenuItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public MenuItemDecoration(Context context) {
        // The theme's listDivider is read once here; if the theme defines none, mDivider stays
        // null and onDraw draws nothing.
        final TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // The loop stops one short of the last child because each row is compared with the next;
        // with fewer than two children nothing is drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            final View child = parent.getChildAt(i);
            if (child instanceof DragCell && parent.getChildAt(i + 1) instanceof DragCell) {
                // Adding the translation keeps the divider on a row that is being moved or
                // animated; e.g. a row with bottom 200 shifted by -30.6 px gets its divider at
                // 169.
                final int top = child.getBottom() + Math.round(child.getTranslationY());
                mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                mDivider.draw(c);
            }
        }
    }
}
