// Stand-in for the Unity engine's player: there is no engine, so each message sent to a Unity
// object is printed and kept in MESSAGES ("obj.method: msg"), where the start and tests read it.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    /** Every message sent so far, oldest first, each as "obj.method: msg". */
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "." + method + ": " + msg;
        System.out.println("UnitySendMessage " + line);
        MESSAGES.add(line);
    }
}
