/*
 * Holds the details of one unlock application as a plain data object: applicant, reviewer, area,
 * place, lock and time fields. Lombok's @Data generates getters, setters, equals, hashCode and
 * toString over all fields, so a new field joins equality and printed output. Every field is a
 * String except lockType, an int that reads 0 when never set.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

/**
 * @ModelName UnLockDetailsVo
 * @Description 开锁详情
 **/
@Data
public class UnLockDetailsVo {

    /**
     * 申请单号/编号
     */
    private String applyCode;
    /**
     * 申请时间
     */
    private String applyTime;
    /**
     * 申请人
     */
    private String applyUserName;

    /**
     * 申请人手机号码
     */
    private String applyUserPhone;

    /**
     * 审核时间
     */
    private String approvalTime;
    /**
     * 审核人
     */
    private String approvalUserName;
    /**
     * 区域名称
     */
    private String areaName;
    /**
     * 失效时间
     */
    private String endTime;
    /**
     * 完成时间
     */
    private String finishTime;

    /**
     * Record identifier, kept as a String with no format enforced here.
     */
    private String id;
    /**
     * 图片
     */
    private String image;
    /**
     * 至XX时间
     */
    private String inValidTime;

    /**
     * 锁编号
     */
    private String lockCode;
    /**
     * 锁名称
     */
    private String lockName;
    /**
     * 机构名称
     */
    private String officeName;
    /**
     * 开锁原因
     */
    private String reason;
    /**
     * 拒绝审核原因
     */
    private String refuseReason;
    /**
     * 审核备注
     */
    private String remark;
    /**
     * 场所地址
     */
    private String spaceAddress;
    /**
     * 场所名称
     */
    private String spaceName;
    /**
     * 场所类型
     */
    private String spaceTypeName;
    /**
     * 开始时间
     */
    private String startTime;

    /**
     * Held as text like the other time fields, so nothing here parses it or checks it against
     * startTime or endTime.
     */
    private String validTime;

    /**
     * 锁类型Code
     */
    private int lockType;
    /**
     * 锁类型名称
     */
    private String lockTypeName;
    /**
     * 锁型号
     */
    private String lockModel;
    /**
     * 锁地址
     */
    private String lockAddress;


}
