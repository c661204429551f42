/*
 * Builds Retrofit service proxies on top of one lazily made OkHttpClient.Builder shared by all
 * callers. Its application interceptors run in this order: token and duplicate guard, encryption,
 * BASIC logging, then decryption and caching, and all three timeouts are 50 seconds. The base URL
 * comes from LockApplication.serverUrl, then the "port" preference, then a built-in default, and
 * the chosen value is written back to serverUrl. Passing "webApi" instead of a URL selects that
 * base plus "webApi/".
 */
package com.veltatix.nopowerlock.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.http.converter.GsonDConverterFactory;
import com.veltatix.nopowerlock.utils.SPUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitManager {

    private static final int CONNECT_TIME_OUT = (50);
    private static final int READ_TIME_OUT = (50);
    private static final int WRITE_TIME_OUT = (50);

    private static final String CACHE_NAME = "responses";
    private static final int CACHE_SIZE = 20 * 1024 * 1024; // 20 MiB

    private static volatile OkHttpClient.Builder sOkHttpClient;

    private static OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            synchronized (RetrofitManager.class) {
                if (sOkHttpClient == null) {
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new LoggingInterceptorLogger());
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

                    sOkHttpClient = new OkHttpClient.Builder();

                    sOkHttpClient.retryOnConnectionFailure(true);
                    // The order matters: DecodeInterceptor sees requests already encrypted by
                    // EncodeInterceptor, and the logger between them records the encrypted traffic
                    // before responses are decrypted on their way back.
                    sOkHttpClient.addInterceptor(new ParameterInterceptor());
                    sOkHttpClient.addInterceptor(new EncodeInterceptor());
                    sOkHttpClient.addInterceptor(loggingInterceptor);
                    sOkHttpClient.addInterceptor(new DecodeInterceptor());
                    sOkHttpClient.connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS);
                    sOkHttpClient.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS);
                    sOkHttpClient.writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS);
                }
            }
        }
        // Each call builds a new client from the shared builder, so all clients share the same
        // interceptor instances and settings.
        return sOkHttpClient.build();
    }

    public static <T> T create(Class<T> clazz, String url) {
        // A null URL means "use the default server".
        if(url==null)return create(clazz);

        if ("webApi".equals(url)) {
            return createNew(clazz);
        }

        // Dates in JSON are read and written in the "yyyy-MM-dd HH:mm:ss" format.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // Retrofit requires baseUrl to end in '/', so stored server URLs must end with it too.
        Retrofit retrofit = new Retrofit.Builder().client(getOkHttpClient())
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //用于使用 RxJava 作为回调适配器。
                .addConverterFactory(GsonDConverterFactory.create(gson)) //Gson 转换器。
                .build();

        return retrofit.create(clazz);
    }


    public static <T> T create(Class<T> clazz) {
        // Despite its name, this value is a full base URL, not a port number.
        String port = LockApplication.serverUrl;
        String defaultUrl="http://203.0.113.10:22005/";
        if (!TextUtils.isEmpty(port)) {
            return create(clazz, port);
        } else {
            String savedUrl = SPUtil.getSpUtil().getString("port");
            if (!TextUtils.isEmpty(savedUrl)) {
                LockApplication.serverUrl = savedUrl;
                return create(clazz, savedUrl);
            } else {
                LockApplication.serverUrl = defaultUrl;
                return create(clazz, defaultUrl);
            }
        }
    }

    public static <T> T createNew(Class<T> clazz) {
        String port = LockApplication.serverUrl;
        String defaultUrl="http://203.0.113.10:22005/";
        if (!TextUtils.isEmpty(port)) {
            // The suffix is added to the base directly, so a base ending in "/app/" becomes
            // ".../app/webApi/", which relies on the trailing slash.
            return create(clazz, port + "webApi/");
        } else {
            String savedUrl = SPUtil.getSpUtil().getString("port");

            if (!TextUtils.isEmpty(savedUrl)) {
                LockApplication.serverUrl = savedUrl;
                return create(clazz, savedUrl + "webApi/");
            } else {
                LockApplication.serverUrl = defaultUrl;
                return create(clazz, defaultUrl + "webApi/");
            }
        }
    }

}
