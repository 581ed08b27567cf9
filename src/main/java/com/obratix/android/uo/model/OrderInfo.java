package com.obratix.android.uo.model;

/**
 * A game's pay request. moneyAmount is in cents.
 */
public class OrderInfo {
    public int moneyAmount;
    public int productCount;
    public String tradeNo;
    public String subject;
    public String extInfo;
    public String productName;
    public String order_sign;
    public String notify_url;
}
