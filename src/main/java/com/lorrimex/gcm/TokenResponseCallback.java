/*
 * Reports the push-token upload result by printing to standard output; a failure also prints the
 * stack trace, and nothing is retried.
 */
package com.lorrimex.gcm;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

class TokenResponseCallback implements JsonResultCallback<Boolean, JSONObject>
{
    final RegistrationIntentService service;

    TokenResponseCallback(RegistrationIntentService service)
    {
        this.service = service;
    }


    @Override
    public void success(Boolean response, JSONObject results)
    {
        System.out.println("token response successfull");
    }

    @Override
    public void failure(RuntimeException error)
    {
        System.out.println("token response fail");
        error.printStackTrace();
    }
}
