/*
 * A logging front end over android.util.Log that writes under a single tag. Each message is
 * prefixed with a caller label and " - ". The debug and verbose overloads do nothing and return 0.
 * The info, warning and error overloads write at the matching level and return android.util.Log's
 * result. The caller label is the simple class name of an object, a string the caller passes in,
 * or the calling method taken from the current stack. Throwables are turned into text by
 * getStackTrace before they are logged.
 */
package com.samsung.android.app.galaxyregistry.util;

import android.os.Bundle;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Log {

    private static final String LOG_TAG = "RTPlus";

    public static final boolean releaseMode = true;
    /**
     * No-op: nothing is logged and 0 is returned, so building the argument is the only cost at the
     * call site.
     */
    public static int debug(Object aObject) {
        return 0;
    }

    public static int debug2(Object detail) {
        return 0;
    }

    public static int debug(String detail, Object object) {
        return 0;
    }

    public static int debug(Object caller, String detail) {
        return 0;
    }

    public static int debug(Object caller, Throwable e) {
        return 0;
    }

    public static int debug(String detail) {
        return 0;
    }

    public static int debug(String caller, String detail) {
        return 0;
    }

    public static int debug(String caller, Throwable e) {
        return 0;
    }

    public static int debug(Throwable e) {
        return 0;
    }

    public static int debug(Bundle savedInstanceState) {
        return 0;
    }

    public static int info(String detail) {
        // Index 3 is taken as the calling frame, skipping the frames for stack capture and this
        // method. If there are fewer than 4 frames, the prefix is empty and the message starts
        // with " - ".
        StackTraceElement[] elem = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        if (elem.length >= 4) {
            String caller = elem[3].toString();
            // Keeps the text from the method name onward. For example, "a.b.Foo.bar(Foo.java:12)"
            // becomes "bar(Foo.java:12)", because the last '.' before '(' is found.
            sb.append(caller.substring(caller.lastIndexOf('.', caller.indexOf('(')) + 1));
        }
        return android.util.Log.i(LOG_TAG, sb.toString() + " - " + detail);
    }

    /**
     * The label is the object's runtime simple class name, so caller must not be null.
     */
    public static int info(Object caller, String detail) {
        return android.util.Log.i(LOG_TAG, caller.getClass().getSimpleName() + " - " + detail);
    }

    public static int info(Object caller, Throwable e) {
        return android.util.Log.i(LOG_TAG, caller.getClass().getSimpleName() + " - " + getStackTrace(e));
    }

    public static int info(String caller, String detail) {
        return android.util.Log.i(LOG_TAG, caller + " - " + detail);
    }

    public static int info(String caller, Throwable e) {
        return android.util.Log.i(LOG_TAG, caller + " - " + getStackTrace(e));
    }

    public static int warning(String detail) {
        StackTraceElement[] elem = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        if (elem.length >= 4) {
            String caller = elem[3].toString();
            sb.append(caller.substring(caller.lastIndexOf('.', caller.indexOf('(')) + 1));
        }
        return android.util.Log.w(LOG_TAG, sb.toString() + " - " + detail);
    }

    public static int warning(Throwable e) {
        // Labels the message the same way as warning(String), but the message is the formatted
        // stack trace of e.
        StackTraceElement[] elem = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        if (elem.length >= 4) {
            String caller = elem[3].toString();
            sb.append(caller.substring(caller.lastIndexOf('.', caller.indexOf('(')) + 1));
        }
        return android.util.Log.w(LOG_TAG, sb.toString() + " - " + getStackTrace(e));
    }

    public static int warning(Object caller, String detail) {
        return android.util.Log.w(LOG_TAG, caller.getClass().getSimpleName() + " - " + detail);
    }

    public static int warning(Object caller, Throwable e) {
        return android.util.Log.w(LOG_TAG, caller.getClass().getSimpleName() + " - " + getStackTrace(e));
    }

    public static int warning(String caller, String detail) {
        return android.util.Log.w(LOG_TAG, caller + " - " + detail);
    }

    public static int warning(String caller, Throwable e) {
        return android.util.Log.w(LOG_TAG, caller + " - " + getStackTrace(e));
    }

    /**
     * Verbose output is discarded in the same way as debug output.
     */
    public static int verbose(Object caller, String detail) {
        return 0;
    }

    public static int verbose(Object caller, Throwable e) {
        return 0;
    }

    public static int verbose(String caller, String detail) {
        return 0;
    }

    public static int verbose(String caller, Throwable e) {
        return 0;
    }

    public static int error(Object caller, String detail) {
        return android.util.Log.e(LOG_TAG, caller.getClass().getSimpleName() + " - " + detail);
    }

    public static int error(Object caller, Throwable e) {
        return android.util.Log.e(LOG_TAG, caller.getClass().getSimpleName() + " - " + getStackTrace(e));
    }

    public static int error(String caller, String detail) {
        return android.util.Log.e(LOG_TAG, caller + " - " + detail);
    }

    public static int error(String caller, Throwable e) {
        return android.util.Log.e(LOG_TAG, caller + " - " + getStackTrace(e));
    }

    public static int error(String detail) {
        StackTraceElement[] elem = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        if (elem.length >= 4) {
            String caller = elem[3].toString();
            sb.append(caller.substring(caller.lastIndexOf('.', caller.indexOf('(')) + 1));
        }
        return android.util.Log.e(LOG_TAG, sb.toString() + " - " + detail);
    }

    public static int error(Throwable e) {
        StackTraceElement[] elem = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        if (elem.length >= 4) {
            String caller = elem[3].toString();
            sb.append(caller.substring(caller.lastIndexOf('.', caller.indexOf('(')) + 1));
        }
        return android.util.Log.e(LOG_TAG, sb.toString() + " - " + getStackTrace(e));
    }

    /**
     * Logs the whole current thread stack at debug level, one frame per line. The frames of this
     * logging method are included.
     */
    public static int printStackTrace() {
        StackTraceElement[] elem = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();

        for (StackTraceElement t : elem) {
            sb.append(t.toString()).append("\n");
        }
        return android.util.Log.d(LOG_TAG, sb.toString());
    }

    /**
     * Prints the error and then each cause in turn into one string. A null error gives an empty
     * string.
     */
    public static String getStackTrace(Throwable error) {
        StringWriter formatErr = new StringWriter(); // To facilitate the creation of a string, the stack trace is formatted
        PrintWriter pw = new PrintWriter(formatErr);

        for (Throwable curr = error; curr != null; curr = curr.getCause()) {
            curr.printStackTrace(pw);
        }

        String error_msg = formatErr.toString();

        // The trace is already copied into error_msg before the writer is closed.
        pw.close();

        return error_msg;
    }
}
