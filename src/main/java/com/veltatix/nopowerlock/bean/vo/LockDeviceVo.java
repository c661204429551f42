/*
 * Holds one lock device's descriptive and status data as a plain value object, with a nested
 * ProductVo for its product. Lombok's @Data generates getters, setters, equals, hashCode and
 * toString for both classes, so the fields carry no logic of their own and are filled and read
 * only through those accessors.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

/**
 * 锁设备VO
 */
@Data
public class LockDeviceVo {

    private String address;
    private String areaName;

    private String companyInfoId;

    private String companyName;

    private String controlInfoId;

    private String controlId;

    private String controlInfoName;

    /**
     * This is a primitive int, so unlike the String fields it reads 0 rather than null when never
     * set.
     */
    private int controlInfoNum;

    private int countLock;

    private String deviceKey;

    private String electric;

    private String id;

    private String lockAddressName;

    private String lockCode;

    private String lockModel;

    private String lockModelManagementId;

    private String lockName;

    /**
     * Status codes are stored as raw ints, and their meanings are not defined here.
     */
    private int lockStatus;

    private int lockType;

    private int openLockStatus;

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

    private int status;

    private int versionAgreement;

    private String subjectCode;

    private String subjectId;

    private String subjectLockCode;

    private String sysOfficeId;

    private String unInstallReason;

    /**
     * The lock's own position (纬度, 经度), shown on the map from the address row.
     */
    private String latitude;
    /**
     * Kept as text, so any numeric use needs parsing by the caller.
     */
    private String longitude;

    private LockDeviceVo.ProductVo products;

    /**
     * Static, so instances can be built without an enclosing LockDeviceVo.
     */
    @Data
    public static class ProductVo {

        private String id;

        private String applicationName;

        private String aesKey;

        private String img;

        private int type;

        private int encryptionWay;

        /**
         * The capability fields from here through supportFace are ints that default to 0 when
         * unset.
         */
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


    }
}
