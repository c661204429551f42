/*
 * Holds one lock model's description (brand, model and capability fields) and passes it between
 * Android components as a Parcelable. The Parcel constructor reads fifteen values in exactly the
 * order writeToParcel writes them, so adding, removing or reordering a field needs the same change
 * in both places. The nested product record is not parceled, so a copy rebuilt through CREATOR has
 * it null. Lombok's @Data supplies the accessors, equals, hashCode and toString.
 */
package com.veltatix.nopowerlock.bean.vo.add;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.ToString;

@Data
public class KeyModelInfoVo implements Parcelable {
    private String id;
    private String subjectId;
    private String keyModel;//锁型号
    private String controlModel;//控制器开锁型号
    private String manufacturer;//生产厂家
    private String versionAgreement;//锁申请协议
    private int isNB;
    private int hasFingerprint;// 锁是否有指纹
    private int maxNum;// 最大用户数量
    private int hasPassword;// 锁是否支持密码

    private String subjectCode;//品牌code
    private String subjectName;//品牌name

    private String authTypeName;//授权模式
    private String lockModel;//钥匙型号
    private int lockType;//锁类型

    // not written to the parcel
    private ProductVo products; //钥匙型号info

    /**
     * Android looks up this static field by name when unparceling; newArray lets typed arrays of
     * this class be rebuilt too.
     */
    public static final Creator<KeyModelInfoVo> CREATOR = new Creator<KeyModelInfoVo>() {
        @Override
        public KeyModelInfoVo createFromParcel(Parcel in) {
            return new KeyModelInfoVo(in);
        }

        @Override
        public KeyModelInfoVo[] newArray(int size) {
            return new KeyModelInfoVo[size];
        }
    };

    /**
     * Leaves every field at its default, which is null for strings and zero for ints, for filling
     * in through the setters.
     */
    public KeyModelInfoVo() {
    }

    /**
     * Each read must match the type and position of the matching write, or every later value lands
     * in the wrong field.
     */
    protected KeyModelInfoVo(Parcel in) {
        id = in.readString();
        subjectId = in.readString();
        keyModel = in.readString();
        controlModel = in.readString();
        manufacturer = in.readString();
        versionAgreement = in.readString();
        isNB = in.readInt();
        hasFingerprint = in.readInt();
        maxNum = in.readInt();
        hasPassword = in.readInt();
        subjectCode = in.readString();
        subjectName = in.readString();
        authTypeName = in.readString();
        lockModel = in.readString();
        lockType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subjectId);
        dest.writeString(keyModel);
        dest.writeString(controlModel);
        dest.writeString(manufacturer);
        dest.writeString(versionAgreement);
        dest.writeInt(isNB);
        dest.writeInt(hasFingerprint);
        dest.writeInt(maxNum);
        dest.writeInt(hasPassword);
        dest.writeString(subjectCode);
        dest.writeString(subjectName);
        dest.writeString(authTypeName);
        dest.writeString(lockModel);
        dest.writeInt(lockType);
    }

    /**
     * Returns 0 since no parceled field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Plain Lombok bean, not Parcelable, so it travels with the outer object only within one
     * process.
     */
    @Data
    @ToString
    public static class ProductVo {
        private String id;
        private String applicationName;
        private String aesKey;
        private String img;
        private int type;
        private int encryptionWay;
        private int hasCard;//IC是否可用
        private int hasPasswrod;//密码是否可用
        private int hasFingerprint;//指纹是否可用
        private int hasCamera;//视频比对锁是否可用
        private int hasBluetooth;//蓝牙是否可用
        private int bluetoothType;
        private int isTransparent;//透传
        private int fingerprintManufacturerModel;
        private int hasWafi;//Wifi型号
        private int supportFace;
    }
}
