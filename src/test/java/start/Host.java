package start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obratix.android.uo.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: Robolectric plays the device. It starts the stand-in servers, opens the
 * activities that the program starts, answers the protocol page, and prints what the program shows:
 * activities and URLs opened, toasts and dialogs (Unity messages are printed by the Unity stand-in).
 */
final class Host {
    final List<Activity> opened = new ArrayList<>();
    private final String[] pageAnswers;
    private int answered;
    private final List<Activity> finished = new ArrayList<>();
    private int toasts;
    private int dialogs;

    /** pageAnswers: what each protocol page answers in turn, separated by "|"; the last one answers the rest. */
    Host(String pageAnswers) throws Exception {
        this.pageAnswers = pageAnswers.split("\\|");
        StandIns.start();
        System.out.println("stand-in SDK server " + StandIns.sdk.baseUrl() + ", cloud-storage server " + StandIns.cloud.baseUrl());
    }

    /** Starts the given activity, or the app's launcher entry when none is given. */
    void launch(Class<? extends Activity> first) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(first == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) : new Intent(app, first));
        settle();
    }

    /** Runs what the program posted and waits for its background work, until nothing new happens for a while. */
    void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() - quietSince < 700 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (report()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(25);
        }
    }

    private boolean report() throws Exception {
        boolean changed = false;
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            changed = true;
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            Dialog dialog = shown.get(dialogs);
            if (dialog instanceof AlertDialog) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " | " + shadowOf((AlertDialog) dialog).getMessage());
            } else {
                System.out.println("dialog: " + dialog.getClass().getName());
            }
            changed = true;
        }
        for (Activity activity : opened) {
            if (activity.isFinishing() && !finished.contains(activity)) {
                finished.add(activity);
                System.out.println("finished: " + activity.getClass().getName());
                changed = true;
            }
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            open(next);
            changed = true;
        }
        return changed;
    }

    private void open(Intent intent) throws Exception {
        System.out.println("activity: " + intent.getComponent().getClassName() + (intent.getExtras() == null ? "" : " " + new java.util.TreeSet<>(intent.getExtras().keySet())));
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        opened.add(activity);
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        if (web != null) {
            System.out.println("url: " + shadowOf(web).getLastLoadedUrl());
            Object page = shadowOf(web).getJavascriptInterface("BiliJsObject");
            if (page != null && page.getClass().getName().equals("com.obratix.android.uo.view.JSBridge")) {
                String answer = pageAnswers[Math.min(answered++, pageAnswers.length - 1)];
                System.out.println("page answers: " + answer);
                page.getClass().getMethod("finishWithJson", String.class).invoke(page, answer);
            }
        }
    }

    /** The latest activity of the given class that the program opened. */
    <T extends Activity> T latest(Class<T> type) {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (type.isInstance(opened.get(i))) {
                return type.cast(opened.get(i));
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
