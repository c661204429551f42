/*
 * Holds one integer status for an offline key; two instances are equal exactly when their statuses
 * match.
 */
package com.veltatix.nopowerlock.event.refresh;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class OfflineKeyRefreshEvent {

    //离线钥匙的状态
    private int status;

    public OfflineKeyRefreshEvent(int status) {
        this.status = status;
    }
}
