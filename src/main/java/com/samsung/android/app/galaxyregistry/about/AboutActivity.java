/*
 * About screen that shows the app's version name, a link that opens the open-source license
 * dialog, and a card for each contributor. Each card comes from one row of DEV_PROFILES, is
 * inflated from layout_about_item, and is appended to a frame during onCreate. The nested adapter
 * and holder read the same table by position. After the cards are added, the thanks-to view is
 * moved to the end of the frame.
 */
package com.samsung.android.app.galaxyregistry.about;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.galaxyregistry.R;

public class AboutActivity extends AppCompatActivity {
	/**
	 * Each row is {image drawable, name string, comment string}. Both initDevMembersLayout and
	 * onBindViewHolder read the entries by index 0, 1 and 2, so this column order must be kept.
	 */
	static final int[][] DEV_PROFILES = {
			{R.drawable.jeonghu,
					R.string.about_member_name_jeonghu_na,
					R.string.about_member_comment_jeonghu_na },
			{R.drawable.myeong_yoo,
					R.string.about_member_name_myeong_yoo,
					R.string.about_member_comment_myeong_yoo },
			{R.drawable.backtap_members,
					R.string.about_member_name_backtap_members,
					R.string.about_member_comment_backtap_members },
			{R.drawable.babita,
					R.string.about_member_name_babita,
					R.string.about_member_comment_babita },
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		TextView version = findViewById(R.id.version);
		version.setText(getMyPackageVersionName());

		TextView osl = findViewById(R.id.osl);
		osl.setOnClickListener(v -> {
			OMSViewer viewer = new OMSViewer();
			viewer.showLicenseDialog(this);
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The title is cleared so the action bar shows only the up arrow, which
		// onOptionsItemSelected maps to finish().
		getSupportActionBar().setTitle(null);
		initDevMembersLayout();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After finishing, the item is still passed to super, so the return value comes from the
		// base class.
		if (item.getItemId() == android.R.id.home) finish();
		return super.onOptionsItemSelected(item);
	}

	private void initDevMembersLayout() {
		ViewGroup devMembersLayout = findViewById(R.id.dev_members_frame);
		for (int i = 0; i < DEV_PROFILES.length; i++) {
			View devLayout = getLayoutInflater()
					.inflate(R.layout.layout_about_item, devMembersLayout, false);
			ImageView imageView = devLayout.findViewById(R.id.dev_image);
			imageView.setImageResource(DEV_PROFILES[i][0]);
			imageView.setClipToOutline(true);
			TextView nameView = devLayout.findViewById(R.id.dev_name);
			nameView.setText(DEV_PROFILES[i][1]);
			TextView commentView = devLayout.findViewById(R.id.dev_comment);
			// This single profile's comment is capped at two lines with a trailing ellipsis, while
			// the other comments wrap freely. The match is by string resource ID, not by row
			// index, so reordering the rows keeps the rule.
			if (DEV_PROFILES[i][2] == R.string.about_member_comment_myeong_yoo) {
				commentView.setMaxLines(2);
				commentView.setEllipsize(TextUtils.TruncateAt.END);
			}
			commentView.setText(DEV_PROFILES[i][2]);
			devMembersLayout.addView(devLayout);
		}

		// addView without an index appends, so removing and re-adding thanks_to puts it after the
		// cards that were just appended. This relies on thanks_to being a child of
		// dev_members_frame.
		TextView thanksTo = findViewById(R.id.thanks_to);
		devMembersLayout.removeView(thanksTo);
		devMembersLayout.addView(thanksTo);
	}

	/**
	 * Returns an empty string when the package lookup throws NameNotFoundException, so the version
	 * label is left blank.
	 */
	public String getMyPackageVersionName() {
		String myVersionName;
		try {
			myVersionName = getApplicationContext()
					.getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			myVersionName = "";
		}
		return myVersionName;
	}

	private static class MemberInfoViewHolder extends RecyclerView.ViewHolder {
		private ImageView mImageView;
		private TextView mNameView;
		private TextView mCommentView;

		public MemberInfoViewHolder(View itemView) {
			super(itemView);
			mImageView = itemView.findViewById(R.id.dev_image);
			mImageView.setClipToOutline(true);
			mNameView = itemView.findViewById(R.id.dev_name);
			mCommentView = itemView.findViewById(R.id.dev_comment);
		}

		public void setImageResource(int resId) {
			mImageView.setImageResource(resId);
		}

		public void setName(int resId) {
			mNameView.setText(resId);
		}

		public void setComment(int resId) {
			mCommentView.setText(resId);
		}
	}

	/**
	 * getItemCount equals the number of DEV_PROFILES rows, so each position maps directly to a row
	 * index.
	 */
	private static class MemberInfoAdapter extends RecyclerView.Adapter<MemberInfoViewHolder> {
		private final Context mContext;
		public MemberInfoAdapter(Context context) {
			mContext = context;
		}

		@NonNull
		@Override
		public MemberInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new MemberInfoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_about_item, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull MemberInfoViewHolder holder, int position) {
			holder.setImageResource(DEV_PROFILES[position][0]);
			holder.setName(DEV_PROFILES[position][1]);
			holder.setComment(DEV_PROFILES[position][2]);
		}

		@Override
		public int getItemCount() {
			return DEV_PROFILES.length;
		}
	}
}
