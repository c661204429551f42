package com.veltatix.nopowerlock.http.converter;

/**
 * A reply whose code is not success; -999 means the login has expired.
 */
public class ResultException extends RuntimeException {

    private final String errMsg;
    private final int errCode;

    public ResultException(String errMsg, int errCode) {
        // errMsg is also the exception message, so getMessage and getErrMsg return the same text.
        super(errMsg);
        this.errMsg = errMsg;
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getErrCode() {
        return errCode;
    }
}
