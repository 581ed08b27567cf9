package com.obratix.android.uo.utils;

/**
 * Screen orientation named by the BILIGAME_ORIENTATION meta-data.
 */
public enum Orientation {
    LANDSCAPE, PORTRAIT, UNSPECIFIED
}
