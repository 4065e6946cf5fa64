/*
 * Sends GET and form POST requests on one shared OkHttpClient and hands the parsed result to a
 * GsonResultCallback. gsonGetRequest and gsonPostRequest both go through enqueue. enqueue records
 * the call under its tag in pendingCalls and cancels whichever call held that tag before. deliver
 * posts each outcome to the main looper, drops it unless the call is still the tag's current one,
 * and then frees the tag. httpPost skips tags and Gson and blocks for the raw body.
 */
package com.lannero.music.Network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests whose JSON answers Gson turns into the callback's type. Callbacks run on the main
 * thread. A request cancels the pending one of the same tag, and a cancelled call gets no callback.
 */
public class OkHttpClientManager {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * Maps each tag to the latest call sent under it. Every read and write locks on this map,
     * because OkHttp callback threads and the main thread both touch it.
     */
    private static final Map<String, Call> pendingCalls = new HashMap<>();

    public static abstract class GsonResultCallback<T> {
        /**
         * Read from the anonymous subclass's declared type argument: new
         * GsonResultCallback<AlbumDetail>() {} gives AlbumDetail. A subclass that names no type
         * argument fails this cast as soon as it is created.
         */
        final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        /**
         * code is the HTTP status, or 0 when no response arrived at all.
         */
        public abstract void onError(Call call, Exception e, int code);

        public abstract void onResponse(Call call, T response);
    }

    public static <T> void gsonGetRequest(String url, String tag, GsonResultCallback<T> callback) {
        enqueue(new Request.Builder().url(url).build(), tag, callback);
    }

    public static <T> void gsonPostRequest(String url, String tag, Map<String, String> params,
                                           GsonResultCallback<T> callback) {
        enqueue(new Request.Builder().url(url).post(form(params)).build(), tag, callback);
    }

    /** Blocking: call it off the main thread. The result is null when the request fails. */
    public static RequestResult httpPost(String url, Map<String, String> params) {
        // Unlike the tagged requests, this returns the body whatever the HTTP status is, and
        // try-with-resources closes the response.
        Request request = new Request.Builder().url(url).post(form(params)).build();
        try (Response response = client.newCall(request).execute()) {
            return new RequestResult(response.body().string());
        } catch (IOException e) {
            return new RequestResult(null);
        }
    }

    private static FormBody form(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private static <T> void enqueue(Request request, final String tag, final GsonResultCallback<T> callback) {
        final Call call = client.newCall(request);
        synchronized (pendingCalls) {
            // put returns the previous call of this tag, and cancelling it makes deliver drop its
            // result. For example, two quick "fmAlbum" requests leave only the second to answer.
            Call old = pendingCalls.put(tag, call);
            if (old != null) {
                old.cancel();
            }
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, tag, () -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                try {
                    // Any exception here, whether a non-2xx status or a Gson parse error, reaches
                    // onError with the real status code.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + code);
                    }
                    T result = gson.fromJson(body, callback.type);
                    deliver(call, tag, () -> callback.onResponse(call, result));
                } catch (Exception e) {
                    deliver(call, tag, () -> callback.onError(call, e, code));
                }
            }
        });
    }

    private static void deliver(Call call, String tag, Runnable action) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (pendingCalls) {
                // A cancelled or superseded call gets no callback. Removing the tag afterwards
                // stops the map from holding finished calls.
                if (call.isCanceled() || pendingCalls.get(tag) != call) {
                    return;
                }
                pendingCalls.remove(tag);
            }
            action.run();
        });
    }
}
