/*
 * Holds one controller row (bound lock count, location, company, space, subject, and readings such
 * as charge, humidity, temperature and signal strength) and lets it pass between Android
 * components as a Parcel. Lombok's @Data generates the accessors, equals, hashCode and toString.
 * Writing and reading are split between writeToParcel and the Parcel constructor, which must visit
 * the fields in the same order and with the same int or string kind. Android reaches that
 * constructor only through CREATOR.
 */
package com.veltatix.nopowerlock.bean.vo.space;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class ControllerListVo implements Parcelable {
    /**
     * 绑定锁数量
     */
    private int bindNum;
    /**
     * 绑定位置
     */
    private String boundLocation;
    /**
     * 公司id
     */
    private String companyInfoId;
    /**
     * 公司名称
     */
    private String companyInfoName;
    /**
     * 中控id
     */
    private String controlId;
    /**
     * 控制器型号id
     */
    private String controlModelId;
    /**
     * 最大绑定数量
     */
    private int controlModelMaxNum;
    /**
     * 电量
     */
    private int elec;
    /**
     * 中控湿度
     */
    private int humidity;
    /**
     * 中控状态
     */
    private int status;
    /**
     * 中控表主键id
     */
    private String id;
    /**
     * 绑定中控蓝牙号
     */
    private String imei;
    /**
     * 设备id
     */
    private String iotId;
    /**
     * 型号名称
     */
    private String modelName;
    /**
     * 中控名称
     */
    private String name;
    /**
     * 空间id
     */
    private String spaceInfoId;
    /**
     * 空间名称
     */
    private String spaceInfoName;
    /**
     * 科目代码
     */
    private String subjectCode;
    /**
     * 科目id
     */
    private String subjectId;
    /**
     * 科目名称
     */
    private String subjectName;
    /**
     * 温度
     */
    private int temperature;

    /**
     * 信号强度
     */
    private int rssi;

    /**
     * Returning 0 declares that the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout. The constructor reads it back position by position,
        // so adding, removing or reordering a field here without the same change there shifts
        // every later value into the wrong field. Null strings survive the round trip as null.
        dest.writeInt(this.bindNum);
        dest.writeString(this.boundLocation);
        dest.writeString(this.companyInfoId);
        dest.writeString(this.companyInfoName);
        dest.writeString(this.controlId);
        dest.writeString(this.controlModelId);
        dest.writeInt(this.controlModelMaxNum);
        dest.writeInt(this.elec);
        dest.writeInt(this.humidity);
        dest.writeInt(this.status);
        dest.writeString(this.id);
        dest.writeString(this.imei);
        dest.writeString(this.iotId);
        dest.writeString(this.modelName);
        dest.writeString(this.name);
        dest.writeString(this.spaceInfoId);
        dest.writeString(this.spaceInfoName);
        dest.writeString(this.subjectCode);
        dest.writeString(this.subjectId);
        dest.writeString(this.subjectName);
        dest.writeInt(this.temperature);
        dest.writeInt(this.rssi);
    }

    /**
     * Rebuilds an instance by reading each value in exactly the order writeToParcel wrote it.
     * Callers outside this class reach it through CREATOR.createFromParcel.
     */
    protected ControllerListVo(Parcel in) {
        this.bindNum = in.readInt();
        this.boundLocation = in.readString();
        this.companyInfoId = in.readString();
        this.companyInfoName = in.readString();
        this.controlId = in.readString();
        this.controlModelId = in.readString();
        this.controlModelMaxNum = in.readInt();
        this.elec = in.readInt();
        this.humidity = in.readInt();
        this.status = in.readInt();
        this.id = in.readString();
        this.imei = in.readString();
        this.iotId = in.readString();
        this.modelName = in.readString();
        this.name = in.readString();
        this.spaceInfoId = in.readString();
        this.spaceInfoName = in.readString();
        this.subjectCode = in.readString();
        this.subjectId = in.readString();
        this.subjectName = in.readString();
        this.temperature = in.readInt();
        this.rssi = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels these objects, so it must
     * stay public, static and named exactly this.
     */
    public static final Parcelable.Creator<ControllerListVo> CREATOR = new Parcelable.Creator<ControllerListVo>() {
        @Override
        public ControllerListVo createFromParcel(Parcel source) {
            return new ControllerListVo(source);
        }

        @Override
        public ControllerListVo[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Android fills when a parcel
            // holds an array of these objects.
            return new ControllerListVo[size];
        }
    };
}
