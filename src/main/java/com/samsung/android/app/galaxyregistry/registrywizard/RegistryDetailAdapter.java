/*
 * Binds change-history rows for one key into a timeline list. For each RegistryItem it shows the
 * time, the label of the app that made the change, that app's icon and the new value. The value is
 * rendered through the item's ExpressionBuilder when one exists. A month/day header appears on the
 * first row of each calendar day, and connector lines join rows that share a day, so the adapter
 * relies on same-day rows being adjacent. setData copies the list it is given; the caller must
 * then call notifyDataSetChanged.
 */
package com.samsung.android.app.galaxyregistry.registrywizard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.util.SeslRoundedCorner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.registrywizard.expression.ExpressionBuilder;
import com.samsung.android.app.galaxyregistry.util.DateTimeUtils;
import com.samsung.android.app.galaxyregistry.util.Utils;

import com.samsung.android.compat.SemPlatform;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RegistryDetailAdapter extends RecyclerView.Adapter<RegistryDetailAdapter.ViewHolder> {
    private static final String TAG = "RegistryDetailAdapter";
    /**
     * This is the adapter's own copy, so later changes to the caller's list do not reach it until
     * setData runs again.
     */
    private final List<RegistryItem> mData = new ArrayList<>();

    private Context mContext;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mContext is captured here and used throughout onBindViewHolder and the helper methods,
        // so binding depends on at least one holder having been created.
        mContext = parent.getContext();
        View view = ((LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.registry_detail_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RegistryDetailAdapter.ViewHolder holder, int position) {
        try {
            RegistryItem item = mData.get(position);
            String pkg = item.getPackage();
            ExpressionBuilder builder = item.getExpressionBuilder();

            // show the date header only on the first item of each day
            if (position == 0 || !isSameCalendarOnDate(item.getTimestamp(),
                    mData.get(position - 1).getTimestamp())) {
                holder.upperLineView.setVisibility(View.GONE);
                setHeaderMonthDate(holder, item.getTimestamp());
            } else {
                holder.upperLineView.setVisibility(View.VISIBLE);
                holder.dateViewLayout.setVisibility(View.GONE);
            }

            // The position == last test short-circuits first, so position + 1 is read only when a
            // following row exists. The lower line is hidden on the last row of each day and on
            // the final row.
            if (position == getItemCount() - 1 ||
                    (getItemCount() >= 2 && !isSameCalendarOnDate(item.getTimestamp(),
                    mData.get(position + 1).getTimestamp()))) {
                holder.lowerLineView.setVisibility(View.GONE);
            } else {
                holder.lowerLineView.setVisibility(View.VISIBLE);
            }

            // round all four corners
            SemPlatform.setRoundedCorners(holder.backgroundView, SeslRoundedCorner.ROUNDED_CORNER_ALL);
            SemPlatform.setRoundedCornerColor(holder.backgroundView,
                    SeslRoundedCorner.ROUNDED_CORNER_ALL,
                    ContextCompat.getColor(mContext,  R.color.round_and_bgcolor));

            // time stamp
            holder.timestampTextView.setText(
                    DateTimeUtils.formatTimeStampString(mContext, item.getTimestamp()));

            // Title from the app label of the package
            holder.titleTextView.setText(getAppName(item.getPackage()));

            // Display icon from raw data
            if (!TextUtils.isEmpty(pkg)) {
                holder.appIconImageView.setImageDrawable(Utils.getIconDrawable(mContext, pkg));
            } else {
                holder.appIconImageView.setImageDrawable(null);
            }

            if (builder != null) {
                holder.summaryTextView.setText(
                        builder.getExpression(mContext, item.getNewValue()));
            } else {
                holder.summaryTextView.setText(item.getNewValue());
            }
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder() " + e);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Does not notify observers; RegistryDetailFragment calls notifyDataSetChanged right after
     * this.
     */
    public void setData(List<RegistryItem> list) {
        mData.clear();
        mData.addAll(list);
    }

    @SuppressWarnings("SameParameterValue")
    private String getAppName(String packageName) {
        String appName = null;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            appName = packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package name : " + packageName + "err : " + e.getMessage());
        }
        return appName;
    }

    /**
     * Compares year and day-of-year in the default time zone. For example, 23:59 and 00:01 on the
     * next day count as different days even though they are two minutes apart.
     */
    private boolean isSameCalendarOnDate(long timeInMilli1, long timeInMilli2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(timeInMilli1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(timeInMilli2);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    private void setHeaderMonthDate(ViewHolder holder, long timestamp) {
        Calendar calendarTimestamp = Calendar.getInstance();
        calendarTimestamp.setTimeInMillis(timestamp);
        // The pattern is the locale's best arrangement of an abbreviated month and two-digit day,
        // so the order and separators follow the user's locale.
        SimpleDateFormat formatter = new SimpleDateFormat(
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMM dd"),
                Locale.getDefault());
        String monthOfDay;

        // Today and yesterday get localized words; older dates get the formatted month and day.
        if (DateUtils.isToday(calendarTimestamp.getTimeInMillis())) {
            monthOfDay = mContext.getResources().getString(R.string.date_today);
        } else if (isYesterday(calendarTimestamp)) {
            monthOfDay = mContext.getResources().getString(R.string.date_yesterday);
        } else {
            monthOfDay = formatter.format(calendarTimestamp.getTimeInMillis());
        }

        holder.dateTextView.setText(monthOfDay);
        // Header binding makes the header visible here, because the non-header branch in
        // onBindViewHolder hides it.
        holder.dateViewLayout.setVisibility(View.VISIBLE);
    }

    private boolean isYesterday(Calendar cal) {
        // Shifts the time forward one day and asks whether that lands on today. For example, 22:00
        // yesterday plus 24 hours is 22:00 today, which returns true.
        return DateUtils.isToday(cal.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Caches the row's child views so binding does not repeat findViewById calls. dottedLineView
     * is looked up but not used by onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View backgroundView;
        TextView dateTextView;
        View dateViewLayout;
        View upperLineView;
        View lowerLineView;
        View dottedLineView;
        ImageView appIconImageView;
        TextView titleTextView;
        TextView timestampTextView;
        TextView summaryTextView;

        public ViewHolder(View view) {
            super(view);
            backgroundView = view.findViewById(R.id.item_background);
            dateTextView = view.findViewById(R.id.month_date);
            dateViewLayout = view.findViewById(R.id.month_date_layout);
            upperLineView = view.findViewById(R.id.icon_upper_line);
            lowerLineView = view.findViewById(R.id.icon_lower_line);
            dottedLineView = view.findViewById(R.id.dotted_line);
            appIconImageView = view.findViewById(R.id.detail_list_icon);
            titleTextView = view.findViewById(R.id.title);
            summaryTextView = view.findViewById(R.id.summary);
            timestampTextView = view.findViewById(R.id.timestamp);
        }
    }

}
