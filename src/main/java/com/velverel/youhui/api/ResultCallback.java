/*
 * Receives one request's outcome: data on success, else a code and error.
 */
package com.velverel.youhui.api;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(String code, Throwable e);
}
