package com.alnotec.app;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gives the client of the shop's server. The base URL is the system property api.url, read at each
 * call so that it can be pointed elsewhere; callbacks run on the main thread, as Retrofit's do on a
 * device, because the screens update their views from them. The screens read the body of every
 * answer that reaches onResponse, so one with an error status, which has none, goes to onFailure.
 */
public class Api {
    private static String baseUrl;
    private static ApiInterface client;

    public static ApiInterface getClient() {
        String url = System.getProperty("api.url", "https://orders.example/");
        // The client is rebuilt whenever api.url differs from the value it was built with, so a
        // changed property takes effect on the next call. Otherwise the same instance is reused.
        if (client == null || !url.equals(baseUrl)) {
            baseUrl = url;
            client = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            okhttp3.Response response = chain.proceed(chain.request());
                            // Any status outside 2xx becomes an IOException here, which Retrofit
                            // reports through onFailure. The body is closed first so the
                            // connection is released.
                            if (!response.isSuccessful()) {
                                response.close();
                                throw new IOException("HTTP " + response.code() + " " + response.message());
                            }
                            return response;
                        }
                    }).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Each callback is posted to the main looper, so views can be touched
                            // directly from onResponse and onFailure.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build()
                    .create(ApiInterface.class);
        }
        return client;
    }
}
