/*
 * Hostname check used by the OkHttp client from ApiClientFactory. Every decision is delegated to
 * the HttpsURLConnection default verifier, and the stored factory plays no part in it.
 */
package com.lorrimex.Networking;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class CheckedHostnameVerifier implements HostnameVerifier {
    final ApiClientFactory factory;

    CheckedHostnameVerifier(ApiClientFactory factory) {
        this.factory = factory;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
