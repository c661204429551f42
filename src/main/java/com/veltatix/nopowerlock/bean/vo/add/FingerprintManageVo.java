/*
 * Carries one fingerprint record and a selection flag as an Android Parcelable. writeToParcel
 * flattens the fields into a Parcel, and CREATOR rebuilds the object through the Parcel
 * constructor.
 */
package com.veltatix.nopowerlock.bean.vo.add;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class FingerprintManageVo implements Parcelable {

    private String id;
    private String companyKeyLibraryId;
    private String sysUserId;
    private String notes;
    private String code;
    private String password;
    private String userName;
    private int type;
    private int num;
    private int isAuth;

    private boolean isCheck = false;

    /**
     * Reads fields in the same order that writeToParcel writes them. Adding or reordering a field
     * on only one side shifts every later read.
     */
    protected FingerprintManageVo(Parcel in) {
        id = in.readString();
        companyKeyLibraryId = in.readString();
        sysUserId = in.readString();
        notes = in.readString();
        code = in.readString();
        password = in.readString();
        userName = in.readString();
        type = in.readInt();
        num = in.readInt();
        isAuth = in.readInt();
        // A Parcel stores the flag as a byte, so any nonzero byte reads back as true.
        isCheck = in.readByte() != 0;
    }

    /**
     * Android looks up this public static CREATOR field to unparcel instances and arrays.
     */
    public static final Creator<FingerprintManageVo> CREATOR = new Creator<FingerprintManageVo>() {
        @Override
        public FingerprintManageVo createFromParcel(Parcel in) {
            return new FingerprintManageVo(in);
        }

        @Override
        public FingerprintManageVo[] newArray(int size) {
            return new FingerprintManageVo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(companyKeyLibraryId);
        dest.writeString(sysUserId);
        dest.writeString(notes);
        dest.writeString(code);
        dest.writeString(password);
        dest.writeString(userName);
        dest.writeInt(type);
        dest.writeInt(num);
        dest.writeInt(isAuth);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }
}
