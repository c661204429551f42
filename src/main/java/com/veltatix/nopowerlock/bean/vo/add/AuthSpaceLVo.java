/*
 * Plain Lombok bean for one auth space entry, with accessors generated by @Data; isCheck starts
 * false, meaning unselected.
 */
package com.veltatix.nopowerlock.bean.vo.add;

import lombok.Data;

@Data
public class AuthSpaceLVo {

    private String authReason;
    private String endTime;
    private String startTime;
    private String id;
    private String groupName;
    private String startAndEndTime;
    private int authSpaceNum;

    // 额外参数添加选择标记 默认 false 未选中
    private boolean isCheck = false;


}
