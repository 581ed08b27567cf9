/*
 * Holds a privacy-policy URL, a protocol version and five integer switches, and moves them across
 * Android Parcels. writeToParcel and the Parcel constructor must keep the same order, one string
 * followed by six ints, because Parcel reads are positional. Adding a field means changing both at
 * the same position.
 */
package com.obratix.android.uo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocolModel implements Parcelable{

    private String privacyUrl;
    private int protocolVersion;
    private int privacySwitch;
    private int userAgreementSwitch;
    private int privacyPopSwitch;
    private int userPopSwitch;
    private int reminderPopSwitch;

    /**
     * Leaves privacyUrl null and every int at 0 until the setters fill them.
     */
    public ProtocolModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; one misplaced read shifts every later value
     * into the wrong field.
     */
    protected ProtocolModel(Parcel in) {
        privacyUrl = in.readString();
        protocolVersion = in.readInt();
        privacySwitch = in.readInt();
        userAgreementSwitch = in.readInt();
        privacyPopSwitch = in.readInt();
        userPopSwitch = in.readInt();
        reminderPopSwitch = in.readInt();
    }

    /**
     * Android finds CREATOR by this static field name when it rebuilds instances from a Parcel;
     * newArray only allocates, so its entries start null.
     */
    public static final Creator<ProtocolModel> CREATOR = new Creator<ProtocolModel>() {
        @Override
        public ProtocolModel createFromParcel(Parcel in) {
            return new ProtocolModel(in);
        }

        @Override
        public ProtocolModel[] newArray(int size) {
            return new ProtocolModel[size];
        }
    };

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getPrivacySwitch() {
        return privacySwitch;
    }

    public void setPrivacySwitch(int privacySwitch) {
        this.privacySwitch = privacySwitch;
    }

    public int getUserAgreementSwitch() {
        return userAgreementSwitch;
    }

    public void setUserAgreementSwitch(int userAgreementSwitch) {
        this.userAgreementSwitch = userAgreementSwitch;
    }

    public int getPrivacyPopSwitch() {
        return privacyPopSwitch;
    }

    public void setPrivacyPopSwitch(int privacyPopSwitch) {
        this.privacyPopSwitch = privacyPopSwitch;
    }

    public int getUserPopSwitch() {
        return userPopSwitch;
    }

    public void setUserPopSwitch(int userPopSwitch) {
        this.userPopSwitch = userPopSwitch;
    }

    public int getReminderPopSwitch() {
        return reminderPopSwitch;
    }

    public void setReminderPopSwitch(int reminderPopSwitch) {
        this.reminderPopSwitch = reminderPopSwitch;
    }

    @Override
    public String toString() {
        // protocolVersion is printed inside quotes, although it is an int like the unquoted
        // switches.
        return "ProtocolModel{" +
                "privacyUrl='" + privacyUrl + '\'' +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", privacySwitch=" + privacySwitch +
                ", userAgreementSwitch=" + userAgreementSwitch +
                ", privacyPopSwitch=" + privacyPopSwitch +
                ", userPopSwitch=" + userPopSwitch +
                ", reminderPopSwitch=" + reminderPopSwitch +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(privacyUrl);
        dest.writeInt(protocolVersion);
        dest.writeInt(privacySwitch);
        dest.writeInt(userAgreementSwitch);
        dest.writeInt(privacyPopSwitch);
        dest.writeInt(userPopSwitch);
        dest.writeInt(reminderPopSwitch);
    }
}
