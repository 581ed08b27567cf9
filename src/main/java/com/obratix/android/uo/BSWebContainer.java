/*
 * Opens a page in the web container library with the current user, game and device data attached.
 * A single shared BSWebContainer keeps the latest User and UserExtData passed to its setters.
 * openWebContainer wraps the caller's Context in an inner BusinessInfo, and each of its getters
 * builds new JSON text on every call from those fields, from BSGameInfo and from the device.
 * Because the inner class reads the outer fields when a getter runs, the JSON reflects the user
 * set at that moment, not the one set when the page was opened.
 */
package com.obratix.android.uo;

import android.content.Context;
import android.os.Build;

import com.base.commonlib.buvid.BuvidV2Helper;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.DeviceInfo;
import com.calvalio.webcontainer.BusinessInfo;
import com.calvalio.webcontainer.outer.WebContainer;
import com.calvalio.webcontainer.outer.WebContainerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BSWebContainer {
    /**
     * volatile plus the second null check inside the lock means concurrent first calls create only
     * one instance.
     */
    private static volatile BSWebContainer instance;

    public static BSWebContainer getInstance() {
        if (instance == null) {
            synchronized (BSWebContainer.class) {
                if (instance == null) {
                    instance = new BSWebContainer();
                }
            }
        }
        return instance;
    }

    private UserExtData mUserExt;
    private User mUser;

    /**
     * Protected, so only this package or subclasses can change the user data the container
     * reports.
     */
    protected void setUserExtData(UserExtData userExt) {
        mUserExt = userExt;
    }

    protected void setUser(User user) {
        mUser = user;
    }

    public interface BSWebContainerListener extends WebContainerListener {

    }

    public void openWebContainer(Context context, String url, boolean isFullScreen, BSWebContainerListener listener) throws Exception {
        // Exceptions from the library call reach the caller unchanged.
        WebContainer.openWebContainer(url, isFullScreen, new BSWebContainerInfo(context), listener);
    }

    private class BSWebContainerInfo extends BusinessInfo {
        private Context mContext;

        public BSWebContainerInfo(Context context) {
            mContext = context;
        }

        @Override
        public String getUserInfo() {
            super.getUserInfo();
            JSONObject jsonObject = new JSONObject();
            try {
                // org.json removes a key whose value is put as null, so with no user the output
                // has no "token" key at all.
                jsonObject.put("token", mUser != null ? mUser.channelToken : null);
                if (mUserExt != null && mUserExt.roleInfo != null) {
                    jsonObject.put("role_name", mUserExt.roleInfo.name);
                    // The level is sent as text, so 30 becomes "30".
                    jsonObject.put("role_level", "" + mUserExt.roleInfo.level);
                    jsonObject.put("cp_id", mUserExt.serverInfo.cp_id);
                    jsonObject.put("cp_name", mUserExt.serverInfo.cp_name);
                }
                if (mUser != null) {
                    jsonObject.put("uid", mUser.userID);
                    jsonObject.put("channel_uid", mUser.channelUID);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An exception while filling stops further puts, but the fields already put are still
            // returned.
            return jsonObject.toString();
        }

        @Override
        public String getGameInfo() {
            super.getGameInfo();
            JSONObject jsonObject = new JSONObject();
            // Called before the try, so the IllegalStateException from an unloaded BSGameInfo is
            // not caught here and reaches the caller.
            BSGameInfo bsGameInfo = BSGameInfo.getInstance();
            try {
                jsonObject.put("sdk_type", "4");
                jsonObject.put("channelid", bsGameInfo.channelId);
                // A null cpId leaves the key out, while ids from absent manifest keys arrive as
                // the text "null".
                jsonObject.put("cp_id", bsGameInfo.cpId);
                jsonObject.put("appid", bsGameInfo.appId);
                jsonObject.put("serverid", bsGameInfo.serverId);
                jsonObject.put("channel_cpid", bsGameInfo.channelCpId);
                jsonObject.put("channel_appid", bsGameInfo.channelAppId);
                jsonObject.put("channel_serverid", bsGameInfo.channelServerId);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String getDeviceInfo() {
            super.getDeviceInfo();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("os_name", "Android");
                // The numeric API level as text, for example "30", not the release name.
                jsonObject.put("os_version", "" + Build.VERSION.SDK_INT);
                jsonObject.put("appid", BSGameInfo.getInstance().appId);
                jsonObject.put("network_type", DeviceInfo.getNetworkType(mContext));
                // Brand and model joined with an underscore, in the form BRAND_MODEL.
                jsonObject.put("brand", Build.BRAND + "_" + Build.MODEL);
                jsonObject.put("buvid", BuvidV2Helper.getInstance().getBuvidV2(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }
}
