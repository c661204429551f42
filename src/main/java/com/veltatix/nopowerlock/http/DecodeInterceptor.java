/*
 * Rebuilds the plaintext request parameters, serves cached responses when the device is offline or
 * cannot connect, and unwraps encrypted JSON responses while caching their plaintext. In the
 * client chain this interceptor runs after EncodeInterceptor, so the request body it sees is
 * already the {"encrypted","requestData"} envelope, and it must decrypt that to get stable
 * plaintext parameters. The cache key is the md5 of the URL path plus those plaintext parameters,
 * kept in the "lock_cache" table through DBUtils. Lookups happen on the calling thread, while
 * inserts run on new threads after each successful response.
 */
package com.veltatix.nopowerlock.http;

import android.text.TextUtils;

import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.db.DBUtils;
import com.veltatix.nopowerlock.utils.AES;
import com.veltatix.nopowerlock.utils.CipherUtils;
import com.veltatix.nopowerlock.utils.RSA;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public class DecodeInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Stays empty for GET and DELETE, for bodiless requests, for upload paths and after a
        // failed decrypt, so for those the cache key depends on the path alone.
        String plainParams="";
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        String url = httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port() + httpUrl.encodedPath();
        String apiPath = url.trim();
        String startUrl = httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port();
        String prefix = startUrl.trim();

        String method = request.method().toLowerCase().trim();
        // GET and DELETE bodies are never read, because their parameters travel in the query,
        // which the key leaves out.
        if (!method.endsWith("get") && !method.equals("delete")) {
            Buffer requestBuffer = new Buffer();
            RequestBody body = request.body();
            Charset charset = StandardCharsets.UTF_8;
            if(body!=null){

                MediaType contentType = body.contentType();
                if (contentType != null) {
                    charset = contentType.charset(charset);
                }
                // Upload endpoints are neither read nor decrypted, so their key is the bare path.
                if(!apiPath.contains("sys/upload")&&!apiPath.contains("sys/layerFile/singleUpload")){
                    body.writeTo(requestBuffer);


                    if (charset != null) {
                        String bodyString = requestBuffer.readString(charset).trim();
                        // URL-decoding turns any '+' inside the envelope values into spaces, which
                        // is why the two replace calls below turn spaces back into '+' before
                        // decrypting.
                        String params = URLDecoder.decode(bodyString, "utf-8");
                        plainParams = params;
                        if(params.contains("encrypted")&&params.contains("requestData")){

                            try {
                                JSONObject jsonObject = new JSONObject(params);
                                String encrypted = jsonObject.getString("encrypted");
                                String requestData = jsonObject.getString("requestData");

                                String encryptedKey = encrypted.replace(" ", "+");
                                String encryptedData = requestData.replace(" ", "+");
                                // The envelope key goes through RSA.decrypt first, and its result
                                // is the key for AES.decrypt of the data.
                                String aesKey = RSA.decrypt(encryptedKey);
                                plainParams = AES.decrypt(encryptedData, aesKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A body that holds both field names but fails to parse or decrypt
                                // falls back to an empty parameter string rather than the raw
                                // text.
                                plainParams = "";
                            }
                        }
                    }
                }
            }else {
                plainParams="";
            }

        }else {
            plainParams="";
        }

        // While offline the network is never called: a cached body is answered as 200, and a cache
        // miss as 400 with an empty body.
        if (!LockApplication.isNetwork) {
            String requestKey = CipherUtils.md5(apiPath+plainParams);
            String cacheResultStr = DBUtils.getValue(requestKey, "lock_cache");
            if (!TextUtils.isEmpty(cacheResultStr)) {
                return new Response.Builder()
                        .code(200)
                        .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), cacheResultStr))
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .message("请求成功")
                        .build();
            }else {
                return new Response.Builder()
                        .code(400)
                        .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), ""))
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .message("暂无数据")
                        .build();
            }
        }

        Response response = null;
        try {
            // Exceptions are swallowed here, so response stays null and control falls through to
            // the fallbacks below.
            response = chain.proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            // Only exceptions whose message contains "Failed to connect to" try the cache; any
            // other failure, or a cache miss, ends in the 400 reply at the bottom.
            if(message!=null&&message.contains("Failed to connect to")){


                String requestKey = CipherUtils.md5(apiPath+plainParams);
                String cacheResultStr = DBUtils.getValue(requestKey, "lock_cache");
                if (!TextUtils.isEmpty(cacheResultStr)) {
                    return new Response.Builder()
                            .code(200)
                            .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), cacheResultStr))
                            .request(request)
                            .protocol(Protocol.HTTP_1_1)
                            .message("请求成功")
                            .build();
                }
            }
        }


        if (response != null) {
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    try {
                        BufferedSource source = responseBody.source();
                        // Loads the whole body into the source buffer, and the clone below reads a
                        // copy, so the original body stays readable if the response is returned
                        // unchanged.
                        source.request(Long.MAX_VALUE); // Buffer the entire body
                        Buffer buffer = source.getBuffer();
                        Charset charset = StandardCharsets.UTF_8;
                        MediaType contentType = responseBody.contentType();
                        if (contentType != null) {
                            charset = contentType.charset(charset);
                        }
                        if (charset != null) {
                            String bodyString = buffer.clone().readString(charset);
                            if(bodyString.contains("encrypted")&&bodyString.contains("requestData")){
                                try {
                                    JSONObject jsonObject = new JSONObject(bodyString);
                                    String encrypted = jsonObject.getString("encrypted");
                                    String requestData = jsonObject.getString("requestData");

                                    // Unlike the request path, the response text was never
                                    // URL-decoded, so its values are decrypted without the
                                    // space-to-plus repair.
                                    bodyString = AES.decrypt(requestData, RSA.decrypt(encrypted));
                                    String finalBodyString = bodyString;
                                    String finalPlainParams = plainParams;
                                    // The plaintext is cached on a separate thread under the same
                                    // md5 key used for lookups, so the database write does not
                                    // hold up the response.
                                    new Thread(){
                                        @Override
                                        public void run() {
                                            String md5 = CipherUtils.md5(apiPath+finalPlainParams);
                                            DBUtils.insert(md5, finalBodyString, "lock_cache");
                                        }
                                    }.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If decryption fails, the still-encrypted original response
                                    // is returned and nothing is cached.
                                    return response;
                                }
                                if (bodyString != null) {
                                    // The decrypted text replaces the body but keeps the original
                                    // content type.
                                    ResponseBody body = ResponseBody.create(contentType, bodyString.trim());
                                    response = response.newBuilder()
                                            .body(body)
                                            .build();
                                }
                            }else{
                                // Responses without the envelope are cached exactly as received.
                                String finalBodyString = bodyString;
                                String finalPlainParams = plainParams;
                                new Thread(){
                                    @Override
                                    public void run() {
                                        String md5 = CipherUtils.md5(apiPath+finalPlainParams);
                                        DBUtils.insert(md5, finalBodyString, "lock_cache");
                                    }
                                }.start();

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return response;
                    }
                }
            }
        }

        // Response is null only when proceed threw and no cached body was found.
        if (response != null) {
            return response;
        }else {
            return new Response.Builder()
                    .code(400)
                    .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), ""))
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .message("请求失败")
                    .build();
        }

    }
}
