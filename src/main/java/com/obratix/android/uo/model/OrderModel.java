/*
 * Mutable order record that passes between the game, the order server (through ObraTixProxyHelper)
 * and channel SDKs; every field is public, and many are filled only for particular channels. The
 * four constructors differ only in which fields they set. Fields a constructor skips keep Java's
 * defaults of null, 0 or false until callers or the server fill them.
 */
package com.obratix.android.uo.model;

public class OrderModel {
    public String uid;
    public String username;
    public String role;
    public String zoneId;
    /**
     * Game-side trade number, taken from the constructors' out_trade_no parameter; the UC
     * pay-success event returns it as out_trade_no.
     */
    public String cp_out_trade_no;
    /**
     * 游戏币的额度
     */
    public int game_money;
    /**
     * Price in hundredths of the display unit as doUcPay reads it: 999 is shown as 9.99.
     */
    public int total_fee;
    public String extension_info;
    public boolean tencent_success;
    public String roleId;
    public String uo_product_id;

    public String product_id;
    public String subject;
    public String productName;
    //bs out_trade_no
    public String bs_trade_no;
    public String jinli_user_id;
    public String jinli_order_info;
    public String jinli_submit_time;
    public String uc_sign;
    public String platformId;
    public String channel_product_id;
    public String netease_pay_url;
    public String vivo_accesskey;
    public String vivo_trans_no;
    public String ali_creator;
    public String channel_cp_id;
    public String channel_sign;

    public String notify_url;
    public String kuaishou_channelid;
    public String kuaikan_sign;
    public String kuaikan_trans_data;
    public String channel_token;
    public String samsung_order_params;
    public String samsung_appid;
    public String netease_pay_sdk_version;
    public String anzhi_orderJsonData;
    public String sign;
    public String create_timeStamp;
    //meizu
    public String meizu_sign;
    public String meizu_createTime;

    public String direct_mode;
    public String extral_info;
    public String fan_sign;
    public String channel_money;

    public String subPatformId;
    public String return_url;

    //meitu
    public String meitu_pay_info;

    /**
     * Nine-argument form without product id or name; total_fee comes before game_money, so
     * swapping the two int arguments compiles but swaps the values.
     */
    public OrderModel( String uid, String username, String role, String zoneId, int total_fee, int game_money, String out_trade_no, String subject, String extension_info) {
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        this.cp_out_trade_no = out_trade_no;
        this.subject = subject;
        this.extension_info = extension_info;
    }

    /**
     * Same as the first constructor, plus product_id placed as a String between zoneId and
     * total_fee.
     */
    public OrderModel( String uid, String username, String role, String zoneId, String productid, int total_fee, int game_money, String out_trade_no, String subject, String extension_info) {
        this.product_id = productid;
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        this.cp_out_trade_no = out_trade_no;
        this.subject = subject;
        this.extension_info = extension_info;
    }

    /**
     * Ten-argument form that adds productName between out_trade_no and subject, so nine-argument
     * calls still resolve to the first constructor.
     */
    public OrderModel( String uid, String username, String role, String zoneId, int total_fee, int game_money, String out_trade_no, String productName, String subject, String extension_info) {
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        this.cp_out_trade_no = out_trade_no;
        this.productName = productName;
        this.subject = subject;
        this.extension_info = extension_info;
    }


    /**
     * Product-id form: total_fee and game_money stay 0 and cp_out_trade_no stays null, so callers
     * must set the price afterwards.
     */
    public OrderModel(String uid, String username, String role, String roleId, String zoneId, String uo_product_id) {
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.roleId = roleId;
        this.zoneId = zoneId;
        this.uo_product_id = uo_product_id;
    }

    //jinli user_id
    public void setJinli_user_id(String jinli_user_id) {
        this.jinli_user_id = jinli_user_id;
    }
}
