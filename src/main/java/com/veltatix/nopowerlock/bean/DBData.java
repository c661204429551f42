/*
 * Plain record of id, url, name, a start/end time pair and a version number, with Lombok accessors
 * and an empty constructor.
 */
package com.veltatix.nopowerlock.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class DBData {
    private String id;
    private String url;
    private String name;
    private String startTime;
    private String endTime;
    private int versionAgreement;

    public DBData(String id, String url, String name) {
        this.id = id;
        this.url = url;
        this.name = name;
    }
    /**
     * Id is left null here, and neither constructor sets versionAgreement, so it stays 0.
     */
    public DBData(String url, String name, String startTime, String endTime) {
        this.url = url;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
