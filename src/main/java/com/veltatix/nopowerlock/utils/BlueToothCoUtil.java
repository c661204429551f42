/*
 * Builds the byte frames for controller commands as one hex string made of the command, the MAC
 * without colons, the data and a placeholder checksum byte. That string is decoded to bytes, and
 * the checksum is filled in last. BlueToothLinkCoUtil reuses command for its own command codes,
 * adding a data part.
 */
package com.veltatix.nopowerlock.utils;

import com.veltatix.nopowerlock.soft.HexCoder;

/**
 * 控制器（方案五 lockType 4、OTG lockType 10）的指令
 * 帧：命令(1) + 设备mac(6) + 校验(1)，校验为前面各字节累加和 % 256；恢复出厂没有mac
 * 控制器回复：命令(1) + 结果(1)，结果 01 成功（绑定回复 02 表示已安装过）
 */
public class BlueToothCoUtil {

    /**
     * Created lazily through double-checked locking; the class keeps no other state.
     */
    private static volatile BlueToothCoUtil blueToothCoUtil;

    public static BlueToothCoUtil getInstance() {
        if (blueToothCoUtil == null) {
            synchronized (BlueToothCoUtil.class) {
                if (blueToothCoUtil == null) {
                    blueToothCoUtil = new BlueToothCoUtil();
                }
            }
        }
        return blueToothCoUtil;
    }

    /**
     * 绑定：回复30
     */
    public byte[] setBindDevice(String mac) {
        return command("30", mac, "");
    }

    /**
     * 写入码值，绑定设备：回复31
     */
    public byte[] setInitDevice(String mac) {
        return command("31", mac, "");
    }

    /**
     * 打开电机：回复34
     */
    public byte[] openDevice(String mac) {
        return command("34", mac, "");
    }

    /**
     * 恢复出厂设置：回复37
     */
    public byte[] pressInitDevice() {
        return command("37", "", "");
    }

    /**
     * 关闭电机：回复41
     */
    public byte[] closeDevice(String mac) {
        return command("41", mac, "");
    }

    /**
     * 命令 + mac + 数据 + 校验，mac 带或不带冒号均可
     */
    byte[] command(String cmd, String mac, String data) {
        try {
            // The trailing 00 reserves the checksum slot; any exception while decoding ends in the
            // null return below.
            byte[] bytes = HexCoder.decodeHex((cmd + mac.replace(":", "") + data + "00").toCharArray());
            // The sum covers every byte but the last: command 30 with MAC 01:02:03:04:05:06 gives
            // the frame 30 01 02 03 04 05 06 45, and pressInitDevice, which has no MAC, gives 37
            // 37.
            bytes[bytes.length - 1] = BlueToothLockUtil.sum(bytes, bytes.length - 1);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
