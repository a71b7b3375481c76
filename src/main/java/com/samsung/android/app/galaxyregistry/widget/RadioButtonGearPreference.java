/*
 * Preference row backed by preference_widget_radio_gear whose checked state and listeners live in
 * fields and are pushed into the views on each bind. Changing the checked state or the gear
 * listener calls notifyChanged so the list rebinds the row. A click on the row itself only reaches
 * the OnClickListener and does not change the checked state.
 */
package com.samsung.android.app.galaxyregistry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.galaxyregistry.R;

/**
 * A row with a radio button and, while a gear listener is set, a gear. A click on the row goes to
 * the OnClickListener; the caller decides which row is checked.
 */
public class RadioButtonGearPreference extends Preference {

    public interface OnClickListener {
        void onRadioButtonClicked(RadioButtonGearPreference preference);
    }

    public interface OnGearClickListener {
        void onGearClick(RadioButtonGearPreference preference);
    }

    /**
     * Changed only through setChecked.
     */
    private boolean mChecked;
    private OnClickListener mOnClickListener;
    private OnGearClickListener mOnGearClickListener;

    public RadioButtonGearPreference(Context context) {
        this(context, null);
    }

    public RadioButtonGearPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_widget_radio_gear);
    }

    /**
     * No notifyChanged here, because this listener is read in onClick and does not affect the
     * bound views.
     */
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnGearClickListener(OnGearClickListener listener) {
        mOnGearClickListener = listener;
        // Rebinding makes the gear's visibility follow the new listener.
        notifyChanged();
    }

    public void setChecked(boolean checked) {
        // Skipping an unchanged value avoids a needless rebind.
        if (mChecked != checked) {
            mChecked = checked;
            notifyChanged();
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The layout must hold views with ids radio_button and gear; if either is missing, the
        // calls on it throw a NullPointerException.
        final RadioButton radioButton = (RadioButton) holder.findViewById(R.id.radio_button);
        radioButton.setChecked(mChecked);

        final View gear = holder.findViewById(R.id.gear);
        if (mOnGearClickListener != null) {
            gear.setVisibility(View.VISIBLE);
            // The lambda reads the field when clicked, so it calls whatever listener is set at
            // that moment.
            gear.setOnClickListener(v -> mOnGearClickListener.onGearClick(this));
        } else {
            gear.setVisibility(View.GONE);
            // The click listener is cleared as well, because the same views can be bound again for
            // a row without a gear listener.
            gear.setOnClickListener(null);
        }
    }

    @Override
    protected void onClick() {
        if (mOnClickListener != null) {
            mOnClickListener.onRadioButtonClicked(this);
        }
    }
}
