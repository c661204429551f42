/*
 * Holds one key record as a Lombok-generated bean that Android components can pass to each other
 * through a Parcel. writeToParcel writes the twenty-one strings, then the five ints, then the
 * selection flag as one byte. The Parcel constructor, reached through CREATOR, reads them back in
 * exactly that order. Any field that is added or moved must change identically on both sides, or
 * later values land in the wrong fields.
 */
package com.veltatix.nopowerlock.bean.vo.add;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class AuthKeyListVo implements Parcelable {
    private String authTypeName;
    private String companyInfoId;
    private String companyName;
    private String hardwareVersion;
    private String id;
    private String imei;
    private String keyCode;
    private String keyModelName;
    private String keyModelInfoId;
    private String keyName;
    private String lendTime;
    private String notes;
    private String officeName;
    private String phone;
    private String softwareVersion;
    private String subjectCode;
    private String subjectId;
    private String subjectKeyCode;
    private String sysOfficeId;
    private String sysUserId;
    private String userName;

    private int electric;
    private int hasFingerprint;
    private int hasPassword;
    private int lendStatus;
    private int status;

    // 额外参数添加选择标记
    private boolean isCheck = false;


    /**
     * Parcel values carry no names, so only the read order maps each value back to its field, and
     * it must mirror writeToParcel.
     */
    protected AuthKeyListVo(Parcel in) {
        authTypeName = in.readString();
        companyInfoId = in.readString();
        companyName = in.readString();
        hardwareVersion = in.readString();
        id = in.readString();
        imei = in.readString();
        keyCode = in.readString();
        keyModelName = in.readString();
        keyModelInfoId = in.readString();
        keyName = in.readString();
        lendTime = in.readString();
        notes = in.readString();
        officeName = in.readString();
        phone = in.readString();
        softwareVersion = in.readString();
        subjectCode = in.readString();
        subjectId = in.readString();
        subjectKeyCode = in.readString();
        sysOfficeId = in.readString();
        sysUserId = in.readString();
        userName = in.readString();
        electric = in.readInt();
        hasFingerprint = in.readInt();
        hasPassword = in.readInt();
        lendStatus = in.readInt();
        status = in.readInt();
        // A stored byte of 1 restores true and 0 restores false.
        isCheck = in.readByte() != 0;
    }

    /**
     * Android calls this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<AuthKeyListVo> CREATOR = new Creator<AuthKeyListVo>() {
        @Override
        public AuthKeyListVo createFromParcel(Parcel in) {
            return new AuthKeyListVo(in);
        }

        @Override
        public AuthKeyListVo[] newArray(int size) {
            return new AuthKeyListVo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(authTypeName);
        parcel.writeString(companyInfoId);
        parcel.writeString(companyName);
        parcel.writeString(hardwareVersion);
        parcel.writeString(id);
        parcel.writeString(imei);
        parcel.writeString(keyCode);
        parcel.writeString(keyModelName);
        parcel.writeString(keyModelInfoId);
        parcel.writeString(keyName);
        parcel.writeString(lendTime);
        parcel.writeString(notes);
        parcel.writeString(officeName);
        parcel.writeString(phone);
        parcel.writeString(softwareVersion);
        parcel.writeString(subjectCode);
        parcel.writeString(subjectId);
        parcel.writeString(subjectKeyCode);
        parcel.writeString(sysOfficeId);
        parcel.writeString(sysUserId);
        parcel.writeString(userName);
        parcel.writeInt(electric);
        parcel.writeInt(hasFingerprint);
        parcel.writeInt(hasPassword);
        parcel.writeInt(lendStatus);
        parcel.writeInt(status);
        // The flag is stored as one byte, 1 for true and 0 for false, matching readByte in the
        // constructor.
        parcel.writeByte((byte) (isCheck ? 1 : 0));
    }
}
