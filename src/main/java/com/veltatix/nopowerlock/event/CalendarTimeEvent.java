/*
 * Holds an int status and a list of date strings; the constructor keeps the caller's list
 * reference, so later changes to that list show through getDate().
 */
package com.veltatix.nopowerlock.event;

import java.util.List;

import lombok.Data;

@Data
public class CalendarTimeEvent {

    private int status;

    private List<String> date;

    public CalendarTimeEvent(int status,List<String> date){
        this.status=status;
        this.date=date;
    }
}
