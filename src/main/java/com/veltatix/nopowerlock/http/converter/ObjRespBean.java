package com.veltatix.nopowerlock.http.converter;

import lombok.Data;

/**
 * @explain 请求接口String content = ， 的处理
 */
@Data
public class ObjRespBean<T> {
    /**
     * Parsed through the raw class here, so content is not converted to T.
     */
    private int code;// 错误码
    private String message; //信息
    private T content;  //具体内容
}
