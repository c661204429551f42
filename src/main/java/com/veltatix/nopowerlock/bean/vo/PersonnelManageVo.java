/*
 * Holds a personnel summary: an overall count, a flat person list, and offices that each repeat a
 * count and person list.
 */
package com.veltatix.nopowerlock.bean.vo;

import java.util.List;

import lombok.Data;

@Data
public class PersonnelManageVo {

    //授权总数
    private int num;
    //人员信息
    private List<PersonVo> personVos;
    //部门信息
    private List<OfficeVo> officeVos;

    /**
     * Reuses PersonVo, so grouped and flat entries share one shape.
     */
    @Data
    public static class OfficeVo{
        //科室授权数
        private int num;
        //科室名称
        private String name;
        //科室人员
        private List<PersonVo> personVos;
    }
    /**
     * Lombok gives the boolean flags is-prefixed getters, such as isOfficeManage().
     */
    @Data
    public static class PersonVo{

        //id
        private String userId;
        //账号
        private String userName;
        //电话号码
        private String phone;
        //头像
        private String avatar;
        //是否科室管理员
        private boolean officeManage;
        //是否主账号
        private boolean masterAccount;
        //是否可编辑
        private boolean modifiable;
        //钥匙数量
        private int keyNum;
        //空间数量
        private int spaceNum;
    }
}
