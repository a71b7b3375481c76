/*
 * Shows recorded setting changes as list rows, each with a time stamp, title, breadcrumb, an
 * optional summary and an app icon. The fragment hands over a list through setData and then calls
 * notifyDataSetChanged. RecyclerView then inflates rows in onCreateViewHolder and fills them in
 * onBindViewHolder. The Context saved during inflation is reused later for formatting, icon lookup
 * and the click that opens the detail screen.
 */
package com.samsung.android.app.galaxyregistry.registrywizard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.registrywizard.expression.ExpressionBuilder;
import com.samsung.android.app.galaxyregistry.util.DateTimeUtils;
import com.samsung.android.app.galaxyregistry.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RegistryMainAdapter extends RecyclerView.Adapter<RegistryMainAdapter.ViewHolder>{
    private static final String TAG = "RegistryMainAdapter";

    /**
     * Owned by the adapter: setData copies the given elements into this list, so later changes to
     * the caller's list are not seen here.
     */
    private final List<RegistryItem> mData = new ArrayList<>();
    private Context mContext;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved here because onBindViewHolder and the click listener both use it, and RecyclerView
        // always creates a holder before it binds one.
        mContext = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.registry_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Any exception while binding is only logged, so that row keeps whatever values the
        // recycled holder already showed.
        try {
            RegistryItem item = mData.get(position);
            String pkgname = item.getPackage();
            ExpressionBuilder expressionBuilder = item.getExpressionBuilder();
            holder.timestampTextView.setText(DateTimeUtils.formatDateTimeStampString(mContext, item.getTimestamp()));
            holder.titleTextView.setText(item.getTitle());
            holder.breadcrumbTextView.setText(item.getBreadcrumb());
            // Visibility is set on every bind because holders are recycled; without this, a row
            // with no builder would show the previous row's summary.
            holder.summaryTextView.setVisibility(expressionBuilder != null ? View.VISIBLE : View.GONE);
            if (expressionBuilder != null) {
                holder.summaryTextView.setText(expressionBuilder.getExpression(mContext, item.getNewValue()));
            }
            if (!TextUtils.isEmpty(pkgname)) {
                holder.appIconImageView.setImageDrawable(Utils.getIconDrawable(mContext, pkgname));
            } else {
                // Clearing the drawable stops a recycled row from keeping another app's icon.
                holder.appIconImageView.setImageDrawable(null);
            }
            // The listener captures this row's item and opens SubSettingsActivity. The detail
            // fragment's class name goes in the data URI, and the key, title and menu intent go in
            // extras.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, SubSettingsActivity.class);
                intent.setData(Uri.parse(RegistryDetailFragment.class.getName()));
                intent.putExtra("key", item.getKey());
                intent.putExtra("title", item.getTitle());
                intent.putExtra(Intent.EXTRA_INTENT, item.getIntent());
                mContext.startActivity(intent);
            });
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder() " + e);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Does not notify observers, so the caller must refresh the view itself. An empty list clears
     * all rows, and a null list makes addAll throw.
     */
    public void setData(List<RegistryItem> list) {
        mData.clear();
        mData.addAll(list);
    }

    /**
     * Looks up the five row views once per inflated layout so that binding does no findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView summaryTextView;
        ImageView appIconImageView;
        TextView timestampTextView;
        TextView titleTextView;
        TextView breadcrumbTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            appIconImageView = itemView.findViewById(R.id.icon);
            titleTextView = itemView.findViewById(R.id.title);
            timestampTextView = itemView.findViewById(R.id.timestamp);
            summaryTextView = itemView.findViewById(R.id.summary);
            breadcrumbTextView = itemView.findViewById(R.id.breadcrumb);
        }
    }
}
