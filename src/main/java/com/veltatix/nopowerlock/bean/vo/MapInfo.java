/*
 * Holds one map site's address, area, coordinates, image, type name, and planned versus actual
 * install counts. Android can pass it between components by flattening it into a Parcel. Lombok's
 * @Data generates the accessors, equals, hashCode and toString.
 */
package com.veltatix.nopowerlock.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class MapInfo implements Parcelable {


    /**
     * Android uses this factory to rebuild objects from a Parcel. createFromParcel delegates to
     * the protected constructor, and newArray sizes typed arrays when a list is unparcelled.
     */
    public static final Creator<MapInfo> CREATOR = new Creator<MapInfo>() {
        @Override
        public MapInfo createFromParcel(Parcel source) {
            return new MapInfo(source);
        }

        @Override
        public MapInfo[] newArray(int size) {
            return new MapInfo[size];
        }
    };
    /**
     * 地图详细地址
     */
    private String address;
    /**
     * 区域名称
     */
    private String areaName;

    private String code;

    private String id;
    /**
     * 图片
     */
    private String img;
    /**
     * 纬度
     */
    private String latitude;
    /**
     * 经度
     */
    private String longitude;
    /**
     * 地图名称
     */
    private String name;
    /**
     * 地图类型
     */
    private String typeName;
    /**
     * 需要安装数量
     */
    private int needInstallNum;
    /**
     * 真实安装数量
     */
    private int realInstallNum;

    /**
     * Reads fields in exactly the order writeToParcel writes them: nine strings, then two ints.
     * Reordering or adding a field on only one side shifts every later value.
     */
    protected MapInfo(Parcel in) {
        address = in.readString();
        areaName = in.readString();
        code = in.readString();
        id = in.readString();
        img = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        name = in.readString();
        typeName = in.readString();
        needInstallNum = in.readInt();
        realInstallNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(areaName);
        dest.writeString(code);
        dest.writeString(id);
        dest.writeString(img);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(name);
        dest.writeString(typeName);
        dest.writeInt(needInstallNum);
        dest.writeInt(realInstallNum);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }
}
