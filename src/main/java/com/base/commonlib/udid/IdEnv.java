package com.base.commonlib.udid;

/**
 * The ids kept in external storage, so that they outlive the app's preferences.
 */
public class IdEnv {
    public String udid;

    public IdEnv(String udid) {
        this.udid = udid;
    }

    /** Something that works out the udid and keeps it. */
    public interface Persist {
        void initUdid() throws Throwable;
    }
}
