package com.readystatesoftware.chuck;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for the Chuck HTTP inspector (com.readystatesoftware.chuck:library 1.1.0 is served,
 * but it is built on the old support library). The app adds it only when logging is on; here it
 * passes each request on unchanged and records nothing.
 */
public class ChuckInterceptor implements Interceptor {

    public ChuckInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
