/*
 * Wraps outgoing request parameters in an encrypted envelope before they are sent. For each
 * request a fresh 16-character key is made, passed through RSA.encrypt, and used with AES.encrypt
 * on the parameters. Body requests get the JSON body {"encrypted","requestData"}, and GET or
 * DELETE requests get a query holding those same two fields. The keypair endpoint, multipart
 * bodies and any request whose encoding throws are sent unchanged. DecodeInterceptor, later in the
 * same chain, unwraps this envelope again.
 */
package com.veltatix.nopowerlock.http;

import com.veltatix.nopowerlock.utils.AES;
import com.veltatix.nopowerlock.utils.RSA;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

public class EncodeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String method;
        MediaType mediaType;
        Charset charset = StandardCharsets.UTF_8;

        Request request = chain.request();
        method = request.method().toLowerCase().trim();
        HttpUrl httpUrl = request.url();
        String url = httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port() + httpUrl.encodedPath();
        String apiPath = url.trim();

        String startUrl = httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port();
        String prefix = startUrl.trim();

        // The keypair endpoint is sent as is, because the other requests depend on its keys being
        // available.
        if(apiPath.contains("api/key/v1/keypair")){
            //获取key 不加密
            return chain.proceed(request);
        }

        if (!method.endsWith("get") && !method.equals("delete")) {
            RequestBody body = request.body();

            if(body!=null){
                mediaType = body.contentType();
                if(mediaType!=null){
                    charset = mediaType.charset(charset);
                    // Multipart uploads skip encryption; this matches DecodeInterceptor skipping
                    // the upload paths.
                    if(mediaType.type().toLowerCase().equals("multipart")){
                        return chain.proceed(request);
                    }
                }

                try {
                    Buffer requestBuffer = new Buffer();
                    body.writeTo(requestBuffer);

                    if (charset != null) {
                        String params = requestBuffer.readString(charset).trim();
                        // Form bodies are URL-decoded before encryption, so "a=1&b=x%20y" is
                        // encrypted as "a=1&b=x y".
                        if (mediaType != null && "x-www-form-urlencoded".equals(mediaType.subtype().toLowerCase())) {
                            params = URLDecoder.decode(params, "utf-8");
                        }
                        // A new key for every request means that two identical requests produce
                        // different envelopes.
                        String aesKey = getRandomString(16);

                        String encrypted = RSA.encrypt(aesKey);
                        String requestDataStr = AES.encrypt(params, aesKey);

                        try {
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("encrypted",encrypted);
                            jsonObject.put("requestData",requestDataStr);
                            params = jsonObject.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return chain.proceed(request);
                        }

                        // The new JSON body keeps the original media type, for example a form
                        // type.
                        RequestBody newBody = RequestBody.create(mediaType, params);
                        request = request.newBuilder().method(request.method(), newBody).build();
                    }else {
                        return chain.proceed(request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return chain.proceed(request);
                }
            }
        } else if (httpUrl.encodedQuery() != null) {
            try {
                //GET and DELETE methods
                String params = request.url().encodedQuery();

                String aesKey = getRandomString(16);
                String encrypted = RSA.encrypt(aesKey);
                String requestDataStr = AES.encrypt(params, aesKey);

                // The original query is dropped and only the two envelope fields follow the path,
                // which always carries an explicit port.
                String url2 = apiPath + "?encrypted="+encrypted+"&requestData="+requestDataStr;

                request = request.newBuilder().url(url2).build();
            } catch (Exception e) {
                e.printStackTrace();
                return chain.proceed(request);
            }
        }
        return chain.proceed(request);
    }

    /**
     * Builds the string from length picks, each drawn by SecureRandom from 36 lowercase letters
     * and digits; 16 gives a 16-character key and 0 gives "".
     */
    public static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
}
