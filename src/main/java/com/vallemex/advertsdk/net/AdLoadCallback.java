/*
 * Delivers a loader's result later: either the typed ad data or the exception.
 */
package com.vallemex.advertsdk.net;

public interface AdLoadCallback<T extends AdData> {
    void onSuccess(T data);

    void onError(Exception error);
}
