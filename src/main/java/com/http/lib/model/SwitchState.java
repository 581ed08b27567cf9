package com.http.lib.model;

/**
 * How a request changed the order of its hosts.
 */
public enum SwitchState {
    /** Another host answered: it leads the new order. */
    SWITCHED
}
