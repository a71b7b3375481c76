/*
 * Preference row backed by preference_widget_seekbar that keeps min, max and progress in fields,
 * clamps progress into that range, and copies all three into the SeekBar on every bind. A move by
 * the user goes through callChangeListener; an accepted value is stored and a rejected one snaps
 * the bar back to the stored progress.
 */
package com.samsung.android.app.galaxyregistry.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.galaxyregistry.R;

/**
 * A row with a title, a summary shown only after enableSummary(), and a SeekBar. A move by the
 * user goes to the change listener as an Integer and is kept when the listener accepts it.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private int mMin;
    /**
     * Defaults give a range of 0 to 100 with progress 0.
     */
    private int mMax = 100;
    private int mProgress;
    private boolean mSummaryEnabled;
    private boolean mTickMarkEnabled;
    private Drawable mTickMark;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_widget_seekbar);
    }

    public void enableSummary() {
        mSummaryEnabled = true;
        notifyChanged();
    }

    /**
     * Re-clamping keeps the stored progress inside the new range.
     */
    public void setMin(int min) {
        mMin = min;
        setProgress(mProgress);
    }

    /**
     * E.g. progress 80 with the max set to 50 becomes 50; raising the max again later does not
     * bring back 80.
     */
    public void setMax(int max) {
        mMax = max;
        setProgress(mProgress);
    }

    public void setProgress(int progress) {
        // Clamps into mMin to mMax; with 0 to 100, -5 becomes 0 and 130 becomes 100. If min
        // exceeds max, the result is mMin.
        mProgress = Math.max(mMin, Math.min(mMax, progress));
        // Setting progress in code does not call the change listener; it only rebinds the row.
        notifyChanged();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setTickMarkEnabled(boolean enabled) {
        mTickMarkEnabled = enabled;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (!mSummaryEnabled) {
            holder.findViewById(android.R.id.summary).setVisibility(View.GONE);
        }
        final SeekBar seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        // The listener is detached while the bar is filled in, so the setters below do not reach
        // onProgressChanged.
        seekBar.setOnSeekBarChangeListener(null);
        // The bar's own tick mark from the layout is saved on first bind, so it can be put back
        // after tick marks were turned off.
        if (mTickMark == null) {
            mTickMark = seekBar.getTickMark();
        }
        seekBar.setTickMark(mTickMarkEnabled ? mTickMark : null);
        seekBar.setMin(mMin);
        seekBar.setMax(mMax);
        // Arrow keys move the bar by one step.
        seekBar.setKeyProgressIncrement(1);
        seekBar.setProgress(mProgress);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code, the snap-back below included, have fromUser false and are ignored,
        // as is a move that lands on the stored value.
        if (!fromUser || progress == mProgress) {
            return;
        }
        // The listener receives the value boxed as an Integer; e.g. dragging from 3 to 4 stores 4
        // only if it returns true, otherwise the bar is set back to 3.
        if (callChangeListener(progress)) {
            mProgress = progress;
        } else {
            seekBar.setProgress(mProgress);
        }
    }

    /**
     * Tracking start and stop need no handling, since each step is handled in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
