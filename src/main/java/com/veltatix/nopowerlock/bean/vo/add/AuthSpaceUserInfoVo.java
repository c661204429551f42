/*
 * Carries an authorization's reason, start and end times, office and user name as plain strings.
 */
package com.veltatix.nopowerlock.bean.vo.add;

import lombok.Data;

@Data
public class AuthSpaceUserInfoVo {

    private String authReason;
    private String endTime;
    private String startTime;
    private String officeName;
    private String userName;
}
