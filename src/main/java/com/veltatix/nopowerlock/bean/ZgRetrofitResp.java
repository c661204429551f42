/*
 * Abstract RxJava observer that unwraps a ZgBaseResponse: code 0 sends the data to onSuccess, and
 * any other code sends the message, code and data to the three-argument onError. Subclasses must
 * implement onSuccess.
 */
package com.veltatix.nopowerlock.bean;

import com.veltatix.nopowerlock.http.converter.ResultException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class ZgRetrofitResp<T> implements Observer<ZgBaseResponse<T>> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Timeouts and refused connections get fixed Chinese messages with code 0; a
        // ResultException keeps its own message and code.
        if (e instanceof SocketTimeoutException) {
            onError("请求超时", 0, null);
        } else if (e instanceof ConnectException) {
            onError("请检查网络是否正常连接", 0, null);
        } else if (e instanceof ResultException) {
            ResultException resultException = (ResultException) e;
            onError(resultException.getErrMsg(), resultException.getErrCode(), null);
        } else {
            onError(e.getMessage(), 0, null);
        }
    }


    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(ZgBaseResponse<T> tZgBaseResponse) {
        if (tZgBaseResponse.isOk()) {
            onSuccess(tZgBaseResponse.getData());
        } else {
            onError(tZgBaseResponse.getMessage(), tZgBaseResponse.getCode().intValue(), tZgBaseResponse.getData());
        }
    }

    protected abstract void onSuccess(T data);

    /**
     * Empty by default, so failures are ignored unless a subclass overrides it.
     */
    protected void onError(String message, int code, T data) {

    }
}
