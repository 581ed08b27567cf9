package com.bilibili.game.sdk.gscloudstorage.model;

/**
 * Result of one cloud-storage operation: onStart, then one of onSuccess / onFailure (a server
 * answer with its message and code) / onError, then onFinish.
 */
public interface CSCallback<T> {

    void onStart();

    void onSuccess(T data);

    void onFailure(String msg, String code);

    void onError(Throwable e);

    void onFinish();
}
