package com.lorrimex.Networking;

import com.lorrimex.helper.UserSession;

import retrofit.RequestInterceptor;

/**
 * Adds the session token as the Authorization header and the user id as a userId header. Both are
 * read from UserSession for every request rather than once when the interceptor is attached.
 */
class AuthHeaderInterceptor implements RequestInterceptor {
    final ApiClientFactory factory;

    AuthHeaderInterceptor(ApiClientFactory factory) {
        this.factory = factory;
    }

    @Override
    public void intercept(RequestFacade requestFacade) {
        requestFacade.addHeader("Authorization", UserSession.getInstance().getToken());
        requestFacade.addHeader("userId", UserSession.getInstance().getUserId().toString());
    }
}
