package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.model.HistoryOrderModel;

import java.util.List;

/**
 * One page of the order history: the orders, whether a next page exists and its token.
 */
public interface OrderListCallbackListener {
    void onSuccess(List<HistoryOrderModel> orders, boolean hasNextPage, String nextPageToken);

    void onFailed(ObraTixError error);
}
