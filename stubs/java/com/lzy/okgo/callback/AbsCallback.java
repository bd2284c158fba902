// Stand-in for OkGo's com.lzy.okgo.callback.AbsCallback: the callback base of a request.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {
    /** Runs off the main thread on a successful HTTP answer; a throw makes the call fail. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /** Main thread. */
    public abstract void onSuccess(Response<T> response);

    /** Main thread: no answer, a non-2xx status, or convertResponse threw. */
    public void onError(Response<T> response) {
    }

    /** Main thread, after onSuccess or onError. */
    public void onFinish() {
    }
}
