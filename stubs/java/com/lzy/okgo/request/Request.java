// Stand-in for OkGo's GetRequest/PostRequest (com.lzy.okgo.request): one HTTP call made with OkHttp,
// answered on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Request<T> {
    private final String url;
    private final boolean post;
    private final Headers.Builder headers = new Headers.Builder();
    private final Map<String, Object> params = new LinkedHashMap<>();

    public Request(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    /** A null value sends no header. */
    public Request<T> headers(String key, String value) {
        if (value != null) headers.set(key, value);
        return this;
    }

    public Request<T> params(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) params(e.getKey(), e.getValue());
        return this;
    }

    /** A null value is not sent. */
    public Request<T> params(String key, String value) {
        if (value != null) params.put(key, value);
        return this;
    }

    public Request<T> params(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    /** A file makes a POST multipart. */
    public Request<T> params(String key, File file) {
        if (file != null) params.put(key, file);
        return this;
    }

    /** The callback may have another type argument than the request: its own conversion decides. */
    public void execute(AbsCallback<?> callback) {
        enqueue(callback);
    }

    private <X> void enqueue(final AbsCallback<X> callback) {
        OkGo.getInstance().getOkHttpClient().newCall(build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) deliver(callback, new Response<X>(null, e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<X> response;
                try {
                    // Any non-2xx status fails here before convertResponse is called, whereas OkGo
                    // treats only 404 and 5xx as errors and converts the other answers.
                    if (!raw.isSuccessful()) throw new IOException("HTTP " + raw.code());
                    response = new Response<>(callback.convertResponse(raw), null, raw);
                } catch (Throwable t) {
                    response = new Response<>(null, t, raw);
                } finally {
                    raw.close();
                }
                if (!call.isCanceled()) deliver(callback, response);
            }
        });
    }

    private static <X> void deliver(final AbsCallback<X> callback, final Response<X> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }

    private okhttp3.Request build() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().headers(headers.build());
        if (!post) {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            // Every param, a File too, goes into the query by toString() here, so a file sends its
            // path, whereas OkGo's GET leaves file params out.
            for (Map.Entry<String, Object> e : params.entrySet()) u.addQueryParameter(e.getKey(), e.getValue().toString());
            return builder.url(u.build()).get().build();
        }
        boolean hasFile = false;
        for (Object v : params.values()) hasFile |= v instanceof File;
        RequestBody body;
        if (hasFile) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() instanceof File) {
                    File file = (File) e.getValue();
                    multipart.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse(contentType(file)), file));
                } else {
                    multipart.addFormDataPart(e.getKey(), (String) e.getValue());
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) form.add(e.getKey(), (String) e.getValue());
            body = form.build();
        }
        return builder.url(url).post(body).build();
    }

    private static String contentType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "application/octet-stream" : type;
    }
}
