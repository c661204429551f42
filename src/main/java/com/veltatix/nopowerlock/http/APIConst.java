package com.veltatix.nopowerlock.http;

/**
 * 请求常量类
 */

public class APIConst {
    /**
     * 主机
     */
    public static final String BASE_URL = "http://192.168.2.115:8087/";

    /**
     * 默认地址和端口
     */
    public static final String BASE_PORT = "203.0.113.54:22005";
    /**
     * 默认主机
     */
    public static final String BASE_DEFAULT = "http://" + BASE_PORT + "/";

    /**
     * 接口路径前缀
     */
    public static final String BASE_DEFAULT_NEW = "webApi";

    /**
     * Api启动的根url
     */
    public static final String API_HOST = "http://api.example/api/key/v1/";
}
