/*
 * Concrete game activity that turns SDK results into comma-separated messages for Unity and
 * exposes static methods that run SDK actions on the most recently created instance. Messages
 * start with the action name and a status: 10010 on success, and 200 or 300 on failure, followed
 * by text or a value. Login, logout and payment results also show a toast. NotifyZone stores the
 * chosen server and role, which the role-creation and server-entry reports then send to the SDK.
 */
package com.bilibili.HermitageStrangeCaseFiles;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ToastUtil;

import java.util.List;

public class GameActivity extends BaseActivity{
    /**
     * Set in onCreate; every static method dereferences it, so calling one before the activity is
     * created throws NullPointerException.
     */
    static GameActivity instance;
    /**
     * Null until NotifyZone builds them; chooseServer and createRole pass whatever is current.
     */
    private UserExtData.Role role;
    private UserExtData.Server server;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected CallbackListener getInitListener() {
        // 初始化回调
        return new CallbackListener() {
            @Override
            public void onSuccess(Bundle result) {
                // For example, channel 5 yields "Init,10010,Init Success,5".
                unity3dSendMessage("Init,10010,Init Success,"+channelid());
            }

            @Override
            public void onFailed(ObraTixError error) {
                unity3dSendMessage("Init,300,InitError,"+error.getErrorMessage());
                ToastUtil.showToast(instance, "初始化失败[" + error.getErrorCode() + "]");
            }
        };
    }

    @Override
    public void onLoginSuccess(User user) {
        unity3dSendMessage("Login,10010,Login Success,"+user.userID);

        ToastUtil.showToast(this, "登录成功："+user.userID);
    }

    @Override
    public void onLoginFailed(ObraTixError error) {
        // Unity gets this same message for every failure, ending in 0; the error code only reaches
        // the toast.
        unity3dSendMessage("Login,200,Login Failed,0");

        if (error.getErrorCode() == -103) { // 取消登录
            ToastUtil.showToast(instance, "取消登录[-103]");
        } else if (error.getErrorCode() == -104) {
            ToastUtil.showToast(instance, "登录失败[-104]");
        } else if (error.getErrorCode() == -105) { // 关闭登陆界面
            ToastUtil.showToast(instance, "关闭登陆界面[-105]");
        } else {
            ToastUtil.showToast(instance, "登录失败[" + error.getErrorCode() + "]");
        }
    }

    @Override
    public void onLogout() {
        ToastUtil.showToast(this, "登出成功");
        unity3dSendMessage("Logout,10010,LogOut success");
    }

    /**
     * money is forwarded unchanged as the payment amount string; the outcome reaches Unity as
     * "Pay,10010,pay success" or as "Pay,200," plus the error message.
     */
    private void singlecharge(String money) {
        singlePay(money, new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                LogUtils.d("onSuccess");
                data.getString("out_trade_no");
                unity3dSendMessage("Pay,10010,pay success");
            }

            @Override
            public void onFailed(ObraTixError error) {
                LogUtils.d("onFailed" + "\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : " + error.getErrorMessage());
                if (error.getErrorMessage() != null) {
                    error.getErrorMessage();
                }
                // A null error message is concatenated as the text "null".
                unity3dSendMessage("Pay,200,"+error.getErrorMessage());
                if (error.getErrorCode() == -201) {
                    ToastUtil.showToast(instance, "生成订单失败[-201]");
                } else if (error.getErrorCode() == -202) {
                    ToastUtil.showToast(instance, "支付取消[-202]");
                } else if (error.getErrorCode() == -203) {
                    ToastUtil.showToast(instance, "支付失败[-203]");
                }else {
                    ToastUtil.showToast(instance, "支付失败[" + error.getErrorCode() + "]");
                }
            }
        });
    }

    private void chooseServer() {
        setUserExtData(new UserExtData(UserExtData.Type.EnterServer,role,server));
    }

    private void createRole() {
        setUserExtData(new UserExtData(UserExtData.Type.CreateRole,role,server));
    }

    @Override
    protected void onNo3rdExiterProvide(){
        // Both buttons share this listener; only the positive one exits, while the negative one
        // just dismisses the dialog.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    GameActivity.this.onExit(); // 在渠道没有退出功能的时候，需要显示游戏的退出框；
                }
            }
        };

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(GameActivity.this)
                .setTitle("退出游戏")
                .setMessage("确认要离开游戏吗？")
                .setPositiveButton("退出", listener).setNegativeButton("取消",
listener);
        builder.show();
    }
    /**
     * Each static login entry only starts the SDK flow; the result reaches Unity later through
     * onLoginSuccess or onLoginFailed.
     */
    public static void BiliLogin()
    {
        instance.login();
    }

    public static void QQLogin()
    {
        instance.QQlogin();
    }

    public static void WXLogin()
    {
        instance.WXlogin();
    }

    public static void IsLogin()
    {
        // Answers through a message instead of a return value: "IsLogin,10010,IsLogin" or
        // "IsLogin,200,NotLogin".
        if(instance.isLogin())
        {
            unity3dSendMessage("IsLogin,10010,IsLogin");
        }
        else
        {
            unity3dSendMessage("IsLogin,200,NotLogin");
        }
    }

    public static void OpenUserAgreement()
    {
        instance.openUserAgreement();
    }

    public static void OpenPrivacyAgreement()
    {
        instance.openPrivacyAgreement();
    }

    /**
     *
     * @param serverId 服务器ID
     * @param ServerName 服务器名字
     * @param Partition 分区
     * @param roleName 角色名字
     * @param roleId 角色ID
     * @param RoleCreateTime 角色创建时间
     * @param isNewRole 是否是创建角色
     */
    public static void NotifyZone(String serverId, String ServerName,String Partition,
                                  String roleName, String roleId, String RoleCreateTime,String isNewRole)
    {
        // Server and role are built anew on each call, so a later server or role replaces them.
        instance.server = new UserExtData.Server(
                "3439",
                serverId,
                ServerName,
                Partition
        );

        // roleId must parse as a long; otherwise NumberFormatException is thrown after the server
        // is replaced but before any SDK report is made.
        instance.role = new UserExtData.Role(Long.parseLong(roleId), roleName, 1);
        instance.role.roleCreateTime =RoleCreateTime;

        // Only the exact, case-sensitive string "True" matches. In that case CreateRole is
        // reported before EnterServer. A null isNewRole throws.
        if(isNewRole.equals("True"))
        {
            instance.createRole();
        }
        instance.chooseServer();
    }

    /**
     * Requests history with relation id "START"; the reply reaches Unity only as a message.
     */
    public static void QueryHistoryOrder()
    {
        instance.queryHistoryOrder( new OrderListCallbackListener()
        {
            @Override
            public void onSuccess(List<HistoryOrderModel> orders, boolean hasMore, String aid) {
                // Product ids are joined with a trailing "|": two orders "a" and "b" give
                // "GetOrderResume,10010,a|b|", and no orders give "GetOrderResume,10010,".
                String productIds = "";
                for(HistoryOrderModel order : orders)
                {
                    productIds += order.product_id + "|";

                }
                unity3dSendMessage("GetOrderResume,10010,"+productIds);
            }

            @Override
            public void onFailed(ObraTixError error) {
                unity3dSendMessage("GetOrderResume,200,"+error.getErrorMessage());
                ToastUtil.showToast(instance, "获取订单失败：" + error.getErrorCode());
            }
        },"START");
    }

    /**
     * The logout result arrives through onLogout.
     */
    public static void Logout()
    {
        instance.logout();
    }
    public static void Pay(String payInfo)
    {
        instance.singlecharge(payInfo);
    }

    /**
     * Goes through the same SDK exit flow as the back key, which may show the game's own
     * confirmation dialog.
     */
    public static void Exit()
    {
        instance.onBackPressed();
    }

}
