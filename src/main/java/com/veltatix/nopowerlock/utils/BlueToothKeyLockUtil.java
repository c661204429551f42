/*
 * Builds the hex-framed byte commands sent to a lock over Bluetooth and parses its replies, all
 * through one lazily created shared instance. Each builder assembles a hex string body, converts
 * it with hexStringToBytes, adds up its bytes as signed values and passes body and sum to
 * judgeCheckNumLength, which wraps them as 55AA + body + checksum + AA55; checkNumAnd recomputes
 * that same checksum on a received frame. Parsers turn a reply into lowercase hex with bytesToHex
 * and slice it at fixed offsets, two characters per byte. Some payloads are SM4-encrypted in ECB
 * mode through CPKAndroidApi with a caller-supplied hex key, and send80 stores firmware data on
 * the instance for later use by send81 and send82.
 */
package com.veltatix.nopowerlock.utils;

import android.text.TextUtils;

import cn.calleza.cpkandroid.CPKAndroidApi;
import cn.calleza.cpkandroid.algorithm.SM4Mode;

import com.veltatix.nopowerlock.bean.arg.BlueToothRecordArg;
import com.veltatix.nopowerlock.bean.arg.BlueToothSendWhereArg;
import com.veltatix.nopowerlock.bean.arg.KeyInfoArg;
import com.veltatix.nopowerlock.bean.vo.DownloadOfflineKey;
import com.veltatix.nopowerlock.bean.vo.HeartbeatInfoVo;
import com.veltatix.nopowerlock.bean.vo.HeartbeatVo;
import com.veltatix.nopowerlock.soft.HexCoder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发送Byte[]推送给锁
 */
public class BlueToothKeyLockUtil {

    /**
     * Declared volatile so that a thread passing the unsynchronized check in getInstance sees a
     * fully constructed object, not one still being built.
     */
    private static volatile BlueToothKeyLockUtil blueToothKeyLockUtil;

    /**
     * Uses double-checked locking. The outer check skips the lock once the instance exists. The
     * inner check stops two threads that both found null from each creating their own instance.
     */
    public static BlueToothKeyLockUtil getInstance() {
        if (blueToothKeyLockUtil == null) {
            synchronized (BlueToothKeyLockUtil.class) {
                if (blueToothKeyLockUtil == null) {
                    blueToothKeyLockUtil = new BlueToothKeyLockUtil();
                }
            }
        }
        return blueToothKeyLockUtil;
    }

    /**
     * Shared by obtainValue73, which formats times with it, and send78, which parses dates with
     * it. No zone is set, so both use the device's default time zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //固件升级数据，由send80保存，send81/send82使用
    public String fileValue = "";
    /**
     * Dot-separated decimal parts; send82 turns each part into one hex byte.
     */
    public String fileVersion = "";
    /**
     * Spliced into the send82 frame exactly as given, so it must already be hex text of the right
     * width.
     */
    public String fileCRC = "";
    /**
     * Written by send82 as an eight-digit, four-byte hex field.
     */
    public int fileLength = 0;

    /**
     * 校验checkNum是否正确：有效数据累加和 % 256 与checkNum比较
     */
    public boolean checkNumAnd(byte[] bytes) {
        // Anything of six bytes or fewer is rejected. This leaves the loop at least one byte
        // before the checksum position to add up.
        if (bytes.length <= 6) {
            return false;
        }
        try {
            int sumValue = 0;
            /**
             * 从下标2开始累加到checkNum之前，total为:累加和 % 256 值
             */
            for (int i = 2; i < bytes.length - 3;i++){
                sumValue += bytes[i];
            }
            // Bytes are summed as signed values, the same way the senders sum them. A sum of -3
            // gives -3 % 256 = -3, and (byte)-3 equals 0xFD, which is what judgeCheckNumLength
            // writes for that sum.
            int total = sumValue % 256;
            // Index length - 3 is the checksum byte, because every frame ends with the checksum
            // followed by the two-byte AA55 trailer.
            return bytes[(bytes.length - 3)] == (byte)total;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sixteen-byte IV handed to every SM4 call in this class, together with ECB mode.
     */
    private final byte[] SM4_IV = new byte[]{49, 50, 51, 52, 53, 54, 55, 56, 49, 50, 51, 52, 53, 54, 55, 56};

    /**
     * 向锁发送指令查询锁头类型和锁序号
     */
    public byte[] getLockCylinderInfo() {
        try {
            String commandHead = "01000103";
            String commandSecond = "02000005";
            String commandThree = "74";
            String commandFour = "00";
            //UTC时间
            String commandFive = Integer.toHexString((int)(System.currentTimeMillis()/1000));
            // The body is 01000103, then 0200, then length 0005, then command 74, the time and a
            // trailing 00. The length 0005 counts the command byte plus a four-byte time.
            // toHexString does not pad, and present-day epoch seconds already fill eight hex
            // digits.
            String command = commandHead + commandSecond + commandThree + commandFive + commandFour;
            byte[] commandByte = hexStringToBytes(command);
            // The checksum covers the whole body before framing. The trailing 00 is included but
            // adds nothing to the sum.
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            return judgeCheckNumLength(command,sumValue);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 获取锁序列号和锁头类型
     */
    public BlueToothSendWhereArg getLockCylinderInfoValue(byte[] byteArray) {
        try {
            // Hex index 22 is frame byte 11, the first byte after the command byte at byte 10
            // (after 55AA, 01000103, 0200 and the two-byte length). Hex 32..66 is bytes 16 to 32,
            // a 17-byte lock number that is kept as hex text.
            String hexData = bytesToHex(byteArray);
            //锁头类型
            String doorLockCode = hexData.substring(22, 24);
            //锁序号
            String lockNumber = hexData.substring(32, 66);
            return new BlueToothSendWhereArg(doorLockCode, lockNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, such as a reply too short for the slices, yields type 00 and an empty
        // number instead of null.
        return new BlueToothSendWhereArg("00", "");
    }

    /**
     * 获取apk合法性校验
     */
    public HeartbeatInfoVo getAPPCheck(byte[] byteArray) {
        try {
            String hexData = bytesToHex(byteArray);
            // Byte 32, at hex index 64, supplies both the key length in bytes and the version
            // text. It is a signed byte.
            byte length = byteArray[32];

            String version = hexData.substring(64, 64 + 2);
            // The key starts at byte 33. With a length of 16 it spans hex 66..98, the fixed
            // 16-byte data then spans 98..130, and the value runs from there to four bytes before
            // the end of the frame.
            String encryptKey = hexData.substring(64 + 2, 64 + 2 + length * 2);
            //固定16字节
            String encryptData = hexData.substring(64 + 2 + length * 2, 98 + length * 2);
            // allDataFormat rejoins version, key and data in the order they appear in the frame.
            String allDataFormat = version + encryptKey + encryptData;
            String encryptDataValue = hexData.substring(98 + length * 2, hexData.length() - 8);
            return new HeartbeatInfoVo(version, encryptKey, allDataFormat, encryptData, encryptDataValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null on any failure, unlike the parsers that return placeholder objects.
        return null;
    }

    /**
     * 发送apk合法性校验
     * 01000103 0100 + 长度(4) + 2001 + keyEncrypt + 00
     */
    public byte[] sendAPPCheck(String keyEncrypt) {

        try {
            String commandHead = "01000103";
            String commandSecond = "0100";
            String uuidLength = "2001";
            // The length counts the key bytes plus the two bytes of 2001. A 64-character key gives
            // 32 + 2 = 34, which is hex 22 and is padded to 0022.
            int newLengthInt = keyEncrypt.length() / 2 + 2;
            String newLengthString = Integer.toHexString(newLengthInt);

            // Left-pads the length field to four hex digits; a value that already has four digits
            // falls through unchanged.
            switch (newLengthString.length()) {
                case 1:
                    newLengthString = "000" + newLengthString;
                    break;
                case 2:
                    newLengthString = "00" + newLengthString;
                    break;
                case 3:
                    newLengthString = "0" + newLengthString;
                    break;
            }
            // This frame has no command byte. Its layout is 01000103, then 0100, then the length,
            // then 2001, the key and a trailing 00.
            String combinedDataAndNewLength = commandHead + commandSecond + newLengthString + uuidLength + keyEncrypt;
            String commandFinal = combinedDataAndNewLength + "00";
            byte[] commandArray = hexStringToBytes(commandFinal);
            int sumValue = 0;
            for (byte b : commandArray) {
                sumValue += b;
            }
            sumValue = sumValue % 256;
            return judgeCheckNumLength(commandFinal, sumValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 拼接帧头、checkNum和帧尾
     * checkNum累加和为负值时加256，取最后一个字节
     */
    public byte[] judgeCheckNumLength(String cmd, int checkNumValue) {
        // A negative sum from signed bytes, such as -3, becomes 253, hex fd. A one-digit value
        // such as 5 is padded to 05. For inputs in -255..255, as produced by sum % 256, the
        // checksum therefore always fills exactly one byte.
        String checkNum = Integer.toHexString(checkNumValue<0?checkNumValue+256:checkNumValue);
        String commandFinal;
        if(checkNum.length() == 1){
            commandFinal = "55AA" + cmd + "0"+checkNum + "AA55";
        }else{
            commandFinal = "55AA" + cmd + checkNum + "AA55";
        }
        // The string may mix upper and lower case; hexStringToBytes upper-cases it before
        // decoding.
        return hexStringToBytes(commandFinal);
    }

    /**
     * 字节数组转为16进制字符串
     */
    public String bytesToHex(byte[] bytes) {
        // b & 0xFF turns a signed byte such as -1 into 255, so toHexString yields ff rather than
        // ffffffff. Values below 16 get a leading 0, so each byte becomes exactly two characters.
        // The parsers' offsets depend on that.
        StringBuilder stringBuffer = new StringBuilder("");
        for (byte b : bytes) {
            //不足两位时补0
            String temp = Integer.toHexString(b & 0xFF);
            if (temp.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }


    /**
     * 16进制字符串转为字节数组
     */
    public byte[] hexStringToBytes(String paramString) {
        // Null or empty input gives null. An odd-length string loses its last character because
        // len rounds down.
        if (paramString == null || paramString.equals("")) {
            return null;
        } else {
            // Upper-casing lets lowercase digits match the uppercase lookup string in charToByte.
            paramString = paramString.toUpperCase();
            int len = paramString.length() / 2;
            char[] chars = paramString.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                int j = i * 2;
                //高4位与低4位按位或合并
                bytes[i] = (byte) ((charToByte(chars[j]) << 4) | charToByte(chars[j + 1]));
            }
            return bytes;
        }
    }

    /**
     * 查找指定字符 在 字符串中的索引
     */
    private static byte charToByte(char c) {
        // indexOf gives the nibble value 0..15 for a hex digit and -1 for any other character.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * APP:发送60指令
     * 生成byte[],发送给锁处理
     */
    public byte[] send60() {
        try {
            String commandHead = "01000103";
            // Length 0006 counts command 60, the 01 byte and the four-byte time.
            String commandSecond = "02000006";
            String commandThree = "60";
            String commandFour = "00";

            String commandFifth = "01";

            String tempCommand = Integer.toHexString((int)(System.currentTimeMillis()/1000));
            String command = commandHead + commandSecond +commandThree + commandFifth +tempCommand + commandFour;
            byte[] commandByte = hexStringToBytes(command);
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            return judgeCheckNumLength(command,sumValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * APP:发送给锁对时
     * 0100 0103 0200 0005 70	commandFifth
     */
    public byte[] send70() {
        try {
            String commandHead = "01000103";
            // Length 0005 counts command 70 plus the four-byte time.
            String commandSecond = "02000005";
            String commandThree = "70";
            String commandFour = "00";
            //UTC时间
            String commandFif = Integer.toHexString((int)(System.currentTimeMillis()/1000));

            String command = commandHead + commandSecond + commandThree + commandFif + commandFour;
            byte[] commandByte = hexStringToBytes(command);
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            return judgeCheckNumLength(command,sumValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the same command 70 with the user id's bytes, in the platform default charset,
     * appended after the time. The length is the id's byte count + 5, so an id of abc gives 3 + 5
     * = 8, written as 0008.
     */
    public byte[] send70WithUser(String userId) {
        try {
            String commandHead = "01000103";
            String commandSecond = "0200";
            String commandThree = "70";
            String commandFour = "00";
            //UTC时间
            String time = Integer.toHexString((int)(System.currentTimeMillis()/1000));
            String datahex = bytesToHex(userId.getBytes());
            int length = datahex.length()/2 + 5;
            String hexLength = Integer.toHexString(length);
            switch (hexLength.length()){
                case 1:
                    hexLength="000"+hexLength;
                    break;
                case 2:
                    hexLength="00"+hexLength;
                    break;
                case 3:
                    hexLength="0"+hexLength;
                    break;
            }

            // Order: 0200, computed length, command 70, time, id bytes, then 00.
            String command = commandHead + commandSecond + hexLength+commandThree + time + datahex + commandFour;
            byte[] commandByte = hexStringToBytes(command);
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            return judgeCheckNumLength(command,sumValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 锁端回复70 返回锁头类型、锁序号和版本信息
     */
    public KeyInfoArg obtainValue70(byte[] byteArray) {
        // Reads byte 11 and the 17-byte id at the same offsets as getLockCylinderInfoValue. It
        // then reads bytes 33 to 37: one hardware version byte and four software version bytes.
        try {
            String hexData = bytesToHex(byteArray);
            String consult = hexData.substring(22, 24);
            String keyIdHex = hexData.substring(32, 66);
            String hardwareHex = hexData.substring(66, 68);
            String software1Hex = hexData.substring(68, 70);
            String software2Hex = hexData.substring(70, 72);
            String software3Hex = hexData.substring(72, 74);
            String software4Hex = hexData.substring(74, 76);
            // Each version byte becomes its unsigned decimal value, so hex 0a gives 10.
            String hardwareDigits = "" + Integer.valueOf(hardwareHex, 16);
            String ver1 = "" + Integer.valueOf(software1Hex, 16);
            String ver2 = "" + Integer.valueOf(software2Hex, 16);
            String ver3 = "" + Integer.valueOf(software3Hex, 16);
            String ver4 = "" + Integer.valueOf(software4Hex, 16);

            //"V"加上各位数字之间以"."分隔
            String hardwareVersion = "V";
            // Each decimal digit of the hardware byte becomes one dotted part. 0x15 = 21 gives
            // V2.1, and 0x05 gives V5.
            for (int i = 0; i < hardwareDigits.length(); i++) {
                if (i == hardwareDigits.length() - 1) {
                    hardwareVersion += hardwareDigits.substring(i);
                } else {
                    hardwareVersion += hardwareDigits.substring(i, i + 1) + ".";
                }
            }

            // Software bytes 01 02 0a 04 give 1.2.10.4.
            String softwareVersion = ver1 + "." + ver2 + "." + ver3 + "." + ver4;
            return new KeyInfoArg(consult, keyIdHex, softwareVersion, hardwareVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a short reply or an unparsable slice, returns placeholder values
        // instead of null.
        return new KeyInfoArg("00", "", "", "");
    }

    /**
     * 返回开关锁结果
     */
    public byte[] send72(String status) {
        try {
            String commandHead = "01000103";
            String commandSecond = "0200";
            String commandThree = "72";
            String commandFifth = "00";
            //时间
            String time = Integer.toHexString((int)(System.currentTimeMillis()/1000));

            // status is hex text spliced in as given. The length is its byte count + 5 for command
            // 72 and the time, so status 01 gives 6, written as 0006.
            int length = status.length()/2 + 5;
            String hexLength = Integer.toHexString(length);
            switch (hexLength.length()){
                case 1:
                    hexLength="000"+hexLength;
                    break;
                case 2:
                    hexLength="00"+hexLength;
                    break;
                case 3:
                    hexLength="0"+hexLength;
                    break;
            }

            String command = commandHead + commandSecond + hexLength+commandThree + time + status + commandFifth;
            byte[] commandByte = hexStringToBytes(command);
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            return judgeCheckNumLength(command,sumValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * APP:发送75指令
     * 生成byte[],发送给锁处理
     * 0100 0103 0200 0005 75
     */
    public byte[] send75() {
        try {
            String commandHead = "01000103";
            // Length 0005 counts command 75 plus the four-byte time.
            String commandSecond = "02000005";
            String commandThree = "75";
            String commandFifth = "00";

            String tempCommand = Integer.toHexString((int)(System.currentTimeMillis()/1000));
            String command = commandHead + commandSecond + commandThree +tempCommand+ commandFifth;
            byte[] commandByte = hexStringToBytes(command);
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            return judgeCheckNumLength(command,sumValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 锁端返回APP:75指令结果
     * byteArray[16]、byteArray[17]均为15时成功
     */
    public HeartbeatVo obtainValue75(byte[] byteArray) {
        try {
            // Indices count from the 55AA start, and 15 is 0x0F. Bytes 18 and 19 are returned in
            // both outcomes; the second becomes the decimal text of the signed byte.
            if (byteArray[16] == 15 && byteArray[17] == 15) {
                return new HeartbeatVo(true,byteArray[18],""+byteArray[19]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only an exception inside the try, such as a reply shorter than 18 bytes, produces
            // the false result with zeroed values.
            return new HeartbeatVo(false,(byte)0,"");
        }
        return new HeartbeatVo(false,byteArray[18],""+byteArray[19]);
    }

    /**
     * 基础传输:
     * commandFour：0006(无sequenceNo)、0007(有sequenceNo)
     * commandFifth：21
     */
    public byte[] send21(String sequenceNo, String result) {
        try {
            String commandHead = "01000103";
            String commandSecond = "0100";
            String commandThree = "00";
            String commandFour;
            String commandFifth = "21";
            String commandSixth = "00";
            String commandOther;
            // TextUtils.isEmpty treats null and empty the same, so either case leaves out the
            // sequence byte and uses length 0006.
            if(TextUtils.isEmpty(sequenceNo)){
                commandFour = "0006";
                commandOther = "";
            }else {
                // The extra sequence byte raises the length to 0007, so sequenceNo is expected to
                // be two hex digits.
                commandFour = "0007";
                commandOther = sequenceNo;
            }
            String time = Integer.toHexString((int)(System.currentTimeMillis()/1000));
            // Data order is 21, result, time, optional sequence number, then 00. Length 0006
            // counts 21, result and time, which implies a one-byte result.
            String command = commandHead + commandSecond + commandThree + commandFour + commandFifth + result +time+ commandOther+commandSixth;
            byte[] commandByte = hexStringToBytes(command);
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            return judgeCheckNumLength(command,sumValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 锁端返回APP:解密协商结果
     */
    public BlueToothSendWhereArg consultResult(byte[] byteArray, String encryptKey) {
        try {
            String hexData = bytesToHex(byteArray);
            //加密数据hex
            String encryptDataValue = hexData.substring(20, hexData.length() - 8);

            // The key arrives as hex text and is decoded to bytes; decryption uses SM4 in ECB mode
            // with the class IV.
            String updateData = bytesToHex(CPKAndroidApi.getInstance().decryptDataSM4(SM4Mode.ECB, HexCoder.decodeHex(encryptKey.toCharArray()), SM4_IV,HexCoder.decodeHex(encryptDataValue.toCharArray())));
            // Byte 0 of the plaintext is the direction and byte 5 (hex 10..12) is the result. Only
            // direction 33 carries a device id, bytes 6 to 22, decoded as text in the platform
            // charset.
            String direct = updateData.substring(0, 2);
            //结果
            String result = updateData.substring(10, 12);
            String deviceId = "";
            if("33".equals(direct)){
                byte[] deviceIdBytes = HexCoder.decodeHex(updateData.substring(12, 46).toCharArray()); //toCharArray将字符串转换成字符数组
                deviceId = new String(deviceIdBytes);
            }
            return new BlueToothSendWhereArg(direct,result, deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on any failure, such as bad hex or a plaintext too short for the slices.
        return null;
    }

    /**
     * APP:协商答复
     * direct + result + 时间 + 校验位，SM4加密后发送给锁
     */
    public byte[] appConsultResult(String encryptKey,String result,String direct) {
        try {
            String commandHead = "01000103";
            String commandSecond = "0101";
            String commandFifth = Integer.toHexString((int)(System.currentTimeMillis()/1000));
            //加密数据
            String commandAll = direct + result + commandFifth;
            // The inner checksum covers only direct, result and time, and is normalised to one
            // byte the same way judgeCheckNumLength does it. It is appended before encryption, so
            // it travels inside the ciphertext.
            byte[] commandAllByte =hexStringToBytes(commandAll);
            int sumValue = 0;
            for (byte b:commandAllByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            String judgeSingleSixteen = Integer.toHexString(sumValue<0?sumValue+256:sumValue);

            String checkNum = judgeSingleSixteen;
            if(judgeSingleSixteen.length()==1){
                checkNum = "0"+judgeSingleSixteen;
            }
            commandAll = commandAll + checkNum;

            //加密
            byte[] data = HexCoder.decodeHex(commandAll.toCharArray());
            byte[] updateData = CPKAndroidApi.getInstance().encryptDataSM4(SM4Mode.ECB, HexCoder.decodeHex(encryptKey.toCharArray()), SM4_IV,data);
            String allStringData = bytesToHex(updateData);

            //加密数据长度
            int newLengthInt = allStringData.length() / 2;
            String newLengthString = Integer.toHexString(newLengthInt);
            switch (newLengthString.length()) {
                case 1:
                    newLengthString = "000" + newLengthString;
                    break;
                case 2:
                    newLengthString = "00" + newLengthString;
                    break;
                case 3:
                    newLengthString = "0" + newLengthString;
                    break;
            }
            // Outer frame: 01000103, then 0101, then the length, the ciphertext and 00. Its own
            // checksum is taken over these bytes, ciphertext included, and added by
            // judgeCheckNumLength.
            allStringData = commandHead + commandSecond + newLengthString + allStringData + "00";
            byte[] allStringDataByte =hexStringToBytes(allStringData);
            int sumLength =0;
            for (byte b:allStringDataByte){
                sumLength += b;
            }
            int checkSum = sumLength % 256;
            return judgeCheckNumLength(allStringData,checkSum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the same reply as appConsultResult, except that the bytes after the leading 01 come
     * from headerHex. headerHex 0001 reproduces appConsultResult's 010001030101 prefix exactly.
     * Other values change the header and the checksum, but not the encrypted part.
     */
    public byte[] appConsultResultEchoHeader(String encryptKey,String result,String direct,String headerHex) {
        try {
            String commandHead = "01"+headerHex;
            String commandSecond = "030101";
            String commandFifth = Integer.toHexString((int)(System.currentTimeMillis()/1000));
            //加密数据
            String commandAll = direct + result + commandFifth;
            byte[] commandAllByte =hexStringToBytes(commandAll);
            int sumValue = 0;
            for (byte b:commandAllByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            String judgeSingleSixteen = Integer.toHexString(sumValue<0?sumValue+256:sumValue);

            String checkNum = judgeSingleSixteen;
            if(judgeSingleSixteen.length()==1){
                checkNum = "0"+judgeSingleSixteen;
            }
            commandAll = commandAll + checkNum;

            //加密
            byte[] data = HexCoder.decodeHex(commandAll.toCharArray());
            byte[] updateData = CPKAndroidApi.getInstance().encryptDataSM4(SM4Mode.ECB, HexCoder.decodeHex(encryptKey.toCharArray()), SM4_IV,data);
            String allStringData = bytesToHex(updateData);

            //加密数据长度
            int newLengthInt = allStringData.length() / 2;
            String newLengthString = Integer.toHexString(newLengthInt);
            switch (newLengthString.length()) {
                case 1:
                    newLengthString = "000" + newLengthString;
                    break;
                case 2:
                    newLengthString = "00" + newLengthString;
                    break;
                case 3:
                    newLengthString = "0" + newLengthString;
                    break;
            }
            allStringData = commandHead + commandSecond + newLengthString + allStringData + "00";
            byte[] allStringDataByte =hexStringToBytes(allStringData);
            int sumLength =0;
            for (byte b:allStringDataByte){
                sumLength += b;
            }
            int checkSum = sumLength % 256;
            return judgeCheckNumLength(allStringData,checkSum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读锁端日志内容
     * 0100 0103 0200 0005  73
     */
    public byte[] send73() {
        try {
            String commandHead = "01000103";
            String commandSecond = "02000005";
            String commandThree = "73";
            String commandFifth = "00";
            String tempCommand = Integer.toHexString((int)(System.currentTimeMillis()/1000));
            // Length 0005 counts command 73 plus the four-byte time.
            String command = commandHead + commandSecond + commandThree +tempCommand + commandFifth;
            byte[] commandByte =hexStringToBytes(command);
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            return judgeCheckNumLength(command,sumValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public void send77() {
    }


    public void obtainValue77(byte[] byteArray) {
    }

    /**
     *
     * 锁返回APP:返回日志
     */
    public BlueToothRecordArg obtainValue73(byte[] byteArray) {
        try {
            // A time field of all zeros stays as raw hex text; any other value is formatted as a
            // local date string.
            String judgeType = "00000000";
            String lockId;
            String keyId;

            // Field layout: byte 11 is the status, bytes 12 to 15 the time, byte 16 the lock
            // state, bytes 17 to 33 the lock id and bytes 34 to 50 the key id. The user id runs to
            // four bytes before the end.
            String hexData = bytesToHex(byteArray);
            String isOk = hexData.substring(22, 24);
            String time = hexData.substring(24,32);
            String lockState = hexData.substring(32,34);
            //锁ID
            String lockIdHex = hexData.substring(34,68);
            //钥匙ID
            String keyIdHex = hexData.substring(68,102);
            //用户ID
            String userIdHex = hexData.substring(102,hexData.length()-8);

            if(!judgeType.equals(time)){
                // The time field is read as hex epoch seconds and multiplied by 1000 for Date. For
                // example 00000e10 is 3600 seconds, or 3,600,000 ms.
                long epochSeconds = Long.valueOf(time, 16);
                long newTime = epochSeconds * 1000L;
                Date showTime = new Date(newTime);
                String nowTime = simpleDateFormat.format(showTime);
                time = nowTime;
            }

            String emptyLockIdHex = "0000000000000000000000000000000000";
            // An all-zero 17-byte id keeps its 34 zero characters instead of being decoded into
            // NUL characters.
            if(emptyLockIdHex.equals(lockIdHex)){
                lockId = "0000000000000000000000000000000000";
            }else {
                byte[] asciiBytes = HexCoder.decodeHex(lockIdHex.toCharArray());
                lockId = new String(asciiBytes);
            }
            String emptyKeyIdHex = "0000000000000000000000000000000000";
            if(emptyKeyIdHex.equals(keyIdHex)){
                keyId = "0000000000000000000000000000000000";
            }else {
                byte[] asciiBytes = HexCoder.decodeHex(keyIdHex.toCharArray());
                keyId = new String(asciiBytes);
            }
            // The user id has no zero check and is always decoded as text in the platform charset.
            byte[] asciiBytes = HexCoder.decodeHex(userIdHex.toCharArray());
            String userId = new String(asciiBytes);
            return new BlueToothRecordArg(isOk,time,lockState, lockId, keyId,userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placeholder record with all-zero ids, returned on any parsing failure.
        return new BlueToothRecordArg("00","","00", "0000000000000000000000000000000000", "0000000000000000000000000000000000","");
    }
    /**
     * 发送配置信息
     */
    public byte[] send61() {
        // This call sits outside the try, so an exception it throws reaches the caller instead of
        // producing null.
        String configType = BlueToothValueUtils.getInst().getConfigType();
        try {
            String commandHead = "01000103";
            String commandSecond = "0200";
            String commandThree = "00";
            String commandFour = "0006";
            //UTC时间
            String commandFifth = Integer.toHexString((int)(System.currentTimeMillis()/1000));
            String commandSixth = "00";
            // Length 0006 counts 61, the four-byte time and configType, so configType is expected
            // to be one hex byte.
            String command = commandHead + commandSecond + commandThree + commandFour + "61"+commandFifth + configType + commandSixth;
            byte[] commandByte =hexStringToBytes(command);
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            return judgeCheckNumLength(command,sumValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 锁端返回APP:61指令结果，byteArray[11]为1时返回true
     */
    public boolean obtainValue61(byte[] byteArray) {
        // Byte 11 is the first data byte after the command byte. With no try here, a reply shorter
        // than 12 bytes throws ArrayIndexOutOfBoundsException.
        return byteArray[11] == 1;
    }

    public byte[] send62(String typeCode, String datahex) {
        try {
            String commandHead = "01000103";
            String commandSecond = "0200";
            String commandThree = "6201";
            String commandFifth = "00";
            // The length is the data bytes + 3, for 62, 01 and the typeCode byte. Four data bytes
            // give 7, written as 0007.
            int length = datahex.length()/2 + 3;
            String hexLength = Integer.toHexString(length);
            switch (hexLength.length()){
                case 1:
                    hexLength="000"+hexLength;
                    break;
                case 2:
                    hexLength="00"+hexLength;
                    break;
                case 3:
                    hexLength="0"+hexLength;
                    break;
            }

            String command = commandHead + commandSecond + hexLength + commandThree + typeCode + datahex + commandFifth;
            byte[] commandByte = hexStringToBytes(command);
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            return judgeCheckNumLength(command,sumValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public byte[] send63(String typeCode, String datahex) {
        try {
            String commandHead = "01000103";
            // Fixed length 0007 counts 63, the four-byte time and two more bytes, so typeCode and
            // datahex together are expected to be two bytes.
            String commandSecond = "02000007";
            String commandThree = "63";
            String commandFifth = "00";
            String time = Integer.toHexString((int)(System.currentTimeMillis()/1000));
            // typeCode comes before the time here, whereas send62 has no time at all.
            String command = commandHead + commandSecond + commandThree + typeCode + time + datahex + commandFifth;
            byte[] commandByte = hexStringToBytes(command);
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            return judgeCheckNumLength(command,sumValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 下发离线钥匙：锁编码 + 开始时间 + 结束时间 + 00FF20 + userName + 交换后的密钥 + key，SM4加密后发送
     */
    public byte[] send78(DownloadOfflineKey key, String encryptKey, String userName, byte[] mKey) {
        try {
            String lockCode = key.getLockCode();
            String keyValue = key.getKey();
            String startDate = key.getStartDate();
            String endDate = key.getEndDate();
            // The lock code's bytes in the platform charset, as hex. The same hex, turned back
            // into bytes, is also the second argument to exchangeMKey.
            String lockCodeHex = HexCoder.encodeHexString(lockCode.getBytes());
            //时间为空时用00000000
            String startTime = startDate != null && !TextUtils.isEmpty(startDate)
                    ? Integer.toHexString((int)(simpleDateFormat.parse(startDate).getTime()/1000)) : "00000000";
            // Dates are parsed with the shared yyyy-MM-dd HH:mm:ss format in the device time zone.
            // A parse failure jumps to the catch, so the method returns null.
            String endTime = endDate != null && !TextUtils.isEmpty(endDate)
                    ? Integer.toHexString((int)(simpleDateFormat.parse(endDate).getTime()/1000)) : "00000000";
            // Plaintext order is lock code, start, end, the fixed 00FF20, user name hex, exchanged
            // key hex and the key value. A one-byte checksum over all of these is added next.
            String commandAll = lockCodeHex + startTime + endTime + "00FF20"
                    + new String(bytesToHex(userName.getBytes()).getBytes())
                    + bytesToHex(CPKAndroidApi.getInstance().exchangeMKey(mKey, hexStringToBytes(lockCodeHex))) + keyValue;
            byte[] commandAllByte = hexStringToBytes(commandAll);
            int sumValue = 0;
            for (byte b:commandAllByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            String judgeSingleSixteen = Integer.toHexString(sumValue<0?sumValue+256:sumValue);
            String checkNum = judgeSingleSixteen;
            if(judgeSingleSixteen.length()==1){
                checkNum = "0"+judgeSingleSixteen;
            }
            commandAll = commandAll + checkNum;

            //加密
            byte[] updateData = CPKAndroidApi.getInstance().encryptDataSM4(SM4Mode.ECB, HexCoder.decodeHex(encryptKey.toCharArray()), SM4_IV, HexCoder.decodeHex(commandAll.toCharArray()));

            //加密数据+1长度(指令字节)
            String newLengthString = Integer.toHexString(updateData.length + 1);
            switch (newLengthString.length()) {
                case 1:
                    newLengthString = "000" + newLengthString;
                    break;
                case 2:
                    newLengthString = "00" + newLengthString;
                    break;
                case 3:
                    newLengthString = "0" + newLengthString;
                    break;
            }
            // The length is the ciphertext bytes + 1 for command byte 78, so a 48-byte ciphertext
            // gives 49, written as 0031. The frame is 01000103, then 0201, then the length, 78,
            // the ciphertext and 00.
            String allStringData = "010001030201" + newLengthString + "78" + bytesToHex(updateData) + "00";
            byte[] allStringDataByte = hexStringToBytes(allStringData);
            int sumLength = 0;
            for (byte b:allStringDataByte){
                sumLength += b;
            }
            // sumLength % 256 may be negative; judgeCheckNumLength adds 256 in that case.
            return judgeCheckNumLength(allStringData, sumLength % 256);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 锁端返回APP:78指令结果，解密后首字节为01时成功
     */
    public boolean obtainValue78(byte[] byteArray, String encryptKey) {
        boolean success;
        try {
            String hexData = bytesToHex(byteArray);
            // Hex index 22 is byte 11, just after the command byte. The reply is decrypted with
            // the same key, mode and IV as send78 used.
            String encryptDataValue = hexData.substring(22, hexData.length() - 8);
            String updateData = bytesToHex(CPKAndroidApi.getInstance().decryptDataSM4(SM4Mode.ECB, HexCoder.decodeHex(encryptKey.toCharArray()), SM4_IV, HexCoder.decodeHex(encryptDataValue.toCharArray())));
            // Only a first plaintext byte of 01 counts as success. Any exception also returns
            // false.
            success = "01".equals(updateData.substring(0, 2));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return success;
    }

    /**
     * Built the same way as send78, but with lockCodeHex already supplied as hex. Fixed hex
     * segments stand in for the dates and also appear around keyValue, and the command byte is 7B.
     */
    public byte[] send79(String keyValue, String lockCodeHex, String encryptKey, String userName, byte[] mKey) {
        try {
            String commandAll = lockCodeHex + "608a287320" + new String(bytesToHex(userName.getBytes()).getBytes())
                    + bytesToHex(CPKAndroidApi.getInstance().exchangeMKey(mKey, hexStringToBytes(lockCodeHex)))
                    + "bf61bda85586e891b96fd6a252a0baca4de40662820042403e811ebae22f4fdb3b026b84984f2786cbc618b18143a697748d5d19c870275a32fdda325c2e64ca"
                    + keyValue + "60b5a9f3";
            byte[] commandAllByte = hexStringToBytes(commandAll);
            int sumValue = 0;
            for (byte b:commandAllByte){
                sumValue += b;
            }
            sumValue = sumValue % 256;
            String judgeSingleSixteen = Integer.toHexString(sumValue<0?sumValue+256:sumValue);
            String checkNum = judgeSingleSixteen;
            if(judgeSingleSixteen.length()==1){
                checkNum = "0"+judgeSingleSixteen;
            }
            commandAll = commandAll + checkNum;

            //加密
            byte[] updateData = CPKAndroidApi.getInstance().encryptDataSM4(SM4Mode.ECB, HexCoder.decodeHex(encryptKey.toCharArray()), SM4_IV, HexCoder.decodeHex(commandAll.toCharArray()));

            //加密数据+1长度(指令字节)
            String newLengthString = Integer.toHexString(updateData.length + 1);
            switch (newLengthString.length()) {
                case 1:
                    newLengthString = "000" + newLengthString;
                    break;
                case 2:
                    newLengthString = "00" + newLengthString;
                    break;
                case 3:
                    newLengthString = "0" + newLengthString;
                    break;
            }
            // Length rule as in send78: ciphertext bytes + 1 for the 7B command byte.
            String allStringData = "010001030201" + newLengthString + "7B" + bytesToHex(updateData) + "00";
            byte[] allStringDataByte = hexStringToBytes(allStringData);
            int sumLength = 0;
            for (byte b:allStringDataByte){
                sumLength += b;
            }
            return judgeCheckNumLength(allStringData, sumLength % 256);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 开始固件升级：保存升级数据，发送80指令
     */
    public byte[] send80(String fileValue, String fileVersion, int fileLength, String fileCRC) {
        // Stored on the shared instance for send81 and send82, so send80 must run before them. A
        // later call replaces the data that an upgrade in progress reads.
        this.fileValue = fileValue;
        this.fileVersion = fileVersion;
        this.fileLength = fileLength;
        this.fileCRC = fileCRC;
        try {
            // Fixed body: 0200, then length 0001 (command 80 only), then 80 and 00.
            String command = "01000103020000018000";
            byte[] commandByte = hexStringToBytes(command);
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            return judgeCheckNumLength(command, sumValue % 256);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按锁请求的偏移发送升级数据包，每包最多128字节；偏移超出数据时发送82
     */
    public byte[] send81(String offset) {
        try {
            // offset is a hex byte offset, and doubling it indexes hex characters. For example
            // 00000080 is 128 bytes, so character 256.
            int start = Integer.valueOf(offset, 16).intValue() * 2;
            // Once the requested offset reaches or passes the end of fileValue, the end-of-upgrade
            // frame from send82 is returned instead of a data packet.
            if (start >= fileValue.length()) {
                return send82();
            }
            // 256 hex characters is 128 bytes. The last packet takes whatever is left, which may
            // be shorter.
            int end = start + 256;
            String datahex;
            if (end > fileValue.length()) {
                datahex = fileValue.substring(start, fileValue.length());
            } else {
                datahex = fileValue.substring(start, end);
            }
            // The length counts 81 plus four bytes for the offset, so offset is expected as eight
            // hex digits. A full packet gives 128 + 5 = 133, written as 0085.
            int length = datahex.length()/2 + 5;
            String hexLength = Integer.toHexString(length);
            switch (hexLength.length()){
                case 1:
                    hexLength="000"+hexLength;
                    break;
                case 2:
                    hexLength="00"+hexLength;
                    break;
                case 3:
                    hexLength="0"+hexLength;
                    break;
            }
            // offset is echoed back exactly as received, ahead of the data.
            String command = "010001030200" + hexLength + "81" + offset + datahex + "00";
            byte[] commandByte = hexStringToBytes(command);
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            return judgeCheckNumLength(command, sumValue % 256);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 升级数据发送完毕：版本 + 文件长度 + CRC
     */
    public byte[] send82() {
        try {
            String versionHex = "";
            // Each dotted part becomes one zero-padded hex byte, so 1.2.10 gives 01020a.
            String[] versionParts = fileVersion.split("\\.");
            for (String part : versionParts) {
                String partHex = Integer.toHexString(Integer.valueOf(part));
                if (partHex.length() <= 1) {
                    versionHex = versionHex + "0" + partHex;
                } else {
                    versionHex = versionHex + partHex;
                }
            }
            // Zero-padded to eight hex digits, or four bytes. For example 70000 = 0x11170 becomes
            // 00011170.
            String lengthHex = Integer.toHexString(fileLength);
            switch (lengthHex.length()) {
                case 1:
                    lengthHex = "0000000" + lengthHex;
                    break;
                case 2:
                    lengthHex = "000000" + lengthHex;
                    break;
                case 3:
                    lengthHex = "00000" + lengthHex;
                    break;
                case 4:
                    lengthHex = "0000" + lengthHex;
                    break;
                case 5:
                    lengthHex = "000" + lengthHex;
                    break;
                case 6:
                    lengthHex = "00" + lengthHex;
                    break;
                default:
                    break;
            }
            // Fixed length 000B = 11 counts 82 and the four-byte length, which leaves six bytes
            // for versionHex and fileCRC together.
            String command = "010001030200000B82" + versionHex + lengthHex + fileCRC + "00";
            byte[] commandByte = hexStringToBytes(command);
            int sumValue = 0;
            for (byte b:commandByte){
                sumValue += b;
            }
            return judgeCheckNumLength(command, sumValue % 256);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * CRC16，多项式0x8005，初值0，高位在前
     */
    public static String CRC16_8005(byte[] bytes) {
        // Non-reflected CRC-16 with polynomial 0x8005 and an initial value of zero, processing
        // each byte from its most significant bit. The hex result is not zero-padded, so a CRC
        // below 0x1000 has fewer than four digits.
        int crc = 0;
        for (byte b : bytes) {
            for (int bit = 0; bit < 8; bit++) {
                // b & 0xffff keeps the byte's low eight bits in place after sign extension.
                // Shifting by 7 - bit reads bit 7 first and bit 0 last.
                int dataBit = (((b & 0xffff) >> (7 - bit)) & 1) == 1 ? 1 : 0;
                int crcBit = ((crc >> 15) & 1) == 1 ? 1 : 0;
                // crc is an int, so bits pushed above bit 15 remain. They never affect crcBit,
                // which reads bit 15 only, and the final mask removes them.
                crc <<= 1;
                if ((dataBit ^ crcBit) != 0) {
                    crc ^= 0x8005;
                }
            }
        }
        // Example: the single byte 01 leaves crc at 0 for seven bits, then the last bit XORs in
        // 0x8005, so the result is 8005. The ^ 0 is a final XOR with zero and leaves the value
        // unchanged.
        return Integer.toHexString((crc & 0xffff) ^ 0);
    }
}
