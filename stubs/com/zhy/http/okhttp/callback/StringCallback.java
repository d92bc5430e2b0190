/*
 * Replacement written for this project: the string callback of the okhttputils library
 * (com.zhy.http.okhttp), which no package registry serves. Both methods run on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** The request failed: no answer, an answer that is not 2xx, or a body that could not be read. */
    public abstract void onError(Call call, Exception e);

    /** The body of a 2xx answer. */
    public abstract void onResponse(String response);
}
