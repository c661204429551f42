/*
 * Holds a named group and its member list, each member being an id and name.
 */
package com.veltatix.nopowerlock.bean.vo;

import java.util.List;

import lombok.Data;

/**
 * 审批人员 部门层级列表
 */
@Data
public class ApprovalPersonVo {
    private String           name;
    private List<PersonVo> members;

    @Data
    public static class PersonVo {
        private String id;
        private String name;
    }
}
