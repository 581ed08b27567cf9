// Stand-in for the data-collection SDK: told when collection asks the app to leave the session.
package com.obratix.android.dc;

public interface ExitCallbackListener {
    void onExit();
}
