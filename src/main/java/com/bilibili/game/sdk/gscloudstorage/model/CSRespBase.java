package com.bilibili.game.sdk.gscloudstorage.model;

/**
 * Envelope of every cloud-storage server answer: {"code": "0000", "msg": "...", "data": ...}.
 */
public class CSRespBase<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
