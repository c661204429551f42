/*
 * Turns BaseResponse emissions and stream errors into success or error callbacks for its
 * subclasses. Codes 200 and 0 pass the content to onSuccess, and code -999 in either a response or
 * a ResultException ends the session. Ending the session clears the token in memory and in
 * preferences, starts LoginActivity as a new task and calls exit with that activity's simple name.
 * Every other outcome goes through onOverrideError, which may show a toast and then calls the
 * overridable onError hook. Each onNext or onError path calls observerCancel exactly once.
 */
package com.veltatix.nopowerlock.http;

import android.content.Intent;

import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.bean.BaseResponse;
import com.veltatix.nopowerlock.http.converter.ResultException;
import com.veltatix.nopowerlock.ui.LoginActivity;
import com.veltatix.nopowerlock.utils.SPUtil;
import com.veltatix.nopowerlock.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class ResultObserverBack<T extends Object> implements Observer<BaseResponse<T>> {

    @Override
    public void onNext(BaseResponse<T> baseResponse) {
        // A null code counts as 499, so it reaches onError without a toast.
        if (baseResponse.getCode() == null) {
            onOverrideError("", 499);
            return;
        }

        // The first call unboxes a code that is already known to be non-null.
        if (baseResponse.getCode() == 200 || baseResponse.getCode() == 0) {
            observerCancel();
            onSuccess(baseResponse.getContent());
        } else {
            if (baseResponse.getCode() == -999) {
                observerCancel();
                LockApplication.token = "";
                new Thread() {
                    @Override
                    public void run() {
                        // The stored token is cleared on a background thread, while the in-memory
                        // token was already cleared on the caller's thread.
                        SPUtil.getSpUtil().saveValue("", "token");
                    }
                }.start();
                Intent intent = new Intent(LockApplication.getInstance(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockApplication.getInstance().startActivity(intent);
                LockApplication.getInstance().exit(LoginActivity.class.getSimpleName());
            } else {
                onOverrideError(baseResponse.getMessage(), baseResponse.getCode());
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof SocketTimeoutException) {
            // Timeouts and connect failures both report code 0 with fixed messages, which are
            // toasted.
            onOverrideError("请求超时", 0);
        }else if(e instanceof ConnectException){
            onOverrideError("联网失败" , 0);
        } else if (e instanceof ResultException) {
            ResultException resultException = (ResultException) e;
            if (resultException.getErrCode() == -999) {
                observerCancel();
                LockApplication.token = "";
                new Thread() {
                    @Override
                    public void run() {
                        SPUtil.getSpUtil().saveValue("", "token");
                    }
                }.start();
                Intent intent = new Intent(LockApplication.getInstance(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockApplication.getInstance().startActivity(intent);
                LockApplication.getInstance().exit(LoginActivity.class.getSimpleName());
            } else {
                onOverrideError(resultException.getErrMsg(), resultException.getErrCode());
            }
        } else {
            // Any other error whose message contains "499", such as the duplicate-request reply,
            // keeps that code and stays silent.
            if (e.getMessage() != null && e.getMessage().contains("499")) {
                onOverrideError(e.getMessage(), 499);
            } else {
                onOverrideError(e.getMessage(), 0);
            }
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    protected abstract void onSuccess(T result);

    private void onOverrideError(String errMSg, int code) {
        // 重复请求和"信息不存在"不弹提示
        if (code != 499 && errMSg != null && !errMSg.contains("信息不存在")){
            ToastUtil.show(errMSg);
        }
        observerCancel();
        onError(errMSg, code);
    }

    protected void onError(String errMSg, int code) {

    }

    protected void observerCancel() {

    }

}
