package com.obratix.android.uo.callback;

/**
 * One-object callback for games that prefer result codes to listeners. Override only the methods
 * of the calls made; the others do nothing. GameSdkProxy turns each listener result into one of
 * these calls.
 */
public class ObraTixCallBack {
    /** onInitResult: init succeeded; on failure the error code is passed instead. */
    public static final int RESULT_INIT_SUCCESS = 0;
    /** onExitResult: the game should now close. */
    public static final int RESULT_EXIT_IN_GAME = 10;
    public static final int RESULT_PAY_SUCCESS = 20;
    public static final int RESULT_PAY_CANCEL = 21;
    public static final int RESULT_PAY_FAILED = 22;
    public static final int RESULT_ANTI_ADDICTION_SUCCESS = 30;
    public static final int RESULT_ANTI_ADDICTION_FAILED = 31;

    public void onInitResult(int code) {
    }

    public void onExitResult(int code) {
    }

    /** msg: the result data as JSON text on success, the error message otherwise. */
    public void onPayResult(int code, String msg) {
    }

    /** msg: the result data as JSON text on success, the error message otherwise. */
    public void onAntiAddictionQueryResult(int code, String msg) {
    }

    public void onRealNameRegisterInfo(String realName, String idCard) {
    }
}
