// Stand-in for the routines SDK's ErrorContents: an error dialog's contents (the app supplies none).
package com.samsung.android.sdk.routines.v3.data;

public class ErrorContents {
}
