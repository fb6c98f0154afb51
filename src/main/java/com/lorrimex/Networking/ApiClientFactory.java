/*
 * Builds Retrofit service proxies backed by one OkHttp client. That client has 60-second connect,
 * read and write timeouts, a TLS socket factory and a hostname verifier that defers to the
 * platform default. createService owns the shared builder and adapter fields. It creates them on
 * first use, then rebuilds the adapter once a logged-in session appears, so requests from services
 * created after that carry the session headers.
 */
package com.lorrimex.Networking;

import com.lorrimex.helper.UserSession;
import com.squareup.okhttp.OkHttpClient;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ApiClientFactory {
    private RestAdapter.Builder builder = null;
    private RequestInterceptor requestInterceptor = null;
    private RestAdapter adapter = null;

    public OkHttpClient getUnsafeOkHttpClient() {
        try {
            // Null key and trust managers make the context use the platform default managers.
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
            okHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);
            okHttpClient.setSslSocketFactory(sslSocketFactory);
            okHttpClient.setHostnameVerifier(new CheckedHostnameVerifier(this));
            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public OkClient getOkClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient = this.getUnsafeOkHttpClient();
        return new OkClient(okHttpClient);
    }

    public <S> S createService(Class<S> serviceClass, String endPoint) {
        if (this.builder == null) {
            // The first caller's endPoint sticks, so later calls with a different endpoint reuse
            // this builder unchanged.
            this.builder = new RestAdapter.Builder().setEndpoint(endPoint).setClient(getOkClient());
            this.adapter = this.builder.build();
        }

        // This is retried on each call until the session has a positive user id and a non-empty
        // token. Services created before that keep the earlier adapter, which adds no headers.
        if (this.requestInterceptor == null && UserSession.getInstance().getUserId() > 0L && UserSession.getInstance().getToken().length() > 0) {
            this.requestInterceptor = new AuthHeaderInterceptor(this);
            this.builder.setRequestInterceptor(this.requestInterceptor);
            this.adapter = this.builder.build();
        }

        // A null class still runs the setup above, so it can prime the adapter and interceptor
        // without creating a service.
        if (serviceClass == null) return null;
        return this.adapter.create(serviceClass);
    }
}
