/*
 * Turns a Retrofit response body into the requested type with Gson, reading the envelope's code
 * first. A code of 200 or 0 parses the whole body into the target type, and any other code raises
 * a ResultException carrying the body's message. The body is always closed afterwards.
 */
package com.veltatix.nopowerlock.http.converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

// 处理成功返回信息
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final Type type;


    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // A response body can be read only once, so its text is kept here and each parse below
        // works on this string.
        String response = value.string();

/**
 * @explain 先根据返回值对返回值进行解析
 */
        try {
            ObjRespBean<T> httpResp = gson.fromJson(response, ObjRespBean.class);

            if (httpResp.getCode() == 200 || httpResp.getCode() == 0) {
               return gson.fromJson(response, type);
            } else {
                StringErrBean httpStrErrResp = gson.fromJson(response, StringErrBean.class);
                throw new ResultException(httpStrErrResp.getMessage(), httpResp.getCode());
            }
        } catch (Exception e) {
            StringErrBean httpStrErrResp = gson.fromJson(response, StringErrBean.class);
            throw new ResultException(httpStrErrResp.getMessage(), httpStrErrResp.getCode());
        } finally {
            value.close();
        }
    }
}
