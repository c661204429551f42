package com.veltatix.nopowerlock.bean.vo;

import java.util.List;

import lombok.Data;

@Data
public class CalendarVo {
    private int          status;
    private String            date;
    private List<ItemData> data;

    /**
     * One plan entry for the date above; finishNum plus unFinishNum gives the total of people
     * assigned.
     */
    @Data
    public static class ItemData {
        // id	string	用户计划id
        // task_name	string	任务名称
        // status	int	 状态
        // task_time	string	计划时间
        // finish_num	int	已执行人员总数
        // un_finish_num	int	未执行人员总数
        // task_cycle	int	计划周期
        private String id;
        private String taskName;
        private int    status;
        private String taskTime;
        private int    finishNum;
        private int    unFinishNum;
        private int    taskCycle;

    }
}
