// Stand-in for FastAndroidNetworking's ANRequest and its builders: sends the request with OkHttp off the main thread and answers on the main looper.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();

    private final Request request;
    private final OkHttpClient client;

    ANRequest(Request request, OkHttpClient client) {
        this.request = request;
        this.client = client != null ? client : DEFAULT_CLIENT;
    }

    public void getAsString(final StringRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                final int code = response.code();
                main.post(() -> {
                    if (code >= 200 && code < 300) {
                        listener.onResponse(body);
                    } else {
                        listener.onError(new ANError(code, body));
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new ANError(e)));
            }
        });
    }

    public static class PostRequestBuilder {
        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();
        private String contentType;
        private byte[] body;
        private Object tag;
        private OkHttpClient client;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.body = bytes;
            return this;
        }

        public PostRequestBuilder addStringBody(String text) {
            this.body = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            return this;
        }

        /** Fields are sent form-encoded when no byte or string body is given. */
        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Priority is ignored here, whereas the library uses it to order queued requests.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public ANRequest build() {
            RequestBody requestBody = body != null
                    ? RequestBody.create(body, contentType == null ? null : MediaType.parse(contentType))
                    : form.build();
            return new ANRequest(new Request.Builder().url(url).tag(tag).post(requestBody).build(), client);
        }
    }

    public static class GetRequestBuilder {
        private final HttpUrl.Builder url;
        private String contentType;

        public GetRequestBuilder(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        /**
         * Ignored, as in the post builder.
         */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        public GetRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public ANRequest build() {
            Request.Builder request = new Request.Builder().url(url.build()).get();
            if (contentType != null) {
                request.header("Content-Type", contentType);
            }
            return new ANRequest(request.build(), null);
        }
    }
}
