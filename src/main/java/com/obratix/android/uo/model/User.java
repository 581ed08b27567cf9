/*
 * Represents a logged-in account: the platform userID, the channel's uid, token and name, plus
 * channel-specific extras. Parcels carry every field except toutiao_channel_uid. save, load and
 * clear keep a four-field subset in the private "user" SharedPreferences file, so a loaded User
 * has only userID, channelUID, channelToken and channelUName set.
 */
package com.obratix.android.uo.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    public String userID;
    public String channelID;
    public String sessionid;
    public String channelUID;
    public String channelToken;
    public String channelUName;
    public String extra;

    public int auth_stats;
    public int age;
    public String channelPayToken;
    public String pf;
    public String pfkey;

    public String tencentLoginType;

    public String coolpadExpiresIn;
    public String coolpadOpenId;
    public String coolpadRefrestoken;
    public String creator;

    public String hf_verified_uid;

    public String toutiao_channel_uid;

    /**
     * Sets exactly the four fields that save stores, which is why load rebuilds through this
     * constructor.
     */
    public User(String uid, String cuid, String ctoken, String cuname) {
        this.userID = uid;
        this.channelToken = ctoken;
        this.channelUID = cuid;
        this.channelUName = cuname;
    }

    public User() {
    }

    /**
     * Reads 16 strings and 2 ints in the same order writeToParcel writes them, with auth_stats and
     * age as the two ints after extra.
     */
    protected User(Parcel in) {
        userID = in.readString();
        channelID = in.readString();
        sessionid = in.readString();
        channelUID = in.readString();
        channelToken = in.readString();
        channelUName = in.readString();
        extra = in.readString();
        auth_stats = in.readInt();
        age = in.readInt();
        channelPayToken = in.readString();
        pf = in.readString();
        pfkey = in.readString();
        tencentLoginType = in.readString();
        coolpadExpiresIn = in.readString();
        coolpadOpenId = in.readString();
        coolpadRefrestoken = in.readString();
        creator = in.readString();
        hf_verified_uid = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };



    /**
     * commit writes synchronously and returns whether the write succeeded. Fields other than the
     * four shown, such as channelID or age, are not persisted.
     */
    public static boolean save(Context context, User saveUser) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp.edit().putString("userID", saveUser.userID)
                .putString("channelUID", saveUser.channelUID)
                .putString("channelToken", saveUser.channelToken)
                .putString("channelUName", saveUser.channelUName).commit();
    }

    /**
     * Removes every key in the "user" file, not only the four that save writes.
     */
    public static boolean clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp.edit().clear().commit();
    }

    /**
     * Returns null unless both the userID and channelToken keys exist; channelUID and channelUName
     * can still come back null when absent.
     */
    public static User load(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        if (sp.contains("userID") && sp.contains("channelToken")) {
            String uid = sp.getString("userID", null);
            String cuid = sp.getString("channelUID", null);
            String token = sp.getString("channelToken", null);
            String uname = sp.getString("channelUName", null);
            return new User(uid, cuid, token, uname);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(channelID);
        dest.writeString(sessionid);
        dest.writeString(channelUID);
        dest.writeString(channelToken);
        dest.writeString(channelUName);
        dest.writeString(extra);
        dest.writeInt(auth_stats);
        dest.writeInt(age);
        dest.writeString(channelPayToken);
        dest.writeString(pf);
        dest.writeString(pfkey);
        dest.writeString(tencentLoginType);
        dest.writeString(coolpadExpiresIn);
        dest.writeString(coolpadOpenId);
        dest.writeString(coolpadRefrestoken);
        dest.writeString(creator);
        dest.writeString(hf_verified_uid);
    }
}
