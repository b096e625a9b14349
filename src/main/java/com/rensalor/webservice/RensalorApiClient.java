/*
 * Lazily builds and caches a single Retrofit ApiService for the app. An OkHttp interceptor reads
 * the stored header value on each request and sends it as the ticket header, so a ticket saved
 * after login applies without rebuilding the client. A private converter factory turns File
 * request bodies into multipart forms, and all other bodies go to Gson. Callbacks are posted to
 * the main thread.
 */
package com.rensalor.webservice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rensalor.App;
import com.rensalor.R;
import com.rensalor.util.AppPreferences;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one ApiService of the app; every request carries the stored ticket in the "ticket" header.
 */
public class RensalorApiClient {

    public static final String TICKET_HEADER = "ticket";

    /**
     * Built on the first getInstance call and reused by every later one.
     */
    private static ApiService service;

    /**
     * synchronized so two threads calling at once cannot both build a client and race on the
     * field.
     */
    public static synchronized ApiService getInstance() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder();
                        // Read on every request rather than at build time, so a ticket stored or
                        // cleared later takes effect at once.
                        String ticket = AppPreferences.getHeader(App.getAppContext());
                        // An empty stored value sends no ticket header at all.
                        if (!TextUtils.isEmpty(ticket))
                            request.header(TICKET_HEADER, ticket);
                        return chain.proceed(request.build());
                    })
                    .build();
            // The Multipart factory is registered before Gson because Retrofit asks factories in
            // order and Gson would otherwise claim File bodies; returning null from a factory
            // passes the type on to the next one.
            service = new Retrofit.Builder()
                    .baseUrl(App.getAppContext().getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(new MultipartFileConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    /**
     * A File request body is sent as a multipart form with the file in the part "file".
     */
    static MultipartBody multipartOf(File file) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
    }

    private static class MultipartFileConverterFactory extends Converter.Factory {
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Only the exact File type matches; any other type, including a subclass, goes on to
            // Gson.
            if (type != File.class)
                return null;
            return (Converter<File, RequestBody>) RensalorApiClient::multipartOf;
        }
    }
}
