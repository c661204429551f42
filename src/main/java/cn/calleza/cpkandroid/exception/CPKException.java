/*
 * Checked exception that carries an optional string error code beside the message and cause;
 * getCode returns null when the constructor used sets no code.
 */
package cn.calleza.cpkandroid.exception;

public class CPKException extends Exception {

	private String code;
	private String message;
	public CPKException() {
	}

	public CPKException(String detailMessage) {
		this.message = detailMessage;
	}

	public CPKException(String detailMessage, String code) {
		super(detailMessage);
		this.code = code;
	}

	public CPKException(Throwable throwable) {
		super(throwable);
	}

	public CPKException(Throwable throwable, String code) {
		super(throwable);
		this.code = code;
	}

	public CPKException(String detailMessage, String code, Throwable throwable) {
		super(detailMessage, throwable);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
