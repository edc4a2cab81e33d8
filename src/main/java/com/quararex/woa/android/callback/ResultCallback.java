/*
 * Callback contract that reports a result as an error code and message, plus user and session
 * identifiers.
 */
package com.quararex.woa.android.callback;

public interface ResultCallback {
    void onResult(int errorCode, String errorMessage, String userId, String sessionId);
}
