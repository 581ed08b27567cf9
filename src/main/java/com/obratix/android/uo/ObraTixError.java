package com.obratix.android.uo;

/**
 * Error handed to the game's listeners: a code and a message.
 */
public class ObraTixError {
    private final int errorCode;
    private final String errorMessage;

    public ObraTixError() {
        this(-1, "未知错误");
    }

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
