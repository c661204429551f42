/*
 * Plain Lombok bean holding a named place's text fields plus its latitude and longitude.
 */
package com.veltatix.nopowerlock.bean.vo.add;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class MapInfoVo {
    private String name;
    private String street;
    private String city;
    private String load;
    private double latitude;
    private double longitude;

}
