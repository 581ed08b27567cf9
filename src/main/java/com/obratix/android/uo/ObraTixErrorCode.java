package com.obratix.android.uo;

/**
 * The fixed errors of the payment flow (-201 order failed, -202 cancelled, -203 failed).
 */
public class ObraTixErrorCode {

    public static ObraTixError payCancelled() {
        return new ObraTixError(-202, "支付取消");
    }

    public static ObraTixError payFailed() {
        return new ObraTixError(-203, "支付失败");
    }
}
