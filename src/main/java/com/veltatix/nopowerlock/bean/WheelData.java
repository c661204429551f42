/*
 * Id and name pair, with Lombok accessors, an empty constructor and an id-name constructor.
 */
package com.veltatix.nopowerlock.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class WheelData {
    private String id;
    private String name;

    public WheelData(String id, String name) {
        this.id = id;
        this.name = name;
    }

}
