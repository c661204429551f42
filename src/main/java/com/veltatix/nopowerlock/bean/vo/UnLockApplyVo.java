package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

/**
 * @Description 远程开锁申请 Vo
 */
@Data
public class UnLockApplyVo {

    /**
     * 开锁码
     */
    private String code;
    /**
     * 结束开锁时间
     */
    private String endTime;
    /**
     * 申请id
     */
    private String id;
    /**
     * 锁名称
     */
    private String lockName;
    /**
     * 锁型号
     */
    private String lockModel;
    /**
     * 科室名称
     */
    private String officeName;
    /**
     * 申请原因
     */
    private String reason;
    /**
     * 所属空间
     */
    private String spaceName;
    /**
     * 开始开锁时间
     */
    private String startTime;
    /**
     * 用户名称
     */
    private String userName;
    /**
     * 申请状态
     */
    private int status;
}
