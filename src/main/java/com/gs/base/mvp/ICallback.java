package com.gs.base.mvp;

/**
 * Result of a public cloud-storage call: onSuccess or onFailure, then onComplete.
 */
public interface ICallback<T> {

    void onSuccess(T data);

    void onFailure(String msg, String code);

    void onComplete();
}
