package com.zh.pocket.api;

/**
 * Answer of one Pocket server request: the reply's data parsed into T, or the failure.
 */
public interface RequestCallback<T> {
    void onSuccess(T data);

    void onFailure(Throwable t);
}
