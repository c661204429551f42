/*
 * Lombok bean pairing a name with a list of members, each carrying only an id and name.
 */
package com.veltatix.nopowerlock.bean.vo.add;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class SelectUserVo {
    private String name;
    private List<MemberVo> members;

    @Data
    @ToString
    public static class MemberVo {
        private String id;
        private String name;

    }
}
