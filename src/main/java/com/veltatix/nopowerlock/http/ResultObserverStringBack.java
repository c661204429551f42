/*
 * RxJava observer that passes each emitted value unchanged to onSuccess and reports errors only by
 * printing the stack trace and showing a toast. A timeout gets 请求超时, a failed connection gets
 * 联网失败, and any other error shows its own message when it has one.
 */
package com.veltatix.nopowerlock.http;

import com.veltatix.nopowerlock.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Like ResultObserverBack, for replies that are taken whole rather than unwrapped from BaseResponse.
 */
public abstract class ResultObserverStringBack<T> implements Observer<T> {

    /**
     * The Disposable is not kept, so this observer offers no way to cancel its subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T result) {
        onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof SocketTimeoutException) {
            ToastUtil.show("请求超时");
        } else if (e instanceof ConnectException) {
            ToastUtil.show("联网失败");
        } else if (e.getMessage() != null) {
            ToastUtil.show(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * Called once for every emitted value, on whatever thread the source delivers on.
     */
    protected abstract void onSuccess(T result);
}
