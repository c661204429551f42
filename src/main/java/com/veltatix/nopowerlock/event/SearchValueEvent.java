/*
 * Pairs an integer type with a name string; Lombok generates the accessors plus field-based
 * equals, hashCode and toString.
 */
package com.veltatix.nopowerlock.event;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @Description 事件
 */
@Setter
@Getter
@ToString
@EqualsAndHashCode
public class SearchValueEvent {

    private int type;

    private String name;

    public SearchValueEvent(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
