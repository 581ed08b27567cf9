package com.base.commonlib.buvid;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;

/**
 * The current buvid: 32 upper-case hex digits hashed from the hardware id, or from a random UUID
 * when no hardware id is readable. It is made once and kept in SPUtils.
 */
public class BuvidV2Helper {
    private static final BuvidV2Helper INSTANCE = new BuvidV2Helper();

    public static BuvidV2Helper getInstance() {
        return INSTANCE;
    }

    private BuvidV2Helper() {
    }

    /** The stored buvid, made and stored on the first call. */
    public synchronized String getBuvidV2(Context context) {
        String buvid = SPUtils.getBuvid(context).curBuvid;
        if (TextUtils.isEmpty(buvid)) {
            buvid = makeBuvidV2(context);
            SPUtils.putBuvid(context, buvid);
        }
        return buvid;
    }

    /** Works the buvid out again, without storing it. */
    public String makeBuvidV2(Context context) {
        String hwId = HwIdHelper.getHwId(context);
        String seed = "|||".equals(hwId) ? UUID.randomUUID().toString() : hwId;
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString()
                .replace("-", "").toUpperCase(Locale.US);
    }
}
