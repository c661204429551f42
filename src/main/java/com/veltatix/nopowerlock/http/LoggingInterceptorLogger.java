/*
 * Sends each HTTP log line to Android's debug log under the tag "http_message".
 */
package com.veltatix.nopowerlock.http;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptorLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String s) {
        Log.d("http_message", s);
    }
}
