/*
 * Prepares a device through CPKAndroidApi for the given key, generates key data for it, sends that
 * data with the key as userId to a remote key service, and imports the key pair from the reply.
 * The device calls run synchronously and any CPKException they throw reaches the caller. The
 * network step is asynchronous, and its failures only surface as toasts.
 */
package com.veltatix.nopowerlock.soft;

import android.content.Context;

import cn.calleza.cpkandroid.CPKAndroidApi;
import cn.calleza.cpkandroid.exception.CPKException;

import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverStringBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HttpTools {
    public static void apply(Context context, String UniqueKey) throws CPKException {
        byte[] keyBytes;

        // Init, open and load run in this order on the same key before key generation.
        CPKAndroidApi.getInstance().initDevice(context, UniqueKey);
        CPKAndroidApi.getInstance().openDevice(context, UniqueKey);
        CPKAndroidApi.getInstance().loadDevice();
        keyBytes = CPKAndroidApi.getInstance().genExtKeyPair(UniqueKey);

        //请求密钥对并导入
        String protectKey = new String(keyBytes);
        Map<String, Object> keyBean = new HashMap<>();
        keyBean.put("userId", UniqueKey);
        keyBean.put("protectKey", protectKey);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "http://cpkkms-v1.0.duansafe.com/api/key/v1/").sendPhone(keyBean)).subscribe(new ResultObserverStringBack<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody data) {
                if (data != null) {
                    try {
                        // The reply is parsed twice: the top-level "extension" field is itself a
                        // JSON string, whose "keypair" field is what gets imported, as in
                        // {"extension":"{\"keypair\":\"...\"}"}.
                        String keypair = new JSONObject(data.string()).getString("extension");
                        String keypairJson = new JSONObject(keypair).getString("keypair");
                        CPKAndroidApi.getInstance().importKeyPair(keypairJson, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Concatenating with "" keeps the toast text non-null; a null message is
                        // shown as the word null.
                        ToastUtils.showShort("" + e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort("" + e.getMessage());
            }
        });
    }
}
