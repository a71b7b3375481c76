// Stand-in for the backup app's file-share library: copies a file to or from the Uris that the
// request intent names in its "SAVE_PATH_URIS" string list.
package com.samsung.android.smartswitchfileshare;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class FileShareHelper {
    private static final String SAVE_PATH_URIS = "SAVE_PATH_URIS";

    private final Context mContext;
    private final String mTag;

    public FileShareHelper(Context context, String tag) {
        mContext = context;
        mTag = tag;
    }

    public void copy(File file, Intent intent) throws IOException {
        ContentResolver resolver = mContext.getContentResolver();
        for (String uri : getUris(intent)) {
            try (OutputStream out = resolver.openOutputStream(Uri.parse(uri))) {
                Files.copy(file.toPath(), out);
            }
            Log.i(mTag, "copied " + file.getName() + " to " + uri);
        }
    }

    public void copy(Intent intent, File dir) throws IOException {
        ContentResolver resolver = mContext.getContentResolver();
        for (String uri : getUris(intent)) {
            Uri source = Uri.parse(uri);
            try (InputStream in = resolver.openInputStream(source)) {
                Files.copy(in, new File(dir, source.getLastPathSegment()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            Log.i(mTag, "copied " + uri + " into " + dir);
        }
    }

    private static ArrayList<String> getUris(Intent intent) throws IOException {
        ArrayList<String> uris = intent.getStringArrayListExtra(SAVE_PATH_URIS);
        if (uris == null) {
            throw new IOException("no " + SAVE_PATH_URIS);
        }
        return uris;
    }
}
