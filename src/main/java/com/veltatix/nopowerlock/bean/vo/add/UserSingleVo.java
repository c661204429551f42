/*
 * Holds one user's profile, role, office, permission flags and card/ID data as a value object that
 * can be passed between Android components via Parcel. Lombok's @Data supplies the accessors, and
 * the hand-written constructor and writeToParcel convert the fields to and from a Parcel. The two
 * sides must visit the fields in the same order.
 */
package com.veltatix.nopowerlock.bean.vo.add;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString covering every field listed
 * below.
 */
@Data
public class UserSingleVo implements Parcelable {

    private String address;
    private String avatar;
    private String companyInfoId;
    private String companyName;
    private String email;
    private String id;
    private int isAdmin;
    private int isAppSpace;
    private int isAppUser;
    private int isExamAuth;
    private int isOperateLock;
    private int isOfficeManage;
    private int isLockExam;
    private boolean authFlag;
    private String name;
    private String officeId;
    private String officeName;
    private String phone;
    private String roleId;
    private String roleName;
    private int sex;
    private int status;
    private int type;
    private String userName;
    private String subjectId;
    private String subjectCode;
    private String subjectName;
    private String cardNo;
    private String accessCard;
    private String idCard;
    private String idCardDesc;
    private String facePhoto;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, because a Parcel stores no
     * field names. If a field is added to one side only, or at a different position, every later
     * value shifts. For example, an int written for sex could then be read where a string is
     * expected.
     */
    protected UserSingleVo(Parcel in) {
        address = in.readString();
        avatar = in.readString();
        companyInfoId = in.readString();
        companyName = in.readString();
        email = in.readString();
        id = in.readString();
        isAdmin = in.readInt();
        isAppSpace = in.readInt();
        isAppUser = in.readInt();
        isExamAuth = in.readInt();
        isOperateLock = in.readInt();
        isOfficeManage = in.readInt();
        isLockExam = in.readInt();
        // The boolean travels as a single byte. Any nonzero byte reads back as true, which pairs
        // with the 1/0 written in writeToParcel.
        authFlag = in.readByte() != 0;
        name = in.readString();
        officeId = in.readString();
        officeName = in.readString();
        phone = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        sex = in.readInt();
        status = in.readInt();
        type = in.readInt();
        userName = in.readString();
        subjectId = in.readString();
        subjectCode = in.readString();
        subjectName = in.readString();
        cardNo = in.readString();
        accessCard = in.readString();
        idCard = in.readString();
        idCardDesc = in.readString();
        facePhoto = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel. newArray only
     * allocates a typed array whose slots stay null until they are filled.
     */
    public static final Creator<UserSingleVo> CREATOR = new Creator<UserSingleVo>() {
        @Override
        public UserSingleVo createFromParcel(Parcel in) {
            return new UserSingleVo(in);
        }

        @Override
        public UserSingleVo[] newArray(int size) {
            return new UserSingleVo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.avatar);
        dest.writeString(this.companyInfoId);
        dest.writeString(this.companyName);
        dest.writeString(this.email);
        dest.writeString(this.id);
        dest.writeInt(this.isAdmin);
        dest.writeInt(this.isAppSpace);
        dest.writeInt(this.isAppUser);
        dest.writeInt(this.isExamAuth);
        dest.writeInt(this.isOperateLock);
        dest.writeInt(this.isOfficeManage);
        dest.writeInt(this.isLockExam);
        dest.writeByte((byte) (this.authFlag ? 1 : 0));
        dest.writeString(this.name);
        dest.writeString(this.officeId);
        dest.writeString(this.officeName);
        dest.writeString(this.phone);
        dest.writeString(this.roleId);
        dest.writeString(this.roleName);
        dest.writeInt(this.sex);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.userName);
        dest.writeString(this.subjectId);
        dest.writeString(this.subjectCode);
        dest.writeString(this.subjectName);
        dest.writeString(this.cardNo);
        dest.writeString(this.accessCard);
        dest.writeString(this.idCard);
        dest.writeString(this.idCardDesc);
        dest.writeString(this.facePhoto);
    }
}
