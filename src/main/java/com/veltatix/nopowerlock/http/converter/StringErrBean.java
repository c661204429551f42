package com.veltatix.nopowerlock.http.converter;

import lombok.Data;

/**
 * @explain 请求错误 content = null, code, message
 */
@Data
public class StringErrBean {
    /**
     * Its code and message are copied into a ResultException when a request fails.
     */
    private int code; // 错误码
    private String message; // 信息
    private String content; // 具体内容
}
