package com.tencent.map.track.search.param;

/**
 * 查询实体。
 */
public class TrackObjectParam extends Param
{
    /**
     * Private, so every query sets either an active date or an active time.
     */
    private TrackObjectParam(String serviceId)
    {
        // 服务ID
        a.put("service_id", serviceId);
    }

    /**
     * 设置实体ID。
     * @param objectId 实体ID
     */
    public void setObjectId(String objectId)
    {
        a.put("object_id", objectId);
    }

    /**
     * 查询指定日期活跃实体。
     * @param serviceId 服务ID
     * @param activeDate 日期
     */
    public TrackObjectParam(String serviceId, String activeDate)
    {
        this(serviceId);

        // 查询指定日期活跃实体
        a.put("active_date", activeDate);
    }

    /**
     * 查询指定时间活跃实体。
     * @param serviceId 服务ID
     * @param activeTime 活跃时间
     */
    public TrackObjectParam(String serviceId, long activeTime)
    {
        this(serviceId);

        // 查询指定时间活跃实体
        a.put("active_time", Long.toString(activeTime));
    }
}
