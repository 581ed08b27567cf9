// Stand-in for the UC channel SDK (sign-in and billing): the screen orientation of the game.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
