/*
 * Starts the game through UnityGameStart.play, then runs each ";"-separated entry of the steps
 * property, in order, as a call into the cloud-storage or web-container library against the game's
 * activity, printing each step and its outcome. Every library callback goes to one shared listener
 * that only prints. After each step the host is settled, and if an archive manager screen is open
 * and not finishing, the texts of its local and remote cards are printed. The press and confirm
 * steps act on whatever screen or dialog earlier steps left on top, so step order matters.
 */
package start;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bilibili.HermitageStrangeCaseFiles.GameActivity;
import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity;
import com.calvalio.webcontainer.BridgeHandlerController;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.outer.WebContainerActivity;
import com.calvalio.webcontainer.util.ResourceUtil;
import com.obratix.android.uo.BSWebContainer;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.utils.CloudStorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the Unity game as UnityGameStart does (-Dpage, -Dcalls), then makes the game's own library
 * calls given in -Dsteps, in order, separated by ";": upload=FOLDER:DESC, fetch,
 * download=ARCHIVEID:FOLDER, delete=ARCHIVEID, archives=FOLDER:DESC (the archive manager screen;
 * press=ID clicks a view on the screen on top, "rl_remote/tv_action" one inside another, confirm
 * the positive button of the dialog shown last) and web=URL (the web container, its page played).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsStart {
    /**
     * Shared by every library call in the steps; because it only prints, a failed call does not
     * stop the loop.
     */
    private final CallbackListener listener = new CallbackListener() {
        @Override
        public void onSuccess(Bundle bundle) {
            System.out.println("listener: success " + bundle);
        }

        @Override
        public void onFailed(ObraTixError error) {
            System.out.println("listener: failed " + error.getErrorCode() + " " + error.getErrorMessage());
        }
    };

    @Test
    public void run() throws Exception {
        Host host = UnityGameStart.play();
        GameActivity game = host.latest(GameActivity.class);
        CloudStorageUtil cs = CloudStorageUtil.getInstance();
        // An unset steps property gives one empty entry, which is skipped, so the test then only
        // starts the game.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("game calls: " + step);
            String name = step.split("=", 2)[0];
            // For "download=7:/tmp/a" the name is "download" and the rest "=7:/tmp/a" loses its
            // leading "=" and is split at its first colon only, giving {"7", "/tmp/a"}, so later
            // colons stay in the folder. "fetch" gives {""}, and a step that reads args[1] without
            // a colon throws ArrayIndexOutOfBoundsException.
            String[] args = step.substring(name.length()).replaceFirst("^=", "").split(":", 2);
            // A name that matches no case still gets the settle and card printing below.
            switch (name) {
                case "upload":
                    // The archive time is the current wall clock in milliseconds.
                    cs.uploadArchive(game, args[0], args[1], System.currentTimeMillis(), listener);
                    break;
                case "fetch":
                    cs.fetchArchiveInfo(game, listener);
                    break;
                case "download":
                    cs.downloadArchive(game, args[0], args[1], listener);
                    host.settle();
                    // The folder is walked only after the host is settled; Files.walk throws if
                    // the folder does not exist at that point.
                    Path folder = new File(args[1]).toPath();
                    try (Stream<Path> files = Files.walk(folder)) {
                        // Sorting gives a stable listing; each line is a file's path relative to
                        // the folder plus its length.
                        files.filter(Files::isRegularFile).sorted().forEach(f ->
                                System.out.println("  " + folder.relativize(f) + " " + f.toFile().length() + " bytes"));
                    }
                    break;
                case "delete":
                    cs.deleteArchive(game, args[0], listener);
                    break;
                case "archives":
                    cs.openArchiveManager(game, args[0], args[1], System.currentTimeMillis(), listener);
                    break;
                case "press":
                    // Starts from the decor view of the most recent activity of any type; each
                    // "/"-separated id is resolved by name and looked up inside the view found
                    // before it. An id that is not found gives null, and the next lookup or the
                    // click throws a NullPointerException.
                    View view = host.latest(Activity.class).getWindow().getDecorView();
                    for (String id : args[0].split("/")) {
                        view = view.findViewById(ResourceUtil.getId(game, id));
                    }
                    view.performClick();
                    break;
                case "confirm":
                    // Clicks tv_positive in the dialog shown last; with no dialog shown this
                    // throws.
                    ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "tv_positive")).performClick();
                    break;
                case "web":
                    BSWebContainer.getInstance().openWebContainer(game, args[0], true,
                            () -> System.out.println("listener: web container closed"));
                    host.settle();
                    WebContainerActivity container = host.latest(WebContainerActivity.class);
                    BridgeWebView page = Host.find(container.getWindow().getDecorView(), BridgeWebView.class);
                    // The page's JavaScript interface registered under that name is cast to a
                    // BridgeWebView, and its handlers are called from here to act as the page.
                    BridgeWebView script = (BridgeWebView) shadowOf(page).getJavascriptInterface(BridgeHandlerController.FormerJavascriptInterfaceName);
                    for (String handler : new String[]{"getUserInfo", "getGameInfo", "getDeviceInfo"}) {
                        System.out.println("page calls: " + handler);
                        // Each handler gets empty data and its own name as the third argument.
                        script.callHandler(handler, "", handler);
                        host.settle();
                        // Prints the JavaScript the page's WebView evaluated last, as its shadow
                        // recorded it.
                        System.out.println("page hears: " + shadowOf(page).getLastEvaluatedJavascript());
                    }
                    System.out.println("user presses: iv_gsc_close");
                    container.findViewById(ResourceUtil.getId(game, "iv_gsc_close")).performClick();
                    break;
            }
            host.settle();
            // A null result means there is no archive manager screen; finishing screens are
            // skipped too.
            Activity screen = host.latest(ArchiveManagerActivity.class);
            if (screen != null && !screen.isFinishing()) {
                for (String card : new String[]{"rl_local", "rl_remote"}) {
                    // Host.texts of each card are joined with " | ".
                    System.out.println("card " + card + ": " + String.join(" | ", Host.texts(screen.findViewById(ResourceUtil.getId(game, card)))));
                }
            }
        }
    }
}
