/*
 * A list row view holding an icon, a label, a checkbox and a drag handle, each found by id once
 * the layout has been inflated.
 */
package com.samsung.android.app.galaxyregistry.homewizard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyregistry.R;

public class DragCell extends LinearLayout{
	private static final String TAG = "DragCell";
	private ImageView mIcon;
	private TextView mLabel;
	private CheckBox mCheckbox;
	private ImageView mDragHandle;

	public DragCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLabel = findViewById(R.id.label);
		mCheckbox = findViewById(R.id.checkbox);
		mIcon = findViewById(R.id.icon);
		mDragHandle = findViewById(R.id.dragHandle);
	}

	public void setChecked(boolean checked) {
		mCheckbox.setChecked(checked);
	}

	/**
	 * The spoken description is set apart from the visible text, so the two can differ.
	 */
	public void setLabelAndDescription(String labelText, String description) {
		mLabel.setText(labelText);
		mLabel.setContentDescription(description);
		invalidate();
	}

	/**
	 * The drawable is set as the view's background, not as its image content.
	 */
	public void setIcon(Drawable icon) {
		mIcon.setBackground(icon);
	}

	public ImageView getDragHandle() {
		return mDragHandle;
	}

	public CheckBox getCheckbox() {
		return mCheckbox;
	}
}
