package com.http.lib.exception;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * A failed request: the cause plus a message fit to show to the player.
 */
public class HttpException extends Exception {

    public HttpException(Throwable cause, String message) {
        super(message, cause);
    }

    /**
     * Wraps any Throwable; an HttpException is returned as it is.
     */
    public static HttpException handleException(Throwable e) {
        if (e instanceof HttpException) {
            return (HttpException) e;
        }
        if (e instanceof SocketTimeoutException) {
            return new HttpException(e, "连接超时");
        }
        if (e instanceof IOException) {
            return new HttpException(e, "连接失败");
        }
        return new HttpException(e, "数据处理失败");
    }
}
