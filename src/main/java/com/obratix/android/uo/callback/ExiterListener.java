package com.obratix.android.uo.callback;

/**
 * Outcome of the exit flow: the channel confirmed the exit, or it has no exit dialog and the game
 * must show its own.
 */
public interface ExiterListener {
    void onExit();

    void onNo3rdExiterProvide();
}
