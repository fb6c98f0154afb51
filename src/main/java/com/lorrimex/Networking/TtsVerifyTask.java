/*
 * Places a text-to-speech verification call off the main thread and reports the result to a
 * listener. doInBackground prefixes the number with a plus if it lacks one and makes a four-digit
 * code. It then sends a GET whose text reads the digits between one-second pauses. On HTTP 200 it
 * returns the parsed reply with the code and a status flag added. onPostExecute passes that object
 * to success, or null to failure.
 */
package com.lorrimex.Networking;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

/**
 * AsyncTask that calls the Nexmo TTS (text-to-speech) verification endpoint with
 * a randomly generated 4-digit code spoken aloud. The number gets a '+' prefix
 * if it has none.
 */
class TtsVerifyTask extends AsyncTask<String, String, JSONObject> {

    final ChatApiManager owner;

    /**
     * Must be assigned before the task finishes; if it is null, the outcome is discarded.
     */
    public JsonResultCallback<Boolean, JSONObject> listener;

    TtsVerifyTask(ChatApiManager owner) {
        this.owner = owner;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        HttpURLConnection connection = null;
        InputStream is = null;
        JSONObject jsonObject = null;
        String number = strings[0];

        if (!number.startsWith("+")) {
            number = "+" + number;
        }
        SecureRandom generator = new SecureRandom();
        // nextInt(9000) plus 1000 gives 1000 to 9999, so the charAt(0) to charAt(3) calls below
        // always stay in bounds.
        String code = "" + (generator.nextInt(9000) + 1000);
        // Puts commas between the digits, so code "4821" becomes "4,8,2,1".
        String codeString = code.charAt(0) + "," + code.charAt(1) + "," + code.charAt(2) + "," + code.charAt(3);

        try {
            // The number and the spoken text are URL-encoded so that the plus becomes %2B and the
            // quotes and angle brackets of the break tags cannot split the query string.
            String vonageURL = ServerSettings.address("https://api.nexmo.com/tts/json?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&from=15555550100&to=") +
                    URLEncoder.encode(number, "UTF-8") + "&text=" + URLEncoder.encode("your bolo code is <break time=\"1s\"/>" + codeString + "<break time=\"1s\"/>", "UTF-8") + "&repeat=2";
            URL url = new URL(vonageURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // The request carries no body, and getResponseCode sends it and waits for the status
            // line.
            int responseCode = connection.getResponseCode();

            // Only exactly 200 counts as success; any other status leaves jsonObject null.
            if (responseCode == 200) {
                is = connection.getInputStream();
                // Read the response body.
                String response = readStream(is);
                Log.v("Verify Response", response);
                jsonObject = new JSONObject(response);
                // Add response status to the json object.
                jsonObject.put("status", 1);
                // The generated code is returned in the result and overwrites any "code" key from
                // the reply.
                jsonObject.put("code", code);
            } else {
                Log.v("Verify Response", "Response code:" + responseCode);
                is = null;
            }

        } catch (MalformedURLException e) {
            // Each caught failure is only logged, so jsonObject stays null and the listener
            // receives failure.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                // Disconnecting in finally releases the connection whether the call succeeded,
                // returned an error status or threw.
                connection.disconnect();
            }
        }
        return jsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        if (listener != null) {
            if (jsonObject == null) {
                listener.failure(null);
            } else {
                listener.success(true, jsonObject);
            }
        }
    }

    private String readStream(InputStream is) {
        // Reads to end of stream and joins lines without newlines; after an IOException the
        // partial text is returned and may then fail JSON parsing.
        StringBuffer responseBuffer = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                responseBuffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return responseBuffer.toString();
    }
}
