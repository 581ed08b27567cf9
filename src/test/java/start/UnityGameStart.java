package start;

import com.bilibili.HermitageStrangeCaseFiles.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the Unity game from SplashActivity and plays Unity's part: -Dcalls lists GameActivity's
 * static methods in order ("Name" or "Name(arg,arg)", separated by ";"), -Dpage the JSON that each
 * protocol page passes to BiliJsObject.finishWithJson, in turn, separated by "|".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameStart {
    @Test
    public void run() throws Exception {
        play();
    }

    /** Starts the game from its launcher and makes Unity's -Dcalls; returns the host that runs it. */
    static Host play() throws Exception {
        Host host = new Host(System.getProperty("page", "{\"type\":1}"));
        host.launch(null);
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            System.out.println("unity calls: " + call);
            int open = call.indexOf('(');
            String name = open < 0 ? call : call.substring(0, open);
            List<String> args = new ArrayList<>();
            if (open >= 0) {
                for (String arg : call.substring(open + 1, call.lastIndexOf(')')).split(",", -1)) {
                    args.add(arg.trim());
                }
            }
            Class<?>[] types = new Class<?>[args.size()];
            java.util.Arrays.fill(types, String.class);
            GameActivity.class.getMethod(name, types).invoke(null, args.toArray());
            host.settle();
        }
        return host;
    }
}
