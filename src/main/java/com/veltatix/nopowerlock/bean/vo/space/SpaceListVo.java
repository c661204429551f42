/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for these fields, so
 * instances only carry descriptive, location, patrol, lock-count and status values.
 */
package com.veltatix.nopowerlock.bean.vo.space;

import java.util.Arrays;

import lombok.Data;

@Data
public class SpaceListVo {
    private String address,areaName,code,companyInfoId,companyName;
    private int countLock;
    private String id,latitude,longitude,name,officeName;
    private String[] officeIds;
    private String patrolDate,patrolStatus;
    private String sort,spaceType,spaceTypeId;
    private String subjectCode,subjectId;
    private String sysAreaId;
    private int status;
}
