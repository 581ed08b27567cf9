// Stand-in for the UC channel SDK (sign-in and billing): no UI and no server. Every result is an
// event posted to the main looper and handed to each registered receiver's @Subscribe methods for
// that event whose parameters fit the event's arguments. Sign-in answers with a fresh session
// token; billing always answers unpaid (event 8). Only tests deliver other events, through
// deliverEvent (e.g. a paid event 7 with a Bundle).
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {

    private static final int EVENT_INIT_SUCCESS = 1;
    private static final int EVENT_INIT_FAILED = 2;
    private static final int EVENT_LOGIN_SUCCESS = 4;
    private static final int EVENT_LOGIN_FAILED = 5;
    private static final int EVENT_PAY_SUCCESS = 7;
    private static final int EVENT_PAY_FAILED = 8;
    private static final int EVENT_EXIT_SUCCESS = 15;
    private static final int EVENT_EXIT_CANCELED = 16;

    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private volatile boolean initialized;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Succeeds (event 1) when "gameParams" holds a ParamInfo with a game id, else event 2. */
    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Object game = params == null ? null : params.get("gameParams");
        if (!(game instanceof ParamInfo) || ((ParamInfo) game).getGameId() <= 0) {
            deliverEvent(EVENT_INIT_FAILED, "gameParams holds no game id");
            return;
        }
        initialized = true;
        deliverEvent(EVENT_INIT_SUCCESS);
    }

    /** Signs in at once and answers event 4 with a new session token. */
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        deliverEvent(EVENT_LOGIN_SUCCESS, "uc-" + UUID.randomUUID());
    }

    /** No payment can be made here: every order is answered unpaid with event 8. */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        Object order = params == null ? null : params.get("cp_order_id");
        Object amount = params == null ? null : params.get("order_amount");
        deliverEvent(EVENT_PAY_FAILED, "order " + order + " (" + amount + ") unpaid: no billing service");
    }

    /** There is no exit dialog to cancel: the exit is confirmed with event 15. */
    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        deliverEvent(EVENT_EXIT_SUCCESS, "exit");
    }

    private void checkReady(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    /**
     * Posts event to the main looper; there each registered receiver method annotated with this
     * event number whose parameters accept args is called with them.
     */
    public void deliverEvent(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                        for (Method m : c.getDeclaredMethods()) {
                            Subscribe subscribe = m.getAnnotation(Subscribe.class);
                            if (subscribe != null && subscribe.event() == event && fits(m.getParameterTypes(), args)) {
                                invoke(receiver, m, args);
                            }
                        }
                    }
                }
            }
        });
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static void invoke(Object receiver, Method m, Object[] args) {
        try {
            m.setAccessible(true);
            m.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
