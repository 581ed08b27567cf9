package com.obratix.android.uo.api;

/**
 * Failure of a call to the SDK server. mCode is the server's error code, or 0 when the failure
 * did not come from the server (network, parsing).
 */
public class ObraTixProxyApiException extends Exception {
    public int mCode;

    public ObraTixProxyApiException(String message) {
        super(message);
    }

    public ObraTixProxyApiException(int code, String message) {
        super(message);
        mCode = code;
    }

    public ObraTixProxyApiException(Throwable cause) {
        super(cause);
    }
}
