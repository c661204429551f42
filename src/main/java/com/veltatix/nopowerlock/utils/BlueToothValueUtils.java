/*
 * Carries parameters between screens and the Bluetooth flow in one shared instance. These are the
 * configuration mode, progress through a list of offline keys, the permission, task and routing
 * data, key model info, a key-loss request and a space id. Most fields have a plain getter and
 * setter, but the key-loss fields are written only together, through setLoseKey. Nothing here
 * checks or resets the values, so each flow must set the values it reads.
 */
package com.veltatix.nopowerlock.utils;

import com.veltatix.nopowerlock.bean.vo.DownloadOfflineKey;
import com.veltatix.nopowerlock.bean.vo.add.KeyModelInfoVo;

import java.util.List;

/**
 * 页面与蓝牙流程之间共享的参数
 */
public class BlueToothValueUtils {

    /**
     * volatile makes the fully built instance visible to other threads once double-checked locking
     * has created it.
     */
    private static volatile BlueToothValueUtils inst;

    public static BlueToothValueUtils getInst() {
        if (inst == null) {
            synchronized (BlueToothValueUtils.class) {
                if (inst == null) {
                    inst = new BlueToothValueUtils();
                }
            }
        }
        return inst;
    }

    //下发配置类型 01下发离线钥匙 02正常使用
    private String configType = "02";
    //当前下发的离线钥匙序号与重试次数
    private int keyPosition = 0;
    /**
     * Like keyPosition, starts at 0 and changes only through its setter.
     */
    private int keyNum = 0;
    //开锁权限 0、2可开锁
    private int permission = 0;
    /**
     * Stored and returned as the same list reference, so changes made by one screen are seen by
     * the others.
     */
    private List<DownloadOfflineKey> offlineKeyVo;
    //巡检任务记录id
    private String taskId;
    //添加锁具 1表示正在添加
    private int addLockStatus = 0;
    //获取钥匙信息后跳转的页面
    private String arouterPath;
    private KeyModelInfoVo modelInfoVo;
    //挂失钥匙 operationType 1 时用 keyId、lockId 发送7B
    private int operationType = 0;
    /**
     * keyId and lockId start empty, and operationType starts at 0, until setLoseKey runs.
     */
    private String keyId = "";
    private String lockId = "";
    /**
     * Like taskId, arouterPath and modelInfoVo, stays null until it is set.
     */
    private String spaceId;

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public int getKeyPosition() {
        return keyPosition;
    }

    public void setKeyPosition(int keyPosition) {
        this.keyPosition = keyPosition;
    }

    public int getKeyNum() {
        return keyNum;
    }

    public void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public List<DownloadOfflineKey> getOfflineKeyVo() {
        return offlineKeyVo;
    }

    public void setOfflineKeyVo(List<DownloadOfflineKey> offlineKeyVo) {
        this.offlineKeyVo = offlineKeyVo;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getAddLockStatus() {
        return addLockStatus;
    }

    public void setAddLockStatus(int addLockStatus) {
        this.addLockStatus = addLockStatus;
    }

    public String getArouterPath() {
        return arouterPath;
    }

    public void setArouterPath(String arouterPath) {
        this.arouterPath = arouterPath;
    }

    public KeyModelInfoVo getModelInfoVo() {
        return modelInfoVo;
    }

    public void setModelInfoVo(KeyModelInfoVo modelInfoVo) {
        this.modelInfoVo = modelInfoVo;
    }

    /**
     * Has no setter of its own; it changes only through setLoseKey.
     */
    public int getOperationType() {
        return operationType;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getLockId() {
        return lockId;
    }

    /**
     * Writes all three fields at once, so the type and both ids always come from the same call.
     */
    public void setLoseKey(int operationType, String keyId, String lockId) {
        this.operationType = operationType;
        this.keyId = keyId;
        this.lockId = lockId;
    }

    /**
     * Overwrites any earlier id with no check for null or empty.
     */
    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceId() {
        return spaceId;
    }
}
