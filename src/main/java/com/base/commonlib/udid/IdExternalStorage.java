package com.base.commonlib.udid;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Keeps an IdEnv as a properties file in the app's external files folder.
 */
public class IdExternalStorage {
    private static final String FILE_NAME = ".bs_id_env";
    private static final String KEY_UDID = "udid";

    private static File file(Context context) {
        File dir = context == null ? null : context.getExternalFilesDir(null);
        return dir == null ? null : new File(dir, FILE_NAME);
    }

    /** Does nothing when external storage is unavailable or the write fails. */
    public static synchronized void write(Context context, IdEnv env) {
        File file = file(context);
        if (file == null || env == null || env.udid == null) {
            return;
        }
        Properties props = new Properties();
        props.setProperty(KEY_UDID, env.udid);
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (Exception e) {
        }
    }

    /** null when nothing is stored or the file cannot be read. */
    public static synchronized IdEnv read(Context context) {
        File file = file(context);
        if (file == null || !file.isFile()) {
            return null;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (Exception e) {
            return null;
        }
        String udid = props.getProperty(KEY_UDID);
        return udid == null ? null : new IdEnv(udid);
    }
}
