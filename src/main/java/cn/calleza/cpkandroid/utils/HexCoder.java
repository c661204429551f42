/*
 * Turns a byte array into hex text by handing it to Tools.Bytes2Hex.
 */
package cn.calleza.cpkandroid.utils;

/**
 * 十六进制编码，由 Tools.Bytes2Hex 完成（小写，每字节两位）
 */
public class HexCoder {

	public static String encodeHexString(byte[] data) {
		return Tools.Bytes2Hex(data);
	}
}
