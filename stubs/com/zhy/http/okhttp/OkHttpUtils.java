/*
 * Replacement written for this project: a small stand-in for the okhttputils library
 * (com.zhy.http.okhttp), which no package registry serves. Only the calls that Http.YYHttpSDK
 * makes are here: postString() and post() builders that run over okhttp3 asynchronously and
 * deliver the answer on the Android main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private static OkHttpClient sClient;
    private static Handler sMainHandler;

    private OkHttpUtils() {
    }

    /** A POST whose body is the given string (JSON in this app). */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** A POST whose body is a form of the added parameters. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static class PostStringBuilder {
        private String url;
        private String content;
        private MediaType mediaType = TEXT_PLAIN;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url)
                    .post(RequestBody.create(mediaType, content == null ? "" : content)).build());
        }
    }

    public static class PostFormBuilder {
        private String url;
        private final FormBody.Builder form = new FormBody.Builder();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * A repeated key adds a second form field here, while the library keeps its params in a
         * map, so there the last value for a key wins.
         */
        public PostFormBuilder addParams(String key, String value) {
            form.add(key, value == null ? "" : value);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
        }
    }

    /** A built request; execute() sends it in the background and answers on the main thread. */
    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Only onResponse or onError is ever called here, on the main thread, whereas the
         * library's callback also gets onBefore before the request is sent and onAfter once the
         * answer has been delivered.
         */
        public void execute(final StringCallback callback) {
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " from " + request.url());
                        }
                        final String body = response.body().string();
                        mainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResponse(body);
                                }
                            }
                        });
                    } catch (Exception e) {
                        deliverError(call, e);
                    } finally {
                        response.close();
                    }
                }

                private void deliverError(final Call call, final Exception e) {
                    mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(call, e);
                            }
                        }
                    });
                }
            });
        }
    }
}
