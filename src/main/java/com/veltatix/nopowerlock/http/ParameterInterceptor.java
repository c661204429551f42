/*
 * Adds the stored token as a "token" header and blocks a request whose string form matches one
 * that is still in flight. The key is the md5 of the request's string form after the header is
 * added, and it lives in a static synchronized set shared by all instances.
 */
package com.veltatix.nopowerlock.http;

import android.text.TextUtils;

import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.utils.CipherUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 描述：处理拦截请求添加公共参数  主要增加token的header参数
 */
public class ParameterInterceptor implements Interceptor {
    private static Set<String> requestKeySet = Collections.synchronizedSet(new HashSet<>());

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request request = addCommonParams(original);
        String requestKey = CipherUtils.md5(request.toString());
        // Returns a local 499 reply without touching the network when the same key is already in
        // the set; ResultObserverBack does not show a toast for errors carrying 499.
        if (!requestKeySet.add(requestKey)) {
            return new Response.Builder()
                    .code(499)//自定义code
                    .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), ""))
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .message("重复请求")
                    .build();
        } else {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                throw e;
            } finally {
                // Removes the key whether the call succeeds or throws; without this, every later
                // identical request would keep getting 499.
                requestKeySet.remove(requestKey);
            }
        }
    }

    private Request addCommonParams(Request request) {
        Request.Builder builder = request.newBuilder();
        // With an empty token no header is added, so requests made before login go out without
        // one.
        if (!TextUtils.isEmpty(LockApplication.token)) {
            builder.addHeader("token", LockApplication.token);
        }

        return builder.build();
    }
}
