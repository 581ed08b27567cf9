package com.base.deviceutils;

public final class R {

}
