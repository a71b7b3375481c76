/*
 * Draws rounded corners over a RecyclerView. Each visible item gets its own corners, and the list
 * as a whole gets all four corners filled with a colour taken from the theme. The drawing happens
 * in onDrawOver, after the items, so the corners sit on top of them.
 */
package com.samsung.android.app.galaxyregistry.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.util.SeslRoundedCorner;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.galaxyregistry.R;

public class RoundedDecoration extends RecyclerView.ItemDecoration {
    private int mSubHeaderColor;

    private final SeslRoundedCorner mItemCorner;
    private final SeslRoundedCorner mListRoundedCorner;

    public RoundedDecoration(Context context) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.roundedCornerColor, outValue, true);

        // The colour is read only when the theme attribute points to a resource. Otherwise it
        // stays 0.
        if (outValue.resourceId > 0) {
            mSubHeaderColor = context.getColor(outValue.resourceId);
        }

        mItemCorner = new SeslRoundedCorner(context);
        mListRoundedCorner = new SeslRoundedCorner(context, false);

        mListRoundedCorner.setRoundedCornerColor(SeslRoundedCorner.ROUNDED_CORNER_ALL, mSubHeaderColor);
        mListRoundedCorner.setRoundedCorners(SeslRoundedCorner.ROUNDED_CORNER_ALL);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        int childCount = parent.getChildCount();
        // Only children attached at draw time get corners, so off-screen items cost nothing.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);

            mItemCorner.drawRoundedCorner(view, canvas);
        }
        mListRoundedCorner.drawRoundedCorner(canvas);
    }
}
