/*
 * Retrofit converter factory built around one Gson instance. Request bodies are serialized to JSON
 * with a UTF-8 content type. Every response body type is parsed by GsonResponseBodyConverter,
 * because this factory never declines a type.
 */
package com.veltatix.nopowerlock.http.converter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Sends bodies as JSON and parses replies with GsonResponseBodyConverter, which turns a failing code into a
 * ResultException.
 */
public final class GsonDConverterFactory extends Converter.Factory {

    private final Gson gson;

    /**
     * The constructor is private, so instances are made only through create.
     */
    private GsonDConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonDConverterFactory create(Gson gson) {
        return new GsonDConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // No type is filtered out, so this factory takes over response conversion for every type
        // Retrofit asks it about.
        return new GsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Serializing with the declared type, not the runtime class, keeps generic parameter
        // information when the body is written.
        return value -> RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), gson.toJson(value, type));
    }
}
