// Stand-in for the maker's clipboard item: wraps one of Android's own ClipData.
package com.samsung.android.content.clipboard.data;

import android.content.ClipData;

public class SemClipData {
    private final ClipData mClipData;

    public SemClipData(ClipData clipData) {
        mClipData = clipData;
    }

    public ClipData getClipData() {
        return mClipData;
    }
}
