/*
 * Builds three-byte commands for the short-range lock and checks and reads its replies. command
 * always sends a zero data length. checkNum validates a reply's length byte and checksum, and the
 * two readers take the first data byte of a reply that has already been checked. sum is the
 * checksum routine that BlueToothCoUtil also uses.
 */
package com.veltatix.nopowerlock.utils;

/**
 * 普通短距离蓝牙锁（lockType 2）的指令
 * 帧：命令(1) + 长度(1) + 数据(长度) + 校验(1)，校验为前面各字节累加和 % 256
 * 锁的回复命令为请求命令 + 0x64：10 -> 74（进入操作状态，数据为电量），1a -> 7e（开锁结果，数据 01 为已打开）
 */
public class BlueToothLockUtil {

    private static volatile BlueToothLockUtil blueToothLockUtil;

    public static BlueToothLockUtil getInstance() {
        if (blueToothLockUtil == null) {
            synchronized (BlueToothLockUtil.class) {
                if (blueToothLockUtil == null) {
                    blueToothLockUtil = new BlueToothLockUtil();
                }
            }
        }
        return blueToothLockUtil;
    }

    /**
     * 发送给锁的指令，code 为命令的十六进制："10" 进入操作状态，"1a" 开锁
     */
    public byte[] command(String code) {
        try {
            // The frame is the command, length 0 and checksum: code "1a" gives 1a 00 1a.
            byte[] bytes = new byte[3];
            // A code that is not hex makes parseInt throw, so the method returns null; values
            // above ff keep only their low byte.
            bytes[0] = (byte) Integer.parseInt(code, 16);
            bytes[1] = 0;
            bytes[2] = sum(bytes, 2);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 校验长度字节和累加和
     */
    public boolean checkNum(byte[] bytes) {
        if (bytes == null || bytes.length < 3) {
            return false;
        }
        // The length byte must equal the frame size minus the command, length and checksum bytes;
        // the reply 74 01 50 c5 passes, since 1 = 4 - 3 and 74 + 01 + 50 = c5.
        return (bytes[1] & 0xFF) == bytes.length - 3 && bytes[bytes.length - 1] == sum(bytes, bytes.length - 1);
    }

    /**
     * 74 回复的电量（百分比）
     */
    public String getDeviceEleInfo(byte[] bytes) {
        // No length check is made here, so checkNum should be called first; for 74 01 50 c5 this
        // returns "80".
        return (bytes[2] & 0xFF) + "";
    }

    /**
     * 7e 回复：01 为锁已打开
     */
    public boolean getUnLockStatus(byte[] bytes) {
        return bytes[2] == 1;
    }

    /**
     * 前 end 个字节的累加和 % 256
     */
    static byte sum(byte[] bytes, int end) {
        int sumValue = 0;
        for (int i = 0; i < end; i++) {
            // Bytes are added as signed values, but the cast to byte keeps the low eight bits,
            // which equal the unsigned sum modulo 256.
            sumValue += bytes[i];
        }
        return (byte) sumValue;
    }
}
