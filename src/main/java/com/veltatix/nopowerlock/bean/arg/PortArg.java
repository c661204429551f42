/*
 * Holds one port value as a string, set through its Lombok setter.
 */
package com.veltatix.nopowerlock.bean.arg;

import lombok.Data;

@Data
public class PortArg {
    private String port;//端口
}
