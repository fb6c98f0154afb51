/*
 * Sends a verification SMS off the main thread and reports the result to a listener.
 * doInBackground builds a JSON body with the number and a random code and POSTs it. On HTTP 200 it
 * parses the reply and adds the code and a status flag. onPostExecute then calls success with that
 * object, or failure with null.
 */
package com.lorrimex.Networking;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

/**
 * AsyncTask that sends an outbound SMS containing a randomly generated
 * 4-digit verification code via the CheckMobi REST API.
 */
class SmsVerifyTask extends AsyncTask<String, String, JSONObject> {

    final ChatApiManager owner;

    /**
     * Public so the caller can assign it after construction; if it is still null when the task
     * finishes, the result is dropped.
     */
    public JsonResultCallback<Boolean, JSONObject> listener;

    SmsVerifyTask(ChatApiManager owner) {
        this.owner = owner;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        HttpURLConnection connection = null;
        InputStream is = null;
        JSONObject jsonObject = null;
        try {
            // Only the first argument is used, and a number without a leading plus gets one, so
            // "123" becomes "+123".
            String number = strings[0];
            if (!number.startsWith("+")) {
                number = "+" + number;
            }
            SecureRandom generator = new SecureRandom();
            // nextInt(9000) yields 0 to 8999, so adding 1000 gives 1000 to 9999 and the code
            // always has four digits; a draw of 234 gives "1234".
            String code = "" + (generator.nextInt(9000) + 1000);
            // JSONObject.quote escapes and quotes the number so it forms a valid JSON string; the
            // code is digits only and goes straight into the message text.
            String payload = "{\"to\":" + JSONObject.quote(number) + ",\"text\":\"Bolo verification code is: " + code + "\", \"platform\":\"android\"}";
            String checkMobiUrl = ServerSettings.address("https://api.checkmobi.com/v1/sms/send");
            URL url = new URL(checkMobiUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Authorization", "YOUR_CHECKMOBI_SECRET_KEY");
            // Send post request
            connection.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(payload);
            wr.flush();
            int responseCode = connection.getResponseCode();

            // Any status other than exactly 200, including other 2xx codes, leaves jsonObject
            // null, which becomes a failure in onPostExecute.
            if (responseCode == 200) {
                is = connection.getInputStream();
                // Read the response body.
                String response = readStream(is);
                Log.v("Verify Response", response);
                jsonObject = new JSONObject(response);
                // Add response status to the json object.
                jsonObject.put("status", 1);
                // The generated code is stored in the result and overwrites any "code" key in the
                // reply.
                jsonObject.put("code", code);
            } else {
                Log.v("Verify Response", "Response code:" + responseCode);
                is = null;
            }

        } catch (Exception e) {
            // Any exception, including a reply that JSONObject cannot parse, is only logged, and
            // the task then returns null.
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
                connection.disconnect();
            }
        }
        return jsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        // Runs on the main thread after doInBackground; failure receives null because no error
        // object is kept.
        if (listener != null) {
            if (jsonObject == null) {
                listener.failure(null);
            } else {
                listener.success(true, jsonObject);
            }
        }
    }

    private String readStream(InputStream is) {
        // Lines are joined without separators, which JSON parsing tolerates; after a read error,
        // whatever was read so far is returned.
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
