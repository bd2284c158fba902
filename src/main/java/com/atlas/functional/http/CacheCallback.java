package com.atlas.functional.http;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the whole body into T, the type argument of the subclass (e.g.
 * {@code object : CacheCallback<HttpResult<SearchBean>>()}), with Gson. Nothing is cached: the
 * two callbacks do nothing, so subclasses may call super.
 */
public abstract class CacheCallback<T> extends AbsCallback<T> {
    private static final Gson GSON = new Gson();

    private final Type type = bodyType(getClass());

    @Override
    public T convertResponse(okhttp3.Response response) {
        return GSON.fromJson(response.body().charStream(), type);
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
    }

    private static Type bodyType(Class<?> c) {
        while (c.getSuperclass() != CacheCallback.class) c = c.getSuperclass();
        return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
