package cn.calsaza.nativeui.server;

import android.os.Handler;
import android.os.Looper;

import cn.calsaza.business.API;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the site clients: Retrofit with Gson on the site's base URL, callbacks on the main thread.
 */
public class BaseServerClient {
    protected Retrofit createRetrofit() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(API.getInstance().getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
