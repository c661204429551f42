package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

/**
 * @Description 个人信息
 */
@Data
public class PersonnelInfoVo {

    /**
     * id
     */
    private String id;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 科室
     */
    private String officeName;
    /**
     * 头像
     */
    private String avatar;
    /**
     * 公司名称
     */
    private String companyName;
    /**
     * 姓名
     */
    private String name;
    /**
     * 电话
     */
    private String phone;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 地址
     */
    private String address;
    /**
     * 角色
     */
    private String roleName;
    /**
     * 科室管理
     */
    private int isOfficeManage;
    /**
     * 普通授权
     */
    private int isExamAuth;
    /**
     * 性别
     */
    private int sex;
    /**
     * 次级
     */
    private String subName;
    /**
     * 分配开锁
     */
    private int isOperateLock;
    /**
     * APP空间
     */
    private int isAppSpace;
    /**
     * APP用户
     */
    private int isAppUser;
}
