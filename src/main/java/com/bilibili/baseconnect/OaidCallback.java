/*
 * Receives the OAID string that BaseSDKConnect.getOaid looks up.
 */
package com.bilibili.baseconnect;

public interface OaidCallback {
    void callback(String oaid);
}
