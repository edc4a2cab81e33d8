/*
 * Callback contract that is handed an integer error code, its message and a host string.
 */
package com.quararex.woa.android.callback;

public interface ErrorCallback {
    void onError(int errorCode, String errorMessage, String sidHost);
}
