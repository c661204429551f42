/*
 * Describes an area node with selection state and child areas, forming a nested tree.
 */
package com.veltatix.nopowerlock.bean.vo;

import java.util.List;

import lombok.Data;

/**
 * 地址信息
 */
@Data
public class AreaVo {
    private String       id;
    private String       name;
    private boolean      isSelect;
    private int          index;
    private int          status;
    private List<AreaVo> children;
}
