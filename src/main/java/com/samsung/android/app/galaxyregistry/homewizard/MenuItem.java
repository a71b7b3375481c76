/*
 * Describes one entry or category of a settings menu, read from JSON through Gson field names, and
 * resolves its icon on demand. getIcon caches the icon in a transient field that serialization
 * skips. For the account entry it first tries the profile photo from a content provider; otherwise
 * it loads a drawable named by the icon string from another package's resources, remapping a few
 * names by platform level. equals compares key, title, order, selection and type, but not the
 * icon.
 */
package com.samsung.android.app.galaxyregistry.homewizard;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.app.galaxyregistry.R;

public class MenuItem {
	private static final String TAG = "MenuItem";
	private static final Uri SINGLE_URI = Uri.parse("content://com.samsung.android.mobileservice.profileProvider/new_profile_single");
	private static final String AUTHORITY = "com.samsung.android.mobileservice.profileProvider";
	private static final String SAMSUNG_ACCOUNT_PREFERENCE_KEY = "top_level_samsung_account";
	private static final String CONTACT_PHOTO_BLOB = "contact_photo_blob";
	@SerializedName("key")
	private String mKey;
	@SerializedName("title")
	private String mTitle;
	@SerializedName("order")
	private int mOrder;
	@SerializedName("type")
	private Type mType;
	@SerializedName("icon")
	private String mIconRes;
	/**
	 * The JSON name isVisible fills the selection flag, so selection and visibility are one stored
	 * value.
	 */
	@SerializedName("isVisible")
	private boolean mSelected;
	private transient Drawable mIcon;

	/**
	 * Builds a category placeholder with the given group as its order; key, title and icon string
	 * stay null.
	 */
	public MenuItem(int group) {
		mOrder = group;
		mType = Type.CATEGORY;
		mSelected = false;
	}

	public String getKey() {
		return mKey;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setOrder(int order) {
		mOrder = order;
	}

	public int getOrder() {
		return mOrder;
	}

	/**
	 * Returns a circular drawable made from the first row's photo. It returns null when there is
	 * no row or no photo, or when an exception occurs, which is logged. The cursor is closed in
	 * every case.
	 */
	private Drawable getSamsungAccountProfileIcon(Context context) {
		ContentResolver resolver = context.getContentResolver();
		String[] projection = new String[]{CONTACT_PHOTO_BLOB};
		Cursor cursor = null;
		Drawable icon = null;

		try {
			cursor = resolver.query(SINGLE_URI, projection, null, null, null);
			if (cursor.getCount() == 0 || cursor.moveToFirst() == false) {
				return icon;
			}

			byte[] photoBlob = cursor.getBlob(cursor.getColumnIndex(CONTACT_PHOTO_BLOB));
			if (photoBlob == null) {
				return icon;
			}

			Log.i(TAG, "Get profile image successfully");
			Bitmap bitmap = BitmapFactory.decodeByteArray(photoBlob, 0, photoBlob.length);
			RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
			rbd.setCircular(true);
			icon = rbd;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			return icon;
		}
	}

	private Drawable getDefaultIcon(Context context) {
		Drawable icon = null;
		// icon format: package:type/name
		String[] parts = null;
		String packageName = null;
		String type = null;
		String name = null;
		String remappedName = null;

		try {
			// Splitting on a colon or slash turns, for example, pkg.name:drawable/ic_x into
			// pkg.name, drawable and ic_x.
			parts = mIconRes.split("[:/]");

			packageName = parts[0];
			type = parts[1];
			name = parts[2];
			remappedName = maybeRemapIconName(name);
			if (!TextUtils.equals(name, remappedName)) {
				Log.d(TAG, "remapIconName : " + name + " --> " + remappedName);
			}

			// A missing package or an unresolved name ends in the launcher icon, because
			// getIdentifier returns 0 for an unknown name and loading id 0 throws the not-found
			// exception caught below.
			Context otherContext = context.createPackageContext(packageName,
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			Resources otherResources = otherContext.getResources();
			int drawableId = otherResources.getIdentifier(remappedName, type, packageName);
			icon = ResourcesCompat.getDrawable(otherResources, drawableId, null);
		} catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
			Log.e(TAG, e.getMessage());
			icon = AppCompatResources.getDrawable(context, R.drawable.ic_launcher);
		}
		return icon;
	}

	/**
	 * For four keys the name is replaced whatever the origin: API level 34 and later gets the sec_
	 * prefixed name, and earlier levels get the plain one. For example, top_level_display on API
	 * 33 gives ic_settings_display. Other keys keep the original name.
	 */
	private String maybeRemapIconName(String origin) {
		switch (mKey) {
			case "top_level_apps":
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? "sec_ic_settings_applications" : "ic_settings_applications";
			case "top_level_display":
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? "sec_ic_settings_display" : "ic_settings_display";
			case "top_level_sounds":
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? "sec_ic_settings_sound" : "ic_settings_sound";
			case "top_level_about_phone":
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? "sec_ic_settings_about" : "ic_settings_about";
		}
		return origin;
	}

	public Drawable getIcon(Context context) {
		// The first non-null icon is cached, and the account entry falls back to the resource icon
		// when no profile photo is found.
		if (mIcon == null) {
			if (TextUtils.equals(mKey, SAMSUNG_ACCOUNT_PREFERENCE_KEY)) {
				mIcon = getSamsungAccountProfileIcon(context);
			}

			if (mIcon == null) {
				mIcon = getDefaultIcon(context);
			}
		}

		return mIcon;
	}

	public void setSelected(boolean selected) { mSelected = selected; }
	public boolean isSelected() { return mSelected; }
	public Type getType() { return mType; }

	@Override
	public boolean equals(Object obj) {
		// Objects of other classes fall back to identity comparison.
		if (obj instanceof MenuItem) {
			return TextUtils.equals(mKey, ((MenuItem) obj).mKey) &&
					TextUtils.equals(mTitle, ((MenuItem) obj).mTitle) &&
					mOrder == ((MenuItem) obj).mOrder &&
					mSelected == ((MenuItem) obj).mSelected &&
					mType == ((MenuItem) obj).mType;
		}
		return super.equals(obj);
	}

	public enum Type {
		/**
		 * The JSON values menu and category map to these constants, and the numbers are only
		 * exposed through getValue.
		 */
		@SerializedName("menu") MENU(0),
		@SerializedName("category") CATEGORY(1);

		private final int value;

		Type(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
