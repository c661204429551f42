/*
 * Holds a name, an Integer icon, a message count and a Class reference; the two constructors
 * differ only in setting the count.
 */
package com.veltatix.nopowerlock.bean;

import lombok.Data;

@Data
public class MainItem {
    private Integer icon;
    private String name;
    private int msgNum;
    private Class aClass;

    /**
     * With this constructor msgNum keeps its default of 0.
     */
    public MainItem(String name, Integer icon, Class aClass) {
        this.icon = icon;
        this.name = name;
        this.aClass = aClass;
    }

    public MainItem(String name, Integer icon, int msgNum, Class aClass) {
        this.icon = icon;
        this.name = name;
        this.msgNum = msgNum;
        this.aClass = aClass;
    }
}
