/*
 * Singleton that turns error code strings into CPKException instances. The shared instance holds a
 * fixed map from hex code strings to symbolic names. getException looks up the name to use as the
 * message and keeps the original code on the exception. A caller holding a decimal return code can
 * convert it first with Tools.FormatErrorCode so that it matches the keys.
 */
package cn.calleza.cpkandroid.exception;

import cn.calleza.cpkandroid.utils.Tools;

import java.util.HashMap;

public class CPKExceptionFactory {
	private static final CPKExceptionFactory instance = new CPKExceptionFactory();
	/**
	 * Keys must match exactly: lowercase hex with a "0x" prefix and no leading zeros, so
	 * "0x1A00001" would miss.
	 */
	private final HashMap<String, String> errorCode;

	private CPKExceptionFactory() {
		errorCode = new HashMap<>();
		errorCode.put("0x1a00001", "INVALID_PARAMS");
		errorCode.put("0x1a00002", "DEV_NOT_OPEN");
		errorCode.put("0x1a00003", "DEV_NOT_LOAD");
		errorCode.put("0x1a00004", "KEY_ID_INVALID");
		errorCode.put("0x1a00005", "FILE_CREATE_FAIL");
		errorCode.put("0x1a00006", "BUFFER_TOO_SMALL");
		errorCode.put("0x1a00007", "CPK_DEV_OPEN_ERROR");
		errorCode.put("0x1a00008", "CPK_DEV_NOT_FOUND");
		errorCode.put("0x1a00009", "CPK_DEV_LOAD_ERROR");
		errorCode.put("0x1c00001", "ES_BUFFER_TOO_SMALL");
		errorCode.put("0x1c00002", "ES_URL_PARSED_FAILURE");
		errorCode.put("0x1c00003", "ES_SOCKET_CREATE_FAILURE");
		errorCode.put("0x1c00004", "ES_SOCKET_SEND_FAILURE");
		errorCode.put("0x1c00005", "ES_SOCKET_RECV_FAILURE");
		errorCode.put("0x1c00006", "ES_EXTRACT_KEYPAIR_FAILURE");
		errorCode.put("0x1388", "LICENSE_NOTREGIST_ERR(5000)"); // 没有注册License
		errorCode.put("0x1389", "LICENSE_APPID_ERR(5001)"); // 注册License与应用ID不匹配
		errorCode.put("0x138a", "LICENSE_FORMAT_ERR(5002)"); // 注册License格式不正确
		errorCode.put("0x138b", "LICENSE_EXPIRED_ERR(5003)"); // 注册License已过期
		errorCode.put("0x138c", "LICENSE_VERSION_ERR(5004)"); // 加解密SDK版本信息错误
	}

	public static CPKExceptionFactory getInstance() {
		return instance;
	}

	/**
		获取异常对象
	 * @param errorCode 错误码
	 */
	public CPKException getException(String errorCode) {
		String exceptionMsg = getExceptionMsg(errorCode);
		return new CPKException(exceptionMsg, errorCode);
	}

	private String getExceptionMsg(String errorCode) {
		String message = this.errorCode.get(errorCode);
		// An unknown code, or a null one (HashMap.get returns null), falls back to the generic
		// unknown-error message.
		return Tools.isEmpty(message) ? "未知错误" : message;
	}
}
