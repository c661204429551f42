/*
 * Generic reply wrapper holding a status code, two messages and typed content.
 */
package com.veltatix.nopowerlock.bean;

import lombok.Data;

@Data
public class BaseResponse<T> {
    private Integer code;//状态码
    private String message;//信息
    private String enMessage;
    private T content;

}
