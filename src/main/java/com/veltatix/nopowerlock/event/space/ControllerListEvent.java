/*
 * Empty event type used purely as a signal; it carries no fields at all.
 */
package com.veltatix.nopowerlock.event.space;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class ControllerListEvent {
    public ControllerListEvent() {
    }
}
