package start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.HermitageStrangeCaseFiles.aligames.R;
import com.obratix.uo.demo.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the demo (com.obratix.uo.demo.GameActivity) and plays its user: -Dpress lists the buttons
 * pressed in order by id (login, chooseServer, createRole, levelUp, charge, logout), "fee=N" types
 * N into the charge dialog and presses its pay button, "back" presses Back; separated by ";".
 * -Dpage is the protocol page's answer, as for the game.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {
    @Test
    public void run() throws Exception {
        Host host = new Host(System.getProperty("page", "{\"type\":1}"));
        host.launch(GameActivity.class);
        GameActivity demo = host.latest(GameActivity.class);
        TextView info = demo.findViewById(R.id.info);
        String shown = "";
        for (String press : (System.getProperty("press", "") + ";").split(";")) {
            if (!info.getText().toString().equals(shown)) {
                String now = info.getText().toString();
                System.out.println("info: " + (now.startsWith(shown) ? now.substring(shown.length()) : now).trim().replace("\n", " / "));
                shown = now;
            }
            press = press.trim();
            if (press.isEmpty()) {
                continue;
            }
            System.out.println("user presses: " + press);
            if (press.equals("back")) {
                demo.onBackPressed();
            } else if (press.startsWith("fee=")) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                ((EditText) dialog.findViewById(R.id.edit_fee)).setText(press.substring(4));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                demo.findViewById(demo.getResources().getIdentifier(press, "id", demo.getPackageName())).performClick();
            }
            host.settle();
        }
    }
}
