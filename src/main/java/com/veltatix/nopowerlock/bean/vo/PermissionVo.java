/*
 * Carries a boolean result and an integer list; Lombok generates isResult() for the boolean.
 */
package com.veltatix.nopowerlock.bean.vo;

import java.util.List;

import lombok.Data;

@Data
public class PermissionVo {

    private boolean result;

    private List<Integer> controlInfoNumList;
}
