/*
 * Holds the state of the current Bluetooth session in one shared instance with plain public
 * fields. These cover the device's identity and key, the tokens and keys obtained from it, the
 * location, and integer codes that choose the flow, lock type and pending operation. saveValue and
 * saveAddress overwrite their groups of fields together, and every other field is written
 * directly. No method here resets the fields, so values from an earlier device stay until they are
 * overwritten.
 */
package com.veltatix.nopowerlock.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前蓝牙会话：连接的设备和所处的流程
 */
public class BlueToothSingleUtil {

    /**
     * Created once on first use through double-checked locking.
     */
    private static volatile BlueToothSingleUtil blueToothSingleUtil;

    public static BlueToothSingleUtil getInstance() {
        if (blueToothSingleUtil == null) {
            synchronized (BlueToothSingleUtil.class) {
                if (blueToothSingleUtil == null) {
                    blueToothSingleUtil = new BlueToothSingleUtil();
                }
            }
        }
        return blueToothSingleUtil;
    }

    //设备信息
    public String mac = "";
    public String deviceId = "";
    public String deviceName = "";
    public String deviceKey = "";
    /**
     * Unlike most of the string fields, keyCode and countSk start as null rather than empty.
     */
    public String keyCode;
    public String lockCode = "";
    public String eleValue = "";
    //强磁锁token
    public String token = "";
    //上次获取sign的锁芯id和sign
    public String repeatId = "";
    public String repeatSign = "";
    public String controllerName = "";
    public String controllerDeviceId = "";
    //协商得到的会话密钥
    public String countSk;
    //定位
    public String address = "";
    public String longitude = "";
    public String latitude = "";

    //流程码 -999、-998、-996、-888、10000 等
    public int where = -999;
    //锁类型，-1 表示未指定
    public int lockType = -1;
    //控制器操作 0连接 1绑定 2开锁 3恢复出厂 4关锁
    public int controllerOperation = 0;
    //石数控制器操作 0连接 1开锁 2修改名称
    public int sbControllerOperation = 0;
    //拓邦 0连接 1开锁
    public int tuoBangOperation = 0;
    //石数控制器门序号
    public int conPosition = 0;
    //连接后是否先校验开锁权限
    public boolean isConPer = false;

    //锁序号 -> sk
    public Map<String, String> skMap = new HashMap<>();
    //锁序号 -> sk2
    public Map<String, String> skKeyMap = new HashMap<>();

    /**
     * Replaces only the flow code, lock type, MAC, key and device id; the token, the sk maps and
     * the operation codes keep their previous values.
     */
    public void saveValue(int where, int lockType, String mac, String deviceKey, String deviceId) {
        this.where = where;
        this.lockType = lockType;
        this.mac = mac;
        this.deviceKey = deviceKey;
        this.deviceId = deviceId;
    }

    /**
     * The three location strings are replaced together.
     */
    public void saveAddress(String address, String longitude, String latitude) {
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
