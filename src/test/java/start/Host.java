package start;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obratix.android.uo.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: Robolectric plays the device. It starts the stand-in servers, opens the
 * activities that the program starts, answers the protocol page, and prints what the program shows:
 * activities and URLs opened, toasts and dialogs (Unity messages are printed by the Unity stand-in).
 * Like a device, it destroys the activities that finish, has free storage, and its user has granted
 * the storage permission.
 */
final class Host {
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private final String[] pageAnswers;
    private int answered;
    private final List<Activity> finished = new ArrayList<>();
    private int toasts;
    private int dialogs;

    /** pageAnswers: what each protocol page answers in turn, separated by "|"; the last one answers the rest. */
    Host(String pageAnswers) throws Exception {
        this.pageAnswers = pageAnswers.split("\\|");
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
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
                List<String> texts = texts(dialog.getWindow().getDecorView());
                System.out.println("dialog: " + (texts.isEmpty() ? dialog.getClass().getName() : String.join(" | ", texts)));
            }
            changed = true;
        }
        for (ActivityController<? extends Activity> controller : opened) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !finished.contains(activity)) {
                finished.add(activity);
                System.out.println("finished: " + activity.getClass().getName());
                controller.pause().stop().destroy();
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
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        Activity activity = controller.get();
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
            if (type.isInstance(opened.get(i).get())) {
                return type.cast(opened.get(i).get());
            }
        }
        return null;
    }

    /** The texts of the TextViews shown in view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            List<String> child = texts(((ViewGroup) view).getChildAt(i));
            if (view instanceof FrameLayout && !child.isEmpty()) {
                // a FrameLayout stacks its children: the last one shown covers the ones before
                texts.clear();
            }
            texts.addAll(child);
        }
        return texts;
    }

    /** The first view of the type in view, the innermost one where such views nest (a web view that wraps the one it loads into). */
    static <T extends View> T find(View view, Class<T> type) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }
}
