// Stand-in for the maker's AndroidX app picker: a RecyclerView listing the given packages by label,
// each row with the app's icon, label and a widget container holding an action button.
package androidx.apppickerview.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AppPickerView extends RecyclerView {
    private final List<AppEntry> mEntries = new ArrayList<>();
    private OnBindListener mOnBindListener;

    public interface OnBindListener {
        void onBindViewHolder(ViewHolder holder, int position, String packageName);
    }

    public AppPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new AppAdapter());
    }

    /** Lists packages sorted by label; the type picks the look, and only a list is drawn here. */
    public void setAppPickerView(int type, List<String> packageNames) {
        PackageManager pm = getContext().getPackageManager();
        mEntries.clear();
        for (String packageName : packageNames) {
            AppEntry entry = new AppEntry();
            entry.mPackageName = packageName;
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                entry.mLabel = pm.getApplicationLabel(info).toString();
                entry.mIcon = pm.getApplicationIcon(info);
            } catch (PackageManager.NameNotFoundException e) {
                entry.mLabel = packageName;
                entry.mIcon = pm.getDefaultActivityIcon();
            }
            mEntries.add(entry);
        }
        mEntries.sort((a, b) -> a.mLabel.compareToIgnoreCase(b.mLabel));
        getAdapter().notifyDataSetChanged();
    }

    public void setOnBindListener(OnBindListener listener) {
        mOnBindListener = listener;
        getAdapter().notifyDataSetChanged();
    }

    private static class AppEntry {
        String mPackageName;
        String mLabel;
        Drawable mIcon;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mAppIcon;
        private final TextView mAppLabel;
        private final FrameLayout mWidgetContainer;
        private final ImageButton mActionButton;

        ViewHolder(LinearLayout row) {
            super(row);
            Context context = row.getContext();
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            int padding = size / 3;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mAppIcon = new ImageView(context);
            row.addView(mAppIcon, new LinearLayout.LayoutParams(size, size));
            mAppLabel = new TextView(context);
            mAppLabel.setPadding(padding, 0, padding, 0);
            row.addView(mAppLabel, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            mWidgetContainer = new FrameLayout(context);
            mActionButton = new ImageButton(context);
            mActionButton.setImageResource(android.R.drawable.ic_menu_more);
            mWidgetContainer.addView(mActionButton);
            row.addView(mWidgetContainer);
        }

        public ImageView getAppIcon() {
            return mAppIcon;
        }

        public ViewGroup getWidgetContainer() {
            return mWidgetContainer;
        }

        public ImageButton getActionButton() {
            return mActionButton;
        }

        public LinearLayout getItem() {
            return (LinearLayout) itemView;
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(new LinearLayout(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AppEntry entry = mEntries.get(position);
            holder.mAppIcon.setImageDrawable(entry.mIcon);
            holder.mAppLabel.setText(entry.mLabel);
            if (mOnBindListener != null) {
                mOnBindListener.onBindViewHolder(holder, position, entry.mPackageName);
            }
        }

        @Override
        public int getItemCount() {
            return mEntries.size();
        }
    }
}
