/*
 * Holds a photo's id, name and three paths: origin, OSS and thumbnail.
 */
package com.veltatix.nopowerlock.bean;

import lombok.Data;

@Data
public class PhotoVo {
    private String id;
    private String name;
    private String originPath;
    private String ossPath;
    private String thumbnailPath;
}
