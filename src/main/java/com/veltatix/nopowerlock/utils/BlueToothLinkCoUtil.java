/*
 * Builds frames for the networked controller by passing its command codes and data, as hex text,
 * to BlueToothCoUtil.command, which adds the MAC and the checksum. The methods differ only in
 * their command code and data part.
 */
package com.veltatix.nopowerlock.utils;

import com.veltatix.nopowerlock.soft.HexCoder;

/**
 * 石数联网控制器（lockType 6）的指令
 * 帧：命令(1) + 设备mac(6) + 数据 + 校验(1)，校验为前面各字节累加和 % 256
 * 02 开锁，数据为门序号(1)；03 电量；04 修改名称，数据为名称长度(1) + 名称(UTF-8)；05 信号强度
 * 控制器回复：命令(1) + 值(1)：02 开锁（02为已打开）、03 电量、04 修改名称（00失败）、05 信号强度
 */
public class BlueToothLinkCoUtil {

    private static volatile BlueToothLinkCoUtil blueToothLinkCoUtil;

    public static BlueToothLinkCoUtil getInstance() {
        if (blueToothLinkCoUtil == null) {
            synchronized (BlueToothLinkCoUtil.class) {
                if (blueToothLinkCoUtil == null) {
                    blueToothLinkCoUtil = new BlueToothLinkCoUtil();
                }
            }
        }
        return blueToothLinkCoUtil;
    }

    /**
     * 打开第 doorIndex 号门
     */
    public byte[] openLock(String mac, int doorIndex) {
        // doorIndex becomes one data byte, so door 3 is sent as 03.
        return BlueToothCoUtil.getInstance().command("02", mac, toHex(doorIndex));
    }

    public byte[] getEleValue(String mac) {
        return BlueToothCoUtil.getInstance().command("03", mac, "");
    }

    public byte[] getResetNameValue(String mac, String newName) {
        // The name is sent as its byte length followed by the bytes themselves; getBytes here uses
        // the default charset.
        byte[] name = newName.getBytes();
        return BlueToothCoUtil.getInstance().command("04", mac, toHex(name.length) + HexCoder.encodeHexString(name));
    }

    public byte[] getSignalValue(String mac) {
        return BlueToothCoUtil.getInstance().command("05", mac, "");
    }

    private String toHex(int value) {
        // Keeps only the low byte, padded to two digits: 3 gives 03 and 300 gives 2c, so a name
        // longer than 255 bytes reports a wrapped length.
        String hex = Integer.toHexString(value & 0xFF);
        return hex.length() == 1 ? "0" + hex : hex;
    }
}
