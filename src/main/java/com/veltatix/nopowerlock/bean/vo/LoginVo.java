/*
 * Carries a login result: a token string plus a nested UserData record of profile, company, office
 * and role fields. Lombok's @Data on both classes generates getters, setters, equals, hashCode and
 * toString.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

@Data
public class LoginVo {

    private String token;
    private UserData userData;

    @Data
    public static class UserData {

        private String id;
        private String address;
        private String name;
        private String userName;
        private String avatar;
        private String phone;
        private String email;
        private int sex;
        private String area;
        private String companyName;
        private String subName;
        private String subjectId;
        private String companyInfoId;
        private String officeName;
        private String roleName;
        /**
         * The is-prefixed int fields and type default to 0 when never set.
         */
        private int isOfficeManage;
        private int isExamAuth;
        private int isOperateLock;
        private int isAppSpace;
        private int isAppUser;
        private int type;
    }
}
