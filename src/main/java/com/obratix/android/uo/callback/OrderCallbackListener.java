package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.model.OrderModel;

/**
 * Result of creating an order on the server.
 */
public interface OrderCallbackListener {
    void onSuccess(OrderModel order);

    void onFailed(ObraTixError error);
}
