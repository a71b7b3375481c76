package com.samsung.android.app.galaxyregistry.homewizard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row that separates two groups of menu rows; it shows no data of its own.
 */
public class CategoryCell extends LinearLayout {

    public CategoryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
