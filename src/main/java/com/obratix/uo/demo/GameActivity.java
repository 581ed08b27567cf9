/*
 * A demo host screen that drives a game SDK through a shared proxy: it initialises the SDK, offers
 * login, then reports role and server events and starts test payments. Control moves in stages: a
 * successful init reveals the login button, a login success callback reveals the game button
 * group, and logout hides that group again. The fields user, role and server hold the session
 * state that the game buttons read and change. Every lifecycle callback is also forwarded to the
 * proxy.
 */
package com.obratix.uo.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bilibili.HermitageStrangeCaseFiles.aligames.R;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.ObraTixCallBack;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ToastUtil;
import com.ta.utdid2.device.UTDevice;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GameActivity extends Activity implements UserListener {

    private Button loginButton;
    private TextView infoText;
    /**
     * Set in onCreate before any other lifecycle callback runs, so every later forwarding call can
     * dereference it.
     */
    GameSdkProxy gameSdkProxy;

    private User user;
    /**
     * Role and server stay null until createRole or chooseServer runs. createRole always fills
     * server too, so a non-null role implies a non-null server. Logout clears neither of them.
     */
    private UserExtData.Role role;
    private UserExtData.Server server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.printCurrentMethod();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        Log.e("GameActivity", "------------ " + UTDevice.getUtdid(this));

        infoText = findViewById(R.id.info);

        // If the package lookup fails, the label line is simply skipped and the status lines are
        // appended to whatever the view already shows.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Label and version are joined with no space, so a label "Demo" with version "1.0"
            // shows as "Demov1.0".
            infoText.setText(getString(packageInfo.applicationInfo.labelRes) + "v" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        infoText.append("\n初始化中...");

        loginButton = findViewById(R.id.login);

        gameSdkProxy = GameSdkProxy.sharedInstance();
        // Registering the activity as the user listener routes login and logout results to
        // onLoginSuccess, onLoginFailed and onLogout.
        gameSdkProxy.setUserListener(this);
        gameSdkProxy.init(this, new ObraTixCallBack() {
            @Override
            public void onInitResult(int code) {
                // Only the success code reveals the login button. Any other code just prints the
                // code, and the button keeps its layout visibility.
                if (code == ObraTixCallBack.RESULT_INIT_SUCCESS) {
                    infoText.append("\n初始化成功");
                    showLoginUI();

                } else {
                    infoText.append("\n初始化失败:" + code);
                }
            }
        });
        gameSdkProxy.onCreate(this, savedInstanceState);

    }

    void showLoginUI() {
        loginButton.setVisibility(View.VISIBLE);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    void login() {
        LogUtils.printCurrentMethod();

        gameSdkProxy.login(this);
    }

    void logout() {
        LogUtils.printCurrentMethod();

        gameSdkProxy.logout(this);
    }

    /**
     * Reverses showGameUI by hiding the game group and showing the login button again. Role and
     * server are kept, so after a new login chooseServer reuses the earlier server.
     */
    private void exitGame() {
        infoText.append("\n账号登出！");
        findViewById(R.id.game).setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        LogUtils.printCurrentMethod();

        // Each lifecycle override calls super first and then passes the same event to the proxy.
        super.onResume();
        gameSdkProxy.onResume(this);
    }

    @Override
    protected void onPause() {
        LogUtils.printCurrentMethod();

        super.onPause();
        gameSdkProxy.onPause(this);
    }

    @Override
    protected void onStart() {
        LogUtils.printCurrentMethod();

        super.onStart();
        gameSdkProxy.onStart(this);
    }

    @Override
    protected void onStop() {
        LogUtils.printCurrentMethod();

        super.onStop();
        gameSdkProxy.onStop(this);
    }

    @Override
    protected void onDestroy() {
        LogUtils.printCurrentMethod();

        super.onDestroy();
        gameSdkProxy.onDestroy(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.printCurrentMethod();

        super.onSaveInstanceState(outState);
        gameSdkProxy.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.printCurrentMethod();

        super.onActivityResult(requestCode, resultCode, data);
        gameSdkProxy.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        LogUtils.printCurrentMethod();

        // super.onBackPressed is never called, so Back only closes the activity when the exit
        // callback reports RESULT_EXIT_IN_GAME. Any other code leaves it open.
        gameSdkProxy.exit(this, new ObraTixCallBack() {
            @Override
            public void onExitResult(int code) {
                if (code == ObraTixCallBack.RESULT_EXIT_IN_GAME) {
                    finish();
                }
            }
        });
    }

    private void createRole() {
        // Each call builds a new role at level 1, which drops any levels gained through levelUp.
        role = new UserExtData.Role(120042342l, "哈哈哈哈", 1);
        infoText.append("\n角色：" + role.name);

        // A default server is filled in only when none was chosen, so creating a role first still
        // reports a server.
        if (server == null) {
            server = new UserExtData.Server("1002", "bili一区二服", "1234567", "天天一区");
        }

        UserExtData extData = new UserExtData(UserExtData.Type.CreateRole
                , role, server, "vip0", 100);

        gameSdkProxy.setUserExtData(this, extData);
    }

    /**
     * Role may still be null here and is passed to the event as is.
     */
    private void chooseServer() {
        if (server == null) {
            server = new UserExtData.Server("1002", "bili一区二服", "1234567", "天天一区");
        }
        infoText.append("\n区服：" + server.name);

        UserExtData extData = new UserExtData(UserExtData.Type.EnterServer
                , role, server, "vip0", 100);

        gameSdkProxy.setUserExtData(this, extData);
    }

    private void levelUp() {
        // The role check also covers server, because role is only ever set together with a server.
        // For example, a new role followed by two level-ups reports level 3.
        if (role == null) {
            infoText.append("\n未选择角色");
            return;
        }
        role.level += 1;
        infoText.append("\n升级 lv" + role.level);

        UserExtData extData = new UserExtData(UserExtData.Type.LevelUp
                , role, server, "vip0", 100);
        gameSdkProxy.setUserExtData(this, extData);
    }

    private void charge() {
        // Both checks run before the dialog is shown, which is what lets testCharge dereference
        // server and role without checks of its own.
        if (!gameSdkProxy.isLogin(this)) {
            ToastUtil.showToast(this, "你还没登录");
            return;
        }
        if (role == null || server == null) {
            ToastUtil.showToast(this, "你还没选择服务器和角色");
            return;
        }
        // Inflated without a parent, because the dialog builder attaches the view itself.
        View v = getLayoutInflater().inflate(R.layout.mydialog, null);
        final EditText editText = v.findViewById(R.id.edit_fee);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves both buttons. Only the positive button starts a payment,
                // using the trimmed input read as an integer fee; other input only shows a toast.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    int fee;
                    try {
                        fee = Integer.parseInt(editText.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(GameActivity.this, "请输入整数金额");
                        return;
                    }
                    // Zero and negative whole numbers pass parsing and are sent on unchanged; for
                    // example, "-5" charges -5.
                    testCharge(fee);
                }
            }
        };

        new AlertDialog.Builder(this).setView(v).setTitle("充值测试").setPositiveButton("去付款", onClickListener)
                .setNegativeButton("取消", onClickListener).setCancelable(true).show();
    }

    /**
     * The order id is a fresh random UUID on each call. The extras string joins the server id,
     * role id and order id, e.g. "1002-120042342-" followed by the UUID. The fifth argument is fee
     * * 100 in int arithmetic, so a fee of 6 passes 600.
     */
    void testCharge(int fee) {

        String name = "金币";
        String orderId = UUID.randomUUID().toString();
        String extrasParams = server.id + "-" + this.role.id + "-" + orderId;

        String productDesc = "玩家xxx充值100金币";

        gameSdkProxy.pay(this, fee, name, fee * 100, orderId, productDesc, extrasParams, new ObraTixCallBack() {
            @Override
            public void onPayResult(int resultCode, String signMsg) {
                // Result codes other than these three produce no toast.
                switch (resultCode) {
                    case ObraTixCallBack.RESULT_PAY_SUCCESS:
                        Toast.makeText(GameActivity.this, "充值成功", Toast.LENGTH_LONG).show();
                        LogUtils.d("签名：" + signMsg);
                        break;
                    case ObraTixCallBack.RESULT_PAY_CANCEL:
                        Toast.makeText(GameActivity.this, "用户取消支付", Toast.LENGTH_LONG).show();
                        break;
                    case ObraTixCallBack.RESULT_PAY_FAILED:
                        Toast.makeText(GameActivity.this, "充值失败", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    /**
     * One shared listener is attached to each direct Button child of the group, and the view id
     * picks the action. Buttons nested deeper are not reached. Calling this again just replaces
     * the same listeners.
     */
    void showGameUI() {
        loginButton.setVisibility(View.GONE);
        ViewGroup group = findViewById(R.id.game);
        group.setVisibility(View.VISIBLE);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.chooseServer:
                        chooseServer();
                        break;
                    case R.id.createRole:
                        createRole();
                        break;
                    case R.id.levelUp:
                        levelUp();
                        break;
                    case R.id.charge:
                        charge();
                        break;
                    case R.id.logout:
                        logout();
                        break;
                }
            }
        };

        for (int i = 0; i < group.getChildCount(); i++) {
            final View child = group.getChildAt(i);
            if (child instanceof Button) {
                child.setOnClickListener(onClickListener);
            }
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        LogUtils.printCurrentMethod();

        // The button is relabelled here, but showGameUI hides it right away; it shows again only
        // after logout.
        this.user = user;
        loginButton.setEnabled(true);
        loginButton.setText("重新登录");

        ToastUtil.showToast(GameActivity.this, "登录成功：" + user.userID);
        infoText.append("\n欢迎您：" + user.userID + "-" + user.channelUID);

        showGameUI();
    }

    @Override
    public void onLoginFailed(ObraTixError obraTixError) {
        LogUtils.printCurrentMethod();
        // On failure the game group stays hidden and the login button stays usable for another
        // attempt.
        loginButton.setEnabled(true);
        loginButton.setText("重新登录");

        ToastUtil.showToast(this, obraTixError.getErrorMessage() + "-" + obraTixError.getErrorCode());
        infoText.append("\n登录游戏失败：" + obraTixError.getErrorCode() + "-" + obraTixError.getErrorMessage());


    }

    @Override
    public void onLogout() {
        LogUtils.printCurrentMethod();

        // Only the user is cleared; role and server survive for the next session.
        user = null;

        ToastUtil.showToast(GameActivity.this, "登出成功");

        exitGame();
    }

    void antiAddciton() {
        LogUtils.d("antiAddciton");
        // Only the success code is handled. msg is parsed as JSON and its two flags are shown,
        // with optString giving an empty string for a missing key. A parse error is only printed,
        // and the failure code does nothing.
        gameSdkProxy.antiAddictionQuery(this, new ObraTixCallBack() {
            @Override
            public void onAntiAddictionQueryResult(int code, String msg) {
                super.onAntiAddictionQueryResult(code, msg);
                switch (code) {
                    case ObraTixCallBack.RESULT_ANTI_ADDICTION_SUCCESS:
                        String pmsg = "防沉迷查询:\n";
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            pmsg += "isAdult:" + jsonObject.optString("isAdult")
                                    + "\n"
                                    + "isIdCardVerified:" + jsonObject.optString("isIdCardVerified");

                            ToastUtil.showToast(GameActivity.this, pmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ObraTixCallBack.RESULT_ANTI_ADDICTION_FAILED:

                        break;
                }


            }
        });
    }

    /**
     * 实名注册
     */
    void realNameReg() {
        // Shows the name and ID number returned by the SDK in a toast, one per line.
        gameSdkProxy.realNameRegister(this, new ObraTixCallBack() {
            @Override
            public void onRealNameRegisterInfo(String realName, String idCard) {
                super.onRealNameRegisterInfo(realName, idCard);
                ToastUtil.showToast(GameActivity.this, "实名信息：\n" + realName + "\n" + idCard);
            }
        });
    }
}
