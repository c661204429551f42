/*
 * Encrypts commands to, and decrypts replies from, the strong-magnet lock. Each command is hex
 * text placed at the start of a 16-byte block, with the rest left zero, and is encrypted as a
 * single AES block. cipher reads deviceKey from BlueToothSingleUtil on every call, so that key
 * must be set before any frame is built or read. getEve and openLock append a token, which the
 * reply to getToken supplies.
 */
package com.veltatix.nopowerlock.utils;

import com.veltatix.nopowerlock.soft.HexCoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 强磁短距离蓝牙锁（lockType 3）的指令
 * 每帧16字节，AES-128/ECB 加密，密钥为 BlueToothSingleUtil.deviceKey（32位十六进制）
 * 明文：命令(1) + 方向(1, 01请求 02回复) + 长度(1) + 数据(长度) [+ token(4)]，其余补0
 * 06 取token：回复 0602 04 token；02 取电量：回复 020201 电量；05 开锁：回复 050201 结果（00为已打开）
 */
public class BlueToothStrongLockUtil {

    /**
     * Created lazily through double-checked locking; the instance holds no state of its own.
     */
    private static volatile BlueToothStrongLockUtil blueToothStrongLockUtil;

    public static BlueToothStrongLockUtil getInstance() {
        if (blueToothStrongLockUtil == null) {
            synchronized (BlueToothStrongLockUtil.class) {
                if (blueToothStrongLockUtil == null) {
                    blueToothStrongLockUtil = new BlueToothStrongLockUtil();
                }
            }
        }
        return blueToothStrongLockUtil;
    }

    /**
     * 获取token
     */
    public byte[] getToken() {
        // 06 01 01 01 is the command, the request direction, length 1 and data 01, followed by
        // twelve zero bytes.
        return encryptData("06010101");
    }

    /**
     * 获取电量
     */
    public byte[] getEve(String token) {
        // The token is appended as hex; a 4-byte token makes 8 bytes of plain text followed by 8
        // zero bytes.
        return encryptData("02010101" + token);
    }

    /**
     * 开锁
     */
    public byte[] openLock(String token) {
        return encryptData("05010101" + token);
    }

    /**
     * 解密锁的回复，返回明文十六进制；不是16字节的帧、密钥不对或不是回复时返回null
     */
    public String decryptData(byte[] bytes) {
        // AES without padding works on whole blocks and each reply is one block, so any other
        // length is rejected before decrypting.
        if (bytes == null || bytes.length != 16) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(bytes);
            // Byte 1 is the direction, and anything other than 02 is not a reply; this also
            // rejects most output decrypted with the wrong key.
            if (data[1] != 2) {
                return null;
            }
            return HexCoder.encodeHexString(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] encryptData(String command) {
        try {
            // The block has a fixed size, so a command longer than 16 bytes makes arraycopy throw
            // and the method return null.
            byte[] data = new byte[16];
            byte[] commandByte = HexCoder.decodeHex(command.toCharArray());
            System.arraycopy(commandByte, 0, data, 0, commandByte.length);
            return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Cipher cipher(int mode) throws Exception {
        // 32 hex characters decode to 16 bytes, giving AES-128; a key of a length that AES rejects
        // makes init throw, and the caller then returns null.
        byte[] key = HexCoder.decodeHex(BlueToothSingleUtil.getInstance().deviceKey.toCharArray());
        // With NoPadding, the 16-byte input encrypts to exactly 16 bytes.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
