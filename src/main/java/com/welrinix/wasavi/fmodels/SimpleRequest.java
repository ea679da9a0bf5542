/*
 * Callback reporting whether a request failed, together with its result text.
 */
package com.welrinix.wasavi.fmodels;

public interface SimpleRequest {
    void onComplete(boolean isError, String resultContent);
}
