// Stand-in for the routines SDK's ResponseCallback: answers a request of the Routines app.
package com.samsung.android.sdk.routines.v3.interfaces;

public interface ResponseCallback<T> {
    void setResponse(T response);
}
