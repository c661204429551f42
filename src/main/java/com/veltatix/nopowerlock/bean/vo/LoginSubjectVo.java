/*
 * Holds the code, company info id and name of one login subject.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

@Data
public class LoginSubjectVo {

    private String code;
    private String companyInfoId;
    private String name;
}
