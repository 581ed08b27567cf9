package com.obratix.android.uo.model;

/**
 * One page query of the purchase history; purchaseHistories receives the server's "data" text.
 */
public class HistoryModel {
    public int queryPeriod;
    public String nextPageToken;
    public int maxPesults;
    public String purchaseHistories;
}
