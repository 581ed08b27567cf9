package com.obratix.android.uo.imp;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixErrorCode;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.ObraTixCallBack;
import com.obratix.android.uo.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK entry point of this build: the common proxy over the UC channel. Besides the listener
 * forms it offers forms taking one ObraTixCallBack, whose result codes are made here from the
 * listener results.
 */
public class GameSdkProxy extends GameSdkProxyCommonImp {

    private static GameSdkProxy instance;

    private GameSdkProxy() {
        super(new UCGameSdkImp());
    }

    public static synchronized GameSdkProxy sharedInstance() {
        if (instance == null) {
            instance = new GameSdkProxy();
        }
        return instance;
    }

    /** Success gives RESULT_INIT_SUCCESS, a failure its error code. */
    public void init(Activity activity, final ObraTixCallBack callBack) {
        init(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                callBack.onInitResult(ObraTixCallBack.RESULT_INIT_SUCCESS);
            }

            @Override
            public void onFailed(ObraTixError error) {
                callBack.onInitResult(error.getErrorCode());
            }
        });
    }

    /**
     * Both a confirmed channel exit and a channel without an exit dialog end in
     * RESULT_EXIT_IN_GAME: the game closes itself.
     */
    public void exit(Activity activity, final ObraTixCallBack callBack) {
        exit(activity, new ExiterListener() {
            @Override
            public void onExit() {
                callBack.onExitResult(ObraTixCallBack.RESULT_EXIT_IN_GAME);
            }

            @Override
            public void onNo3rdExiterProvide() {
                callBack.onExitResult(ObraTixCallBack.RESULT_EXIT_IN_GAME);
            }
        });
    }

    /**
     * Success gives the result data as JSON text; a cancellation (payCancelled's code) gives
     * RESULT_PAY_CANCEL, any other failure RESULT_PAY_FAILED, each with the error message.
     */
    public void pay(Activity activity, int moneyAmount, String productName, int productCount, String tradeNo,
                    String subject, String extInfo, final ObraTixCallBack callBack) {
        pay(activity, moneyAmount, productName, productCount, tradeNo, subject, extInfo, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                callBack.onPayResult(ObraTixCallBack.RESULT_PAY_SUCCESS, toJson(bundle));
            }

            @Override
            public void onFailed(ObraTixError error) {
                int code = error.getErrorCode() == ObraTixErrorCode.payCancelled().getErrorCode()
                        ? ObraTixCallBack.RESULT_PAY_CANCEL : ObraTixCallBack.RESULT_PAY_FAILED;
                callBack.onPayResult(code, error.getErrorMessage());
            }
        });
    }

    /** Success gives the result data as JSON text, a failure its error message. */
    public void antiAddictionQuery(Activity activity, final ObraTixCallBack callBack) {
        antiAddictionQuery(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                callBack.onAntiAddictionQueryResult(ObraTixCallBack.RESULT_ANTI_ADDICTION_SUCCESS, toJson(bundle));
            }

            @Override
            public void onFailed(ObraTixError error) {
                callBack.onAntiAddictionQueryResult(ObraTixCallBack.RESULT_ANTI_ADDICTION_FAILED, error.getErrorMessage());
            }
        });
    }

    /** Success hands over the bundle's "realName" and "idCard"; a failure is only logged. */
    public void realNameRegister(Activity activity, final ObraTixCallBack callBack) {
        realNameRegister(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                callBack.onRealNameRegisterInfo(bundle.getString("realName"), bundle.getString("idCard"));
            }

            @Override
            public void onFailed(ObraTixError error) {
                LogUtils.e("realNameRegister failed: " + error.getErrorCode() + " " + error.getErrorMessage());
            }
        });
    }

    /** The bundle's entries as a JSON object text. */
    private static String toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
        return json.toString();
    }
}
