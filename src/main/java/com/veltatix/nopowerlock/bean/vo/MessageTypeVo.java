/*
 * Carries three integer counts, num1 to num3, with Lombok-generated accessors.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

@Data
public class MessageTypeVo {

    private int num1;
    private int num2;
    private int num3;
}
