package com.cybenix.duty.baseutils.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the {@link HttpResult} envelope of an answer. Code "200" gives onSuccess with msg parsed
 * into T, the type argument of the subclass (for T = String: a JSON string's value, or the JSON text
 * of anything else). Any other code gives extReturn(code), then onError with the server's message.
 * No answer, a non-2xx status or an unreadable body gives onError with a fixed text.
 * Subclasses must give T as a concrete type argument, e.g. {@code object : AnalysisCallback<UserBean>()}.
 */
public abstract class AnalysisCallback<T> extends AbsCallback<String> {
    public static final String NETWORK_ERROR = "网络连接失败，请稍后重试";
    public static final String PARSE_ERROR = "数据解析失败";

    private static final Gson GSON = new Gson();
    private static final Type ENVELOPE = new TypeToken<HttpResult<JsonElement>>() {}.getType();

    private final Type type = payloadType(getClass());

    public abstract void onSuccess(T response);

    public abstract void onError(String response);

    /** Called with the code of every answer that is not "200", before onError. */
    public void extReturn(String code) {
    }

    @Override
    public String convertResponse(okhttp3.Response response) throws IOException {
        return response.body().string();
    }

    @Override
    public final void onSuccess(Response<String> response) {
        String code;
        JsonElement msg;
        T payload = null;
        try {
            HttpResult<JsonElement> result = GSON.fromJson(response.body(), ENVELOPE);
            code = result == null ? null : result.getCode();
            if (code == null) throw new JsonParseException("no code");
            msg = result.getMsg();
            if ("200".equals(code)) payload = parse(msg);
        } catch (RuntimeException e) {
            onError(PARSE_ERROR);
            return;
        }
        if ("200".equals(code)) {
            onSuccess(payload);
        } else {
            extReturn(code);
            onError(msg == null || msg.isJsonNull() ? null : text(msg));
        }
    }

    @Override
    public final void onError(Response<String> response) {
        onError(NETWORK_ERROR);
    }

    @SuppressWarnings("unchecked")
    private T parse(JsonElement msg) {
        if (type == String.class) return (T) (msg == null ? "null" : text(msg));
        return GSON.fromJson(msg, type);
    }

    private static String text(JsonElement element) {
        return element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() ? element.getAsString() : element.toString();
    }

    private static Type payloadType(Class<?> c) {
        while (c.getSuperclass() != AnalysisCallback.class) c = c.getSuperclass();
        return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
