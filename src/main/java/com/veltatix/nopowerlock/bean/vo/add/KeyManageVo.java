/*
 * Holds one key-value string pair with a selection flag that starts false.
 */
package com.veltatix.nopowerlock.bean.vo.add;

import lombok.Data;

@Data
public class KeyManageVo {

    private String key;
    private String value;

    private boolean isCheck = false;
}
