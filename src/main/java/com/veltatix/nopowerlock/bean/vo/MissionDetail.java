/*
 * Holds a mission as a three-level tree: a MissionDetail lists SpaceVo entries in spaceVos, and
 * each SpaceVo lists DetailVo entries in detailVos. Lombok @Data generates the getters, setters,
 * equals, hashCode and toString, so these types carry no logic of their own.
 */
package com.veltatix.nopowerlock.bean.vo;

import java.util.List;

import lombok.Data;

@Data
public class MissionDetail {
    private String executeTime;
    private int finishNum;
    private String patrolDate;
    private String patrolTime;
    private String patrolReport;
    private String reason;
    private int status;
    private String taskCode;
    private int taskCycle;
    private String taskDate;
    private int unFinishNum;
    private int taskType;
    private String userName;
    /**
     * Stays null until a setter or deserializer fills it, because no default list is created here.
     */
    private List<SpaceVo> spaceVos;

    @Data
    public static class SpaceVo{
        private String address;
        private String code;
        private String id;
        private String latitude;
        private String longitude;
        private String name;
        private int status;
        private int taskType;
        /**
         * Like spaceVos, this is null until set.
         */
        private List<DetailVo> detailVos;
    }

    @Data
    public static class DetailVo{
        private String code;
        private String deviceKey;
        private String id;
        private String lockId;
        private String lockModel;
        private int lockStatus;
        private int lockType;
        private String mac;
        private String macAddress;
        private String name;
        private String reason;
        private int status;
        private int taskType;
        private int versionAgreement;
    }
}
