/*
 * Signals a task-execution refresh with no payload, so receivers can react only to its type.
 */
package com.veltatix.nopowerlock.event.refresh;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @Description 任务执行刷新
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class TaskDoRefreshEvent {
    public TaskDoRefreshEvent() {
    }
}
