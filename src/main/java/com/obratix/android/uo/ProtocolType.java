package com.obratix.android.uo;

/**
 * Which protocol page to open.
 */
public enum ProtocolType {
    PRIVACY_PROTOCOL,
    USER_PROTOCOL
}
