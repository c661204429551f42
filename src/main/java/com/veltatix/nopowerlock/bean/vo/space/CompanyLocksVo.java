/*
 * Carries one lock record, with its company, space and control details and a nested product
 * description, between Android components by flattening it into a Parcel. writeToParcel writes
 * every field in a fixed sequence. The protected Parcel constructor, reached through CREATOR,
 * reads them back in that same sequence, so the two lists must stay aligned field for field. The
 * nested ProductVo follows the same pattern and is written last as a single Parcelable. Lombok's
 * @Data supplies the getters, setters, equals, hashCode and toString.
 */
package com.veltatix.nopowerlock.bean.vo.space;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * Lombok generates accessors for each field, but parceling does not. A field added here also needs
 * a matching write in writeToParcel and a read in the Parcel constructor, or it arrives with its
 * default value after crossing a Parcel.
 */
@Data
public class CompanyLocksVo implements Parcelable {
    private String address;
    private String areaName;
    private String companyInfoId;
    private String companyName;
    private String controlInfoId;
    private String controlInfoName;
    private int controlInfoNum;
    private int countLock;
    private String deviceKey;
    private String id;
    private String lockAddressName;
    private String lockCode;
    private String lockModel;
    private String lockModelManagementId;
    private String lockName;
    private int lockStatus;
    private int lockType;
    private int openLockStatus;
    private int status;
    private String electric;
    private int versionAgreement;
    private String macAddress;
    private String officeName;
    private String reason;
    private String spaceAddress;
    private String spaceCode;
    private String spaceInfoId;
    private String spaceLockAddressId;
    private String spaceName;
    private String spaceTypeId;
    private String spaceTypeName;
    private String subjectCode;
    private String subjectId;
    private String subjectLockCode;
    private String sysOfficeId;
    private String unInstallReason;
    /**
     * May be null, in which case writeParcelable records a null marker and readParcelable returns
     * null for it.
     */
    private ProductVo products;

    /**
     * Zero declares that the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores no field names, only values in order, so each write here pairs by position
     * with the read at the same position in the constructor. Swapping two writeString calls would
     * swap those two string values on the reading side without any error being raised.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.areaName);
        dest.writeString(this.companyInfoId);
        dest.writeString(this.companyName);
        dest.writeString(this.controlInfoId);
        dest.writeString(this.controlInfoName);
        // Ints go through writeInt and strings through writeString. A type mismatch with the
        // reader at any position would shift every value read after it.
        dest.writeInt(this.controlInfoNum);
        dest.writeInt(this.countLock);

        dest.writeString(this.deviceKey);
        dest.writeString(this.id);
        dest.writeString(this.lockAddressName);
        dest.writeString(this.lockCode);
        dest.writeString(this.lockModel);
        dest.writeString(this.lockModelManagementId);
        dest.writeString(this.lockName);
        dest.writeInt(this.lockStatus);
        dest.writeInt(this.lockType);
        dest.writeInt(this.openLockStatus);
        dest.writeInt(this.status);
        dest.writeString(this.electric);
        dest.writeInt(this.versionAgreement);

        dest.writeString(this.macAddress);
        dest.writeString(this.officeName);
        dest.writeString(this.reason);
        dest.writeString(this.spaceAddress);
        dest.writeString(this.spaceCode);
        dest.writeString(this.spaceInfoId);
        dest.writeString(this.spaceLockAddressId);
        dest.writeString(this.spaceName);
        dest.writeString(this.spaceTypeId);
        dest.writeString(this.spaceTypeName);
        dest.writeString(this.subjectCode);
        dest.writeString(this.subjectId);
        dest.writeString(this.subjectLockCode);
        dest.writeString(this.sysOfficeId);
        dest.writeString(this.unInstallReason);

        // Written last and read last. writeParcelable stores the class name before the object so
        // the reader can locate ProductVo's CREATOR, and flags are passed through unchanged to the
        // nested write.
        dest.writeParcelable(this.products, flags);
    }

    /**
     * Reads in exactly the order writeToParcel wrote and is reached only through CREATOR when a
     * Parcel is unmarshalled.
     */
    protected CompanyLocksVo(Parcel in) {
        this.address = in.readString();
        this.areaName = in.readString();
        this.companyInfoId = in.readString();
        this.companyName = in.readString();
        this.controlInfoId = in.readString();
        this.controlInfoName = in.readString();
        this.controlInfoNum = in.readInt();
        this.countLock = in.readInt();

        this.deviceKey = in.readString();
        this.id = in.readString();
        this.lockAddressName = in.readString();
        this.lockCode = in.readString();
        this.lockModel = in.readString();
        this.lockModelManagementId = in.readString();
        this.lockName = in.readString();
        this.lockStatus = in.readInt();
        this.lockType = in.readInt();
        this.openLockStatus = in.readInt();
        this.status = in.readInt();
        this.electric = in.readString();
        this.versionAgreement = in.readInt();

        this.macAddress = in.readString();
        this.officeName = in.readString();
        this.reason = in.readString();
        this.spaceAddress = in.readString();
        this.spaceCode = in.readString();
        this.spaceInfoId = in.readString();
        this.spaceLockAddressId = in.readString();
        this.spaceName = in.readString();
        this.spaceTypeId = in.readString();
        this.spaceTypeName = in.readString();
        this.subjectCode = in.readString();
        this.subjectId = in.readString();
        this.subjectLockCode = in.readString();
        this.sysOfficeId = in.readString();
        this.unInstallReason = in.readString();

        // The class loader lets readParcelable resolve the ProductVo class name that
        // writeParcelable stored ahead of the object.
        this.products =in.readParcelable(ProductVo.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<CompanyLocksVo> CREATOR = new Creator<CompanyLocksVo>() {
        @Override
        public CompanyLocksVo createFromParcel(Parcel source) {
            return new CompanyLocksVo(source);
        }

        @Override
        public CompanyLocksVo[] newArray(int size) {
            return new CompanyLocksVo[size];
        }
    };

    /**
     * Nested product description, also Parcelable so the outer class can embed it with
     * writeParcelable. Its int fields travel as raw ints with no conversion either way.
     */
    @Data
    public static class ProductVo implements Parcelable {
        private String id;
        private String applicationName;
        private String aesKey;
        private String img;
        private int type;
        private int encryptionWay;
        private int hasCard;
        private int hasPasswrod;
        private int hasFingerprint;
        private int hasCamera;
        private int hasBluetooth;
        private int bluetoothType;
        private int isTransparent;
        private int fingerprintManufacturerModel;
        private int hasWafi;
        private int supportFace;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.applicationName);
            dest.writeString(this.aesKey);
            dest.writeString(this.img);
            dest.writeInt(this.type);
            dest.writeInt(this.encryptionWay);
            dest.writeInt(this.hasCard);
            dest.writeInt(this.hasPasswrod);
            dest.writeInt(this.hasFingerprint);
            dest.writeInt(this.hasCamera);
            dest.writeInt(this.hasBluetooth);
            dest.writeInt(this.bluetoothType);
            dest.writeInt(this.isTransparent);
            dest.writeInt(this.fingerprintManufacturerModel);
            dest.writeInt(this.hasWafi);
            dest.writeInt(this.supportFace);
        }

        /**
         * Mirrors writeToParcel above, so a new field must be inserted at the matching position in
         * both methods.
         */
        protected ProductVo(Parcel in) {
            this.id = in.readString();
            this.applicationName = in.readString();
            this.aesKey = in.readString();
            this.img = in.readString();
            this.type = in.readInt();
            this.encryptionWay = in.readInt();
            this.hasCard = in.readInt();
            this.hasPasswrod = in.readInt();
            this.hasFingerprint = in.readInt();
            this.hasCamera = in.readInt();
            this.hasBluetooth = in.readInt();
            this.bluetoothType = in.readInt();
            this.isTransparent = in.readInt();
            this.fingerprintManufacturerModel = in.readInt();
            this.hasWafi = in.readInt();
            this.supportFace = in.readInt();
        }

        /**
         * Resolved by name when the outer constructor's readParcelable reaches the products entry.
         */
        public static final Creator<ProductVo> CREATOR = new Creator<ProductVo>() {
            @Override
            public ProductVo createFromParcel(Parcel source) {
                return new ProductVo(source);
            }

            @Override
            public ProductVo[] newArray(int size) {
                return new ProductVo[size];
            }
        };
    }
}
