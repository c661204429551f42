/*
 * Groups counts of open tasks, patrols and messages with one in-progress patrol id.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

@Data
public class MainVo {
    private int openTaskDoingNum;
    private int openTaskOutTimeNum;
    private int openTaskNum;
    private String patrolDoingId;
    private int patrolNum;
    private int messageNum;
}
