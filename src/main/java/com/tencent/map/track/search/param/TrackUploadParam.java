package com.tencent.map.track.search.param;

import com.tencent.map.geolocation.TencentLocation;

import java.util.Arrays;
import java.util.Collection;

/**
 * 上传位置。
 */
public class TrackUploadParam extends Param
{
    /**
     * The values are held in fields rather than put into the parameter map.
     */
    private String serviceId;
    private String objectId;
    private Collection<TencentLocation> locations;

    /**
     * 上传位置类的构造函数。
     * @param serviceId 服务ID
     * @param objectId 实体ID
     * @param location 采集的位置
     */
    public TrackUploadParam(String serviceId, String objectId, TencentLocation location)
    {
        // Wraps the single location in a fixed-size list. A null location gives a list holding one
        // null.
        this(serviceId, objectId, Arrays.asList(location));
    }

    /**
     * 上传位置类的构造函数。
     * @param serviceId 服务ID
     * @param objectId 实体ID
     * @param locations 采集的轨迹信息的集合
     */
    public TrackUploadParam(String serviceId, String objectId, Collection<TencentLocation> locations)
    {
        this.serviceId = serviceId;
        this.objectId = objectId;
        // The collection is stored as given, so later changes by the caller are visible here.
        this.locations = locations;
    }

    /**
     * 获取位置集合。
     */
    public Collection<TencentLocation> getLocations()
    {
        return locations;
    }

    /**
     * 获取实体ID。
     */
    public String getObjectId()
    {
        return objectId;
    }

    /**
     * 获取服务ID。
     */
    public String getServiceId()
    {
        return serviceId;
    }
}
