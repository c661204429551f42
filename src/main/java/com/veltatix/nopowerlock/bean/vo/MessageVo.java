/*
 * Holds one message's title, body text and creation time, all kept as strings.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

@Data
public class MessageVo {

    private String title;
    private String message;
    private String createTime;

}
