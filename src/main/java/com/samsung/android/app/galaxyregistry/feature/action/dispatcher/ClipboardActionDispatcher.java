package com.samsung.android.app.galaxyregistry.feature.action.dispatcher;

import android.content.ClipData;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.content.clipboard.SemClipboardManager;
import com.samsung.android.content.clipboard.data.SemClipData;

public class ClipboardActionDispatcher extends AbsActionDispatcher{
    private static final String TAG = "ClipboardActionDispatcher";

    /**
     * Shows the latest clip's text as a toast. An empty clipboard also shows a toast and still
     * returns true. The toasts go through the main looper, since run is called on the scheduler
     * thread started by ActionManager.execute.
     */
    public boolean run(final Context context, final String configKey) {
        ClipData.Item item = getLastClipItem(context);
        if (item == null) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,
                    R.string.action_failed_clipboard_is_empty, Toast.LENGTH_SHORT).show());
            return true;
        }
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, item.getText(),
                Toast.LENGTH_SHORT).show());
        return true;
    }

    private ClipData.Item getLastClipItem(final Context context) {
        // A null manager is treated the same as an empty clipboard.
        SemClipboardManager clipboard = (SemClipboardManager) context.getSystemService("semclipboard");
        if (clipboard != null) {
            // Requests only the most recent clip, and only its first item is returned.
            SemClipData data = clipboard.getLatestClip(1);
            if (data != null && data.getClipData() != null)
                return data.getClipData().getItemAt(0);
         }
        Log.d(TAG, "clip data is null");
        return null;
    }
}
