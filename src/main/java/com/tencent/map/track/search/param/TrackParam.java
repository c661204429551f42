package com.tencent.map.track.search.param;

/**
 * 获取轨迹。
 */
public class TrackParam extends Param
{
    /**
     * Start and end times are milliseconds, divided by 1000 before sending, so sub-second
     * precision is lost.
     */
    public TrackParam(String serviceId, String objectId, long startTime, long endTime)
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
     * 设置是否去噪。
     * @param denoise 是否去噪
     * @return {@code TrackParam} 本身
     */
    public TrackParam denoise(boolean denoise)
    {
        // The boolean is sent as "1" or "0" under the key "denoize".
        a.put("denoize", Integer.toString(denoise ? 1 : 0));
        return this;
    }

    /**
     * 设置返回结果的选择。
     * @param mode 返回结果类型，参见 {@link Mode}
     * @return {@code TrackParam} 本身
     */
    public TrackParam mode(Mode mode)
    {
        a.put("mode", mode.name());
        return this;
    }

    /**
     * 设置是否绑路。
     * @param smoothing 结果是否绑定道路
     * @return {@code TrackParam} 本身
     */
    public TrackParam smoothing(boolean smoothing)
    {
        // The boolean is sent as "1" or "0".
        a.put("smoothing", Integer.toString(smoothing ? 1 : 0));
        return this;
    }
}
