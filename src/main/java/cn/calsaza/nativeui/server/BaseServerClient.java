package cn.calsaza.nativeui.server;

import android.os.Handler;
import android.os.Looper;

import cn.calsaza.business.API;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the site clients: Retrofit with Gson on the site's base URL, callbacks on the main
 * thread, and the reading of the site's {"state":100,"info":…} envelope.
 */
public class BaseServerClient {
    private static final Gson GSON = new Gson();

    protected Retrofit createRetrofit() {
        // Callbacks run on the main looper, so callers may touch views directly.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(API.getInstance().getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    /**
     * Turns the "info" of a success envelope into the callback's value.
     */
    protected interface InfoParser<T> {
        /**
         * It runs on the main thread, as part of onResponse.
         */
        T parse(JsonElement info);
    }

    /**
     * Starts the call: a non-2xx reply fails with the HTTP code, a missing body or info with -1, a
     * state other than 100 with the state and the server's message; else the parsed info succeeds.
     */
    protected static <T> void enqueue(Call<JsonObject> call, InfoParser<T> parser, HNCallback<T, HNError> callback) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx reply fails with the HTTP code and reason, e.g. 404 "Not Found".
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                JsonElement info = body.get("info");
                // State is checked before info, so a refusal fails with its own state even when
                // info is null. For example, state 201 with info "no such user" gives
                // NoThrowError(201, "no such user").
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, failMessage(info)));
                    return;
                }
                // A success without info fails with -1, so parsers never get null.
                if (info == null || info.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                callback.onSuccess(parser.parse(info));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network errors and errors converting the body arrive here with their Throwable.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * The server's message in a refusal: its info when that is text; an absent, null or object
     * info gives none.
     */
    protected static String failMessage(JsonElement info) {
        return info != null && info.isJsonPrimitive() ? info.getAsString() : null;
    }

    /**
     * The info as one object of the given class.
     */
    protected static <T> void enqueue(Call<JsonObject> call, Class<T> infoType, HNCallback<T, HNError> callback) {
        // Gson leaves fields that are missing from info at their defaults instead of failing.
        enqueue(call, info -> GSON.fromJson(info, infoType), callback);
    }

    /**
     * info.list as items of one class, in the server's order; a missing list fails with -1.
     */
    protected static <T> void enqueueList(Call<JsonObject> call, Class<T> itemType, HNCallback<List<T>, HNError> callback) {
        enqueue(call, JsonObject.class, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject info) {
                // A missing or null list fails with -1. An empty array gives an empty list, which
                // still succeeds.
                JsonElement list = info.get("list");
                if (list == null || list.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                List<T> items = new ArrayList<>();
                for (JsonElement item : list.getAsJsonArray()) {
                    items.add(GSON.fromJson(item, itemType));
                }
                callback.onSuccess(items);
            }

            @Override
            public void onFail(HNError error) {
                // Failures from the envelope pass through unchanged.
                callback.onFail(error);
            }
        });
    }
}
