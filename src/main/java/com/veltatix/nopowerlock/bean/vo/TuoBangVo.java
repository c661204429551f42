/*
 * Pairs a lockId with a mac; the all-args constructor takes them in field order.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TuoBangVo {
    private String lockId;
    private String mac;
}
