package com.lorrimex.testing;

import com.lorrimex.utility.AesCrypto;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A second user of the test server that is not the app: plain REST over HttpURLConnection and a
 * plain websocket (org.java_websocket), speaking the frames of net.md §S3. Message bodies are
 * encrypted and decrypted with the app's AesCrypto, so the app can read what it sends.
 *
 * <pre>
 *   PeerClient bob = PeerClient.register(TestServer.newPhone()).connect();
 *   bob.post("/user/setName", "name", "Bob[##]Lee", "phoneNo", bob.phone);
 *   bob.sendMessage(appUserId, 0, bodyJson);            // type-0 frame, returns what was sent
 *   JSONObject frame = bob.await(0, 10000);              // next frame of that type, runs the main looper while waiting
 *   JSONObject body = PeerClient.body(frame);            // decrypted inner body
 *   bob.close();
 * </pre>
 */
public class PeerClient {

    public final long userId;
    public final String token;
    public final String phone;
    private final LinkedBlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<JSONObject>();
    private WebSocketClient socket;

    private PeerClient(long userId, String token, String phone) {
        this.userId = userId;
        this.token = token;
        this.phone = phone;
    }

    /** POST /user/register for phone (E.164 digits); the server's answer gives id and token. */
    public static PeerClient register(String phone) {
        TestServer.get();
        try {
            JSONObject json = request("POST", "/user/register", null, form("phoneNo", phone).getBytes(StandardCharsets.UTF_8),
                    "application/x-www-form-urlencoded");
            return new PeerClient(json.getLong("userId"), json.getString("token"), json.getString("phoneNo"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the websocket with this user's headers and waits (10 s) until it is open. */
    public PeerClient connect() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("userId", String.valueOf(userId));
        headers.put("Authorization", token);
        socket = new WebSocketClient(URI.create(TestServer.socketUri()), headers) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                try {
                    inbox.add(new JSONObject(message));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        };
        try {
            if (!socket.connectBlocking()) throw new AssertionError("peer socket did not open");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return this;
    }

    public void close() {
        if (socket != null) socket.close();
    }

    /** Sends one text frame. */
    public void send(JSONObject frame) {
        socket.send(frame.toString());
    }

    /**
     * Sends a chat message (type-0 frame) to one user; threadId 0 lets the server make the thread.
     * body is the inner body (type, text, date, ...), sent encrypted. Returns the frame sent.
     */
    public JSONObject sendMessage(long toUserId, long threadId, JSONObject body) {
        try {
            JSONObject frame = new JSONObject();
            frame.put("type", 0);
            frame.put("toUsers", new org.json.JSONArray().put(toUserId));
            frame.put("tempId", System.nanoTime());
            frame.put("messageId", 0);
            frame.put("threadTempId", System.currentTimeMillis());
            if (threadId > 0) frame.put("threadId", threadId);
            frame.put("body", AesCrypto.encrypt(body.toString()));
            send(frame);
            return frame;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The decrypted inner body of a type-0 frame. */
    public static JSONObject body(JSONObject frame) {
        try {
            return new JSONObject(AesCrypto.decrypt(frame.getString("body")));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Next received frame of that top-level type (frames of other types before it are dropped),
     * running the app's main looper while waiting; fails after timeoutMs.
     */
    public JSONObject await(int type, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            TestServer.idle();
            JSONObject frame = inbox.poll();
            if (frame == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else if (frame.optInt("type", -1) == type) {
                return frame;
            }
        }
        throw new AssertionError("peer " + userId + " got no frame of type " + type);
    }

    /** GET on the REST base, e.g. get("/conversations/getMessages"). */
    public JSONObject get(String path) {
        return request("GET", path, this, null, null);
    }

    /** Form POST on the REST base: post("/user/setName", "name", "Bob", "phoneNo", phone). */
    public JSONObject post(String path, String... namesAndValues) {
        return request("POST", path, this, form(namesAndValues).getBytes(StandardCharsets.UTF_8),
                "application/x-www-form-urlencoded");
    }

    /** Multipart POST of one file with a fileName part (and type part if not null), e.g. "/file/upload/v2". */
    public JSONObject upload(String path, String fileName, Integer type, byte[] data, String mime) {
        String boundary = "peer" + System.nanoTime();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            part(out, boundary, "fileName", null, "text/plain", fileName.getBytes(StandardCharsets.UTF_8));
            if (type != null) part(out, boundary, "type", null, "text/plain", String.valueOf(type).getBytes(StandardCharsets.UTF_8));
            part(out, boundary, "file", fileName, mime, data);
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return request("POST", path, this, out.toByteArray(), "multipart/form-data; boundary=" + boundary);
    }

    /** The bytes at a full URL (e.g. a download URL from a message body); fails unless HTTP 200. */
    public byte[] download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("userId", String.valueOf(userId));
            connection.setRequestProperty("Authorization", token);
            if (connection.getResponseCode() != 200) throw new AssertionError("GET " + url + ": " + connection.getResponseCode());
            return readAll(connection.getInputStream());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void part(OutputStream out, String boundary, String name, String fileName, String mime, byte[] data) throws IOException {
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName != null ? "; filename=\"" + fileName + "\"" : "") + "\r\nContent-Type: " + mime
                + "\r\nContent-Length: " + data.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    private static String form(String... namesAndValues) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(namesAndValues[i], "UTF-8")).append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return sb.toString();
    }

    private static JSONObject request(String method, String path, PeerClient auth, byte[] body, String contentType) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.restBase() + path).openConnection();
            connection.setRequestMethod(method);
            if (auth != null) {
                connection.setRequestProperty("userId", String.valueOf(auth.userId));
                connection.setRequestProperty("Authorization", auth.token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) throw new AssertionError(method + " " + path + ": HTTP " + code);
            return new JSONObject(new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new AssertionError(method + " " + path, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
