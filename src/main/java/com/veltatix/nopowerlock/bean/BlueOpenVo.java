/*
 * Holds a command code together with a list of encrypted key strings.
 */
package com.veltatix.nopowerlock.bean;

import java.util.List;

import lombok.Data;

@Data
public class BlueOpenVo {
    /**
     * 指令码
     */
    private String command;
    /**
     * 密钥密文列表
     */
    private List<String> list;
}
