// Stand-in for the maker's clipboard service ("semclipboard"): gives the latest clip of
// Android's own ClipboardManager. The start and the tests register it as a system service.
package com.samsung.android.content.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.samsung.android.content.clipboard.data.SemClipData;

public class SemClipboardManager {
    private final Context mContext;

    public SemClipboardManager(Context context) {
        mContext = context;
    }

    /** Android's clipboard holds one clip, so the latest is the primary one whatever the type asked. */
    public SemClipData getLatestClip(int type) {
        ClipData clip = mContext.getSystemService(ClipboardManager.class).getPrimaryClip();
        return clip != null ? new SemClipData(clip) : null;
    }
}
