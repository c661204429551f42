/*
 * Groups locks under the space they belong to, each space and each lock carrying its own selection
 * flag along with the lock's key string. Lombok generates the accessors.
 */
package com.veltatix.nopowerlock.bean.vo.space;

import java.util.List;

import lombok.Data;

@Data
public class OfflineKeyVo {
    /**
     * 空间名称
     */
    private String spaceName;

    /**
     * 该空间是否被选中
     */
    private boolean isCheck;

    /**
     * 该空间所对应的锁
     */
    private List<LockVo> list;

    /**
     * Lombok names the accessors of a boolean field called isCheck isCheck() and setCheck(), not
     * isIsCheck().
     */
    @Data
    public static class LockVo {
        private String id;
        /**
         * 锁编号
         */
        private String lockCode;
        /**
         * 锁型号
         */
        private String lockModel;
        /**
         * 锁名称
         */
        private String lockName;
        /**
         * 空间id
         */
        private String spaceInfoId;
        /**
         * 空间名称
         */
        private String spaceName;
        /**
         * 密钥
         */
        private String key;

        /**
         * 该锁是否被选中
         */
        private boolean isCheck;
    }
}
