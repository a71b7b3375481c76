/*
 * Data binding id table; its one id, _all, is 0.
 */
package com.samsung.android.app.galaxyregistry;

public class BR {
    public static final int _all = 0;
}
