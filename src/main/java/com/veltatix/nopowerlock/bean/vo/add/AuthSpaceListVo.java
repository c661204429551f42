/*
 * Holds one space's text fields plus a selection flag, with accessors generated by Lombok.
 */
package com.veltatix.nopowerlock.bean.vo.add;

import lombok.Data;

@Data
public class AuthSpaceListVo {

    private String address;
    private String areaName;
    private String code;
    private String id;
    private String name;
    private String officeName;

    private boolean isCheck = false;
}
