/*
 * Holds an offline key record that Android can pass between components inside a Parcel.
 * writeToParcel writes the seven fields in a fixed order, and CREATOR rebuilds an object through
 * the Parcel constructor, which reads them back in that same order.
 */
package com.veltatix.nopowerlock.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * 下载离线秘钥
 */
@Data
public class DownloadOfflineKeyVo implements Parcelable {
    // start_time  string  开始时间
    // end_time  string  结束时间
    // type  int  类型
    // count_num  int  总数
    // type_desc  string  类型名称
    // group_name  string  分组名称
    // key_code  string  秘钥编号

    private String startTime;
    private String endTime;
    private int type;
    private int countNum;
    private String typeDesc;
    private String groupName;
    private String keyCode;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * puts values into the wrong fields.
     */
    protected DownloadOfflineKeyVo(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
        type = in.readInt();
        countNum = in.readInt();
        typeDesc = in.readString();
        groupName = in.readString();
        keyCode = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and typed arrays when
     * unparceling.
     */
    public static final Creator<DownloadOfflineKeyVo> CREATOR = new Creator<DownloadOfflineKeyVo>() {
        @Override
        public DownloadOfflineKeyVo createFromParcel(Parcel in) {
            return new DownloadOfflineKeyVo(in);
        }

        @Override
        public DownloadOfflineKeyVo[] newArray(int size) {
            return new DownloadOfflineKeyVo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(type);
        dest.writeInt(countNum);
        dest.writeString(typeDesc);
        dest.writeString(groupName);
        dest.writeString(keyCode);
    }
}
