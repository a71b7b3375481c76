// Stand-in for the maker's AndroidX switch bar: a bar with an On/Off text and a SwitchCompat that
// tells its listeners when the switch changes.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SeslSwitchBar extends LinearLayout {
    private final TextView mTextView;
    private final SwitchCompat mSwitch;
    private final List<OnSwitchChangeListener> mListeners = new ArrayList<>();
    private boolean mNotify = true;

    public interface OnSwitchChangeListener {
        void onSwitchChanged(SwitchCompat switchView, boolean isChecked);
    }

    public SeslSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTextView = new TextView(context);
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mSwitch = new SwitchCompat(context);
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            updateText();
            if (mNotify) {
                for (OnSwitchChangeListener listener : new ArrayList<>(mListeners)) {
                    listener.onSwitchChanged(mSwitch, isChecked);
                }
            }
        });
        setOnClickListener(view -> mSwitch.toggle());
        updateText();
    }

    public void addOnSwitchChangeListener(OnSwitchChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnSwitchChangeListener(OnSwitchChangeListener listener) {
        mListeners.remove(listener);
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    /** Sets the state without telling the listeners. */
    public void setCheckedInternal(boolean checked) {
        mNotify = false;
        mSwitch.setChecked(checked);
        mNotify = true;
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTextView.setEnabled(enabled);
        mSwitch.setEnabled(enabled);
    }

    private void updateText() {
        String name = mSwitch.isChecked() ? "sesl_switchbar_on_text" : "sesl_switchbar_off_text";
        int id = getResources().getIdentifier(name, "string", getContext().getPackageName());
        mTextView.setText(id != 0 ? getResources().getString(id) : (mSwitch.isChecked() ? "On" : "Off"));
    }
}
