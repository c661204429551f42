package com.tencent.map.track.search.param;

/**
 * 获取轨迹距离。
 */
public class TrackMileageParam extends Param
{
    /**
     * Times are taken in milliseconds and sent as seconds, for example 1500000000123 becomes
     * "1500000000".
     */
    public TrackMileageParam(String serviceId, String objectId, long startTime, long endTime)
    {
        // 服务ID
        a.put("service_id", serviceId);
        // 实体ID
        a.put("object_id", objectId);
        // 开始时间
        a.put("start_time", Long.toString(startTime / 1000));
        // 结束时间
        a.put("end_time", Long.toString(endTime / 1000));
    }

    /**
     * 设置轨迹补充模式。
     * @param mode 补偿类型，参见 {@link Mode}
     * @return {@code TrackMileageParam} 本身
     */
    public TrackMileageParam mode(Mode mode)
    {
        // The enum constant name is sent as the value.
        a.put("supplement_mode", mode.name());
        return this;
    }
}
