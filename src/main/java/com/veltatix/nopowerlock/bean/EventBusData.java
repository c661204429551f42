/*
 * Pairs an integer type with a name, built through the all-fields constructor.
 */
package com.veltatix.nopowerlock.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class EventBusData {
    private int type;
    private String name;
}
