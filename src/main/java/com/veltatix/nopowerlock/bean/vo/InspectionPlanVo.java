/*
 * Plain data holder for one inspection plan: finished and unfinished counts, status and type
 * codes, time strings, and a nested list of detail entries.
 */
package com.veltatix.nopowerlock.bean.vo;

import java.util.List;

import lombok.Data;

@Data
public class InspectionPlanVo {

    private int finishNum;
    private String id;
    private int isMine;
    private int num;
    private String patrolTime;
    private int status;
    private int taskCycle;
    private String taskName;
    private String taskTime;
    private int taskType;
    private int unFinishNum;
    private String time;
    private List<InspectionDetailVo> patrolSpaceVos;
}
