/*
 * Serves the app's REST routes, its WebSocket relay and the outside services the app calls, all
 * from maps held under one lock, so stopping the server loses every account, thread, queue and
 * file. Texts, voice calls and GCM pushes never reach a phone. Texts and voice calls are recorded
 * per number and printed, and pushes are recorded per user, which is what smsSentTo, voiceCallsTo
 * and pushesFor read back.
 */
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lorrimex.utility.AesCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's own chat server (and for the third-party services the app calls), so the app can
 * run end to end on 127.0.0.1 over plain http and ws. All state is in memory; every answer is computed from
 * what the clients sent. Wire protocol: /work/shared/notes/net.md section S.
 *
 * <p>Public API (keep stable: tests and the client settings build on it):
 * <ul>
 * <li>{@code ChatServer(int httpPort, int wsPort)}: port 0 = a free port; both bind to 127.0.0.1.</li>
 * <li>{@code void start()} (binds both ports, returns when they accept; throws UncheckedIOException /
 *     IllegalStateException when a port cannot be bound), {@code void stop()}.</li>
 * <li>{@code int httpPort()}, {@code int wsPort()}: the bound ports;
 *     {@code String address()}: "127.0.0.1:httpPort:wsPort", the form of the app's server setting
 *     (com.lorrimex.Networking.ServerSettings / system property lorrimex.server).</li>
 * <li>{@code List<String> smsSentTo(String phoneDigits)}: texts the SMS stand-in was asked to send to that number
 *     (verification texts and invitations), oldest first; {@code List<String> voiceCallsTo(String phoneDigits)}:
 *     texts the voice-call stand-in was asked to speak to that number.</li>
 * <li>{@code List<Map<String,String>> pushesFor(long userId)}: push messages recorded for the user while it had no
 *     open socket, oldest first: the GCM data keys of net.md S6 ({@code type}, {@code message} / {@code fromId},
 *     {@code fromName}, {@code callInfo}) plus {@code to} = the push token the user set ("" if none).</li>
 * <li>{@code Long userIdFor(String phoneDigits)} (null if no account), {@code List<String> queuedFor(long userId)}
 *     (offline queue, frames as getMessages returns them), {@code boolean isOnline(long userId)},
 *     {@code byte[] file(String name)} (an uploaded file, null if none).</li>
 * <li>{@code public static void main(String[] args)}: args http port, ws port (default 8080 8081); prints both
 *     addresses and runs until killed. {@code -Dchatserver.trace=true} prints every request and frame.</li>
 * </ul>
 *
 * <p>HTTP port: REST under /api (net.md S2; every route but /api/user/register, /api/user/verify*, and file
 * downloads needs the headers userId + Authorization of a registered user); GET /api/file/.../&lt;name&gt;
 * downloads an uploaded file; GET /&lt;bucket&gt;/&lt;key&gt; is S3 GetObject path-style; POST /v1/sms/send
 * (SMS service: JSON {to, text}); GET /tts/json?to=&amp;text= (voice-call service); GET /maps/api/staticmap
 * (static map picture of the asked size with a marker at the centre); GET /outbox/sms/&lt;digits&gt; and
 * /outbox/voice/&lt;digits&gt; list what the stand-ins sent, for manual runs. WebSocket port: the relay of S3 and
 * the call signalling of S7, the upgrade request authenticated by the same two headers.
 *
 * <p>Behaviour worth knowing: ids (users, threads, messages) count up from 1001. A message frame without threadId
 * creates a thread (members: sender + toUsers; one per sender threadTempId; a two-person unnamed frame reuses that
 * pair's thread). Frames for a user without an open socket (messages, read receipts, 400..406) wait in the user's
 * queue until GET /conversations/getMessages hands them out and POST /conversations/removeAll clears them (with a
 * threadId: that thread's frames; without: those already handed out); they are not replayed on connect. Typing and
 * call frames are never queued. A blocked sender reaches nobody who blocked him; a muted thread records no push.
 * A relayed message's attachment is also served as "&lt;messageId&gt;&lt;extension&gt;", the name a forward uses.
 * Accepted(7) is relayed, then answered with Connected(8) to the callee, then to the caller; a Request(5) to a user
 * ringing or talking with someone else is answered with Busy(12).
 */
public class ChatServer {

    static final class User {
        final long id;
        String phone;
        String name = "";
        String pushToken;
        String version;
        String device;
        String latitude;
        String longitude;
        final Set<Long> blocked = new LinkedHashSet<Long>();
        final Set<Long> muted = new LinkedHashSet<Long>();
        final Set<String> contacts = new LinkedHashSet<String>();
        final List<Queued> queue = new ArrayList<Queued>();
        final List<Map<String, String>> pushes = new ArrayList<Map<String, String>>();
        long lastActive = System.currentTimeMillis();

        User(long id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    static final class Queued {
        final String frame;
        final long threadId;
        boolean served;

        Queued(String frame, long threadId) {
            this.frame = frame;
            this.threadId = threadId;
        }
    }

    static final class ChatThread {
        final long id;
        String name = "";
        final Set<Long> members = new LinkedHashSet<Long>();
        /** Members who left (type 3): the other members' toUsers do not bring them back. */
        final Set<Long> left = new LinkedHashSet<Long>();

        ChatThread(long id) {
            this.id = id;
        }
    }

    static final class StoredFile {
        final byte[] data;
        final String contentType;
        final long modified = System.currentTimeMillis();

        StoredFile(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    /** A call between caller and callee: ringing until Accepted(7), then connected until it ends. */
    static final class Call {
        final long caller;
        final long callee;
        boolean connected;
        long touched = System.currentTimeMillis();

        Call(long caller, long callee) {
            this.caller = caller;
            this.callee = callee;
        }

        long other(long id) {
            return id == caller ? callee : caller;
        }

        /** A ringing call the caller stopped repeating (it repeats Request every 10 s) is over. */
        boolean live() {
            return connected || System.currentTimeMillis() - touched < 45000;
        }
    }

    // Socket message types (net.md S3).
    private static final int MESSAGE = 0, TYPING = 1, ADD_MEMBERS = 2, REMOVE_MEMBERS = 3, READ = 4;
    private static final int CALL_REQUEST = 5, CALL_ACCEPTED = 7, CALL_CONNECTED = 8, CALL_DISCONNECTED = 9,
            CALL_NO_ANSWER = 11, CALL_BUSY = 12, CALL_NOT_SUPPORTED = 13, CALL_CANCEL = 14;
    private static final int FRIEND_REQUEST = 400, FRIEND_ACCEPT = 401, FRIEND_REJECT = 402, IMAGE_CHANGED = 403,
            NAME_CHANGED = 404, PHONE_CHANGED = 405, MOOD_CHANGED = 406;

    /** -Dchatserver.trace=true prints every request and frame (for debugging a run). */
    private static final boolean TRACE = Boolean.getBoolean("chatserver.trace");

    private final int requestedHttpPort;
    private final int requestedWsPort;
    private HttpServer http;
    private ExecutorService httpExecutor;
    private Relay relay;

    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<String, Long> userByPhone = new HashMap<String, Long>();
    private final Map<String, Long> userByToken = new HashMap<String, Long>();
    private final Map<Long, ChatThread> threads = new LinkedHashMap<Long, ChatThread>();
    private final Map<String, Long> threadByTempId = new HashMap<String, Long>();
    private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
    private final Map<String, List<String>> smsOutbox = new HashMap<String, List<String>>();
    private final Map<String, List<String>> voiceOutbox = new HashMap<String, List<String>>();
    private final Map<Long, Call> calls = new HashMap<Long, Call>();
    private final Map<Long, List<WebSocket>> sockets = new HashMap<Long, List<WebSocket>>();
    private long nextUserId = 1001;
    private long nextThreadId = 1001;
    private long nextMessageId = 1001;

    public ChatServer(int httpPort, int wsPort) {
        this.requestedHttpPort = httpPort;
        this.requestedWsPort = wsPort;
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        final ChatServer server = new ChatServer(httpPort, wsPort);
        server.start();
        System.out.println("HTTP      http://127.0.0.1:" + server.httpPort() + "  (REST base http://127.0.0.1:"
                + server.httpPort() + "/api)");
        System.out.println("WebSocket ws://127.0.0.1:" + server.wsPort());
        System.out.println("App setting: -Dlorrimex.server=" + server.address());
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }));
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ lifecycle

    public void start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedHttpPort), 50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        httpExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "chatserver-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(httpExecutor);
        http.createContext("/", this::handle);
        http.start();
        relay = new Relay(new InetSocketAddress("127.0.0.1", requestedWsPort));
        relay.setReuseAddr(true);
        relay.start();
        try {
            if (!relay.started.await(10, TimeUnit.SECONDS) || relay.failure != null) {
                http.stop(0);
                httpExecutor.shutdownNow();
                throw new IllegalStateException("websocket port not bound", relay.failure);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (httpExecutor != null) {
            httpExecutor.shutdownNow();
        }
        if (relay != null) {
            try {
                relay.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return relay.getPort();
    }

    public String address() {
        return "127.0.0.1:" + httpPort() + ":" + wsPort();
    }

    // ------------------------------------------------------------------ read access for tests

    public List<String> smsSentTo(String phoneDigits) {
        synchronized (lock) {
            List<String> l = smsOutbox.get(digits(phoneDigits));
            return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
        }
    }

    public List<String> voiceCallsTo(String phoneDigits) {
        synchronized (lock) {
            List<String> l = voiceOutbox.get(digits(phoneDigits));
            return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
        }
    }

    public List<Map<String, String>> pushesFor(long userId) {
        synchronized (lock) {
            User u = users.get(userId);
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            if (u != null) {
                for (Map<String, String> p : u.pushes) {
                    out.add(new LinkedHashMap<String, String>(p));
                }
            }
            return out;
        }
    }

    public Long userIdFor(String phoneDigits) {
        synchronized (lock) {
            return userByPhone.get(digits(phoneDigits));
        }
    }

    public List<String> queuedFor(long userId) {
        synchronized (lock) {
            List<String> out = new ArrayList<String>();
            User u = users.get(userId);
            if (u != null) {
                for (Queued q : u.queue) {
                    out.add(q.frame);
                }
            }
            return out;
        }
    }

    public boolean isOnline(long userId) {
        synchronized (lock) {
            List<WebSocket> l = sockets.get(userId);
            if (l != null) {
                for (WebSocket ws : l) {
                    if (ws.isOpen()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public byte[] file(String name) {
        synchronized (lock) {
            StoredFile f = files.get(name);
            return f == null ? null : f.data.clone();
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = HttpParts.readAll(ex.getRequestBody());
            if (TRACE) {
                System.out.println("[chatserver] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " userId="
                        + ex.getRequestHeaders().getFirst("userId") + " " + body.length + " bytes");
            }
            if (path.startsWith("/api/")) {
                api(ex, path.substring(4), body);
            } else if (path.equals("/v1/sms/send")) {
                smsService(ex, body);
            } else if (path.equals("/tts/json")) {
                voiceService(ex);
            } else if (path.startsWith("/maps/api/staticmap")) {
                staticMap(ex);
            } else if (path.startsWith("/outbox/")) {
                outbox(ex, path);
            } else {
                s3Get(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("status", 0);
            err.addProperty("error", String.valueOf(e));
            try {
                json(ex, 500, err);
            } catch (IOException ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String route, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, HttpParts.Part> parts = new HashMap<String, HttpParts.Part>();
        Map<String, List<String>> form = HttpParts.form(ex.getRequestURI().getRawQuery());
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            parts = HttpParts.multipart(contentType, body);
        } else if (body.length > 0) {
            form.putAll(HttpParts.form(new String(body, StandardCharsets.UTF_8)));
        }

        if ("GET".equals(method) && route.startsWith("/file/")) {
            download(ex, lastSegment(route), "GET");
            return;
        }
        synchronized (lock) {
            if ("POST".equals(method) && route.equals("/user/register")) {
                register(ex, field(form, "phoneNo"));
                return;
            }
            if ("GET".equals(method) && route.startsWith("/user/verify/")) {
                verify(ex, route.substring("/user/verify/".length()), false);
                return;
            }
            if ("GET".equals(method) && route.startsWith("/user/verifyByCall/")) {
                verify(ex, route.substring("/user/verifyByCall/".length()), true);
                return;
            }
            User me = authenticate(ex.getRequestHeaders().getFirst("userId"),
                    ex.getRequestHeaders().getFirst("Authorization"));
            if (me == null) {
                JsonObject err = new JsonObject();
                err.addProperty("status", 0);
                err.addProperty("error", "not authorized");
                json(ex, 401, err);
                return;
            }
            me.lastActive = System.currentTimeMillis();
            JsonObject ok = new JsonObject();
            ok.addProperty("status", 1);
            if ("GET".equals(method) && route.startsWith("/contacts/search/")) {
                search(ex, me, route.substring("/contacts/search/".length()));
                return;
            }
            if ("GET".equals(method) && route.equals("/conversations/getMessages")) {
                JsonArray messages = new JsonArray();
                for (Queued q : me.queue) {
                    q.served = true;
                    messages.add(new JsonPrimitive(q.frame));
                }
                ok.add("messages", messages);
                json(ex, 200, ok);
                return;
            }
            if (!"POST".equals(method)) {
                json(ex, 404, new JsonObject());
                return;
            }
            switch (route) {
                case "/user/setVersion":
                    me.version = field(form, "version");
                    me.device = field(form, "device");
                    break;
                case "/user/changePhonenumber": {
                    // the account is the authenticated one; oldPhoneNo only names the number it leaves
                    String newPhone = digits(field(form, "phoneNo"));
                    Long holder = userByPhone.get(newPhone);
                    if (newPhone.isEmpty() || (holder != null && holder != me.id)) {
                        ok.addProperty("status", 0);
                        json(ex, 409, ok);
                        return;
                    }
                    userByPhone.remove(me.phone);
                    me.phone = newPhone;
                    userByPhone.put(newPhone, me.id);
                    ok.addProperty("phoneNo", newPhone);
                    break;
                }
                case "/user/setAndroidPushToken":
                    me.pushToken = field(form, "token");
                    break;
                case "/user/setName":
                    me.name = field(form, "name").trim();
                    break;
                case "/user/setLocation":
                    me.latitude = field(form, "latitude");
                    me.longitude = field(form, "longitude");
                    break;
                case "/user/block":
                case "/user/unBlock": {
                    Long contact = parseLong(field(form, "contactId"));
                    if (contact == null || !users.containsKey(contact)) {
                        ok.addProperty("status", 0);
                        json(ex, 404, ok);
                        return;
                    }
                    if (route.equals("/user/block")) {
                        me.blocked.add(contact);
                    } else {
                        me.blocked.remove(contact);
                    }
                    break;
                }
                case "/contacts/sync": {
                    JsonObject found = new JsonObject();
                    for (String number : fields(form, "contacts[]", "contacts")) {
                        String d = digits(number);
                        if (d.isEmpty()) {
                            continue;
                        }
                        me.contacts.add(d);
                        Long id = userByPhone.get(d);
                        if (id != null && id != me.id) {
                            User u = users.get(id);
                            JsonObject entry = new JsonObject();
                            entry.addProperty("userId", String.valueOf(u.id));
                            if (!u.name.isEmpty()) {
                                entry.addProperty("name", u.name);
                            }
                            entry.addProperty("lastActive", activeDate(u));
                            found.add(d, entry);
                        }
                    }
                    ok.add("contacts", found);
                    break;
                }
                case "/contacts/invite3": {
                    String from = field(form, "fromName").replace("[##]", " ").trim();
                    if (from.isEmpty()) {
                        from = me.name.isEmpty() ? "+" + me.phone : me.name;
                    }
                    int invited = 0;
                    for (String number : fields(form, "contacts[]", "contacts")) {
                        String d = digits(number);
                        if (!d.isEmpty() && !userByPhone.containsKey(d)) {
                            sms(d, from + " invites you to chat with them.");
                            invited++;
                        }
                    }
                    ok.addProperty("invited", invited);
                    break;
                }
                case "/conversations/mute":
                case "/conversations/unMute": {
                    Long threadId = parseLong(field(form, "threadId"));
                    if (threadId == null) {
                        ok.addProperty("status", 0);
                        json(ex, 400, ok);
                        return;
                    }
                    if (route.endsWith("/mute")) {
                        me.muted.add(threadId);
                    } else {
                        me.muted.remove(threadId);
                    }
                    break;
                }
                case "/conversations/removeAll": {
                    // A thread id clears that thread's queued frames; without one, the frames already handed
                    // out by getMessages are cleared (frames queued since then stay for the next fetch).
                    Long threadId = parseLong(field(form, "threadId"));
                    int removed = 0;
                    for (Iterator<Queued> it = me.queue.iterator(); it.hasNext(); ) {
                        Queued q = it.next();
                        if (threadId != null && threadId > 0 ? q.threadId == threadId : q.served) {
                            it.remove();
                            removed++;
                        }
                    }
                    ok.addProperty("removed", removed);
                    break;
                }
                case "/file/profile/upload":
                case "/file/thread/upload":
                case "/file/upload/v2": {
                    HttpParts.Part file = parts.get("file");
                    HttpParts.Part namePart = parts.get("fileName");
                    String name = namePart != null ? namePart.text() : file != null ? file.fileName : null;
                    if (file == null || name == null || lastSegment(name).isEmpty()) {
                        ok.addProperty("status", 0);
                        json(ex, 400, ok);
                        return;
                    }
                    name = lastSegment(name);
                    StoredFile stored = new StoredFile(file.data,
                            file.contentType != null ? file.contentType : "application/octet-stream");
                    files.put(name, stored);
                    if (name.contains("m4a")) {
                        // the sender announces audio under the name with "m4a" replaced by "mp3"
                        files.put(name.replaceAll("m4a", "mp3"), stored);
                    }
                    ok.addProperty("fileName", name);
                    ok.addProperty("url", "http://" + host(ex) + "/api/file/download/files/" + name);
                    break;
                }
                default:
                    json(ex, 404, new JsonObject());
                    return;
            }
            json(ex, 200, ok);
        }
    }

    private void register(HttpExchange ex, String phoneNo) throws IOException {
        String phone = digits(phoneNo);
        JsonObject out = new JsonObject();
        if (phone.isEmpty()) {
            out.addProperty("status", 0);
            json(ex, 400, out);
            return;
        }
        Long id = userByPhone.get(phone);
        User u;
        if (id == null) {
            u = new User(nextUserId++, phone);
            users.put(u.id, u);
            userByPhone.put(phone, u.id);
        } else {
            u = users.get(id);
        }
        String token = hex(16);
        userByToken.put(token, u.id);
        out.addProperty("status", 1);
        out.addProperty("phoneNo", u.phone);
        out.addProperty("token", token);
        out.addProperty("userId", u.id);
        json(ex, 200, out);
    }

    /** Server-side verification (not used by the app's V2 flow, which makes its own code). */
    private void verify(HttpExchange ex, String phoneNo, boolean byCall) throws IOException {
        String phone = digits(HttpParts.decode(phoneNo));
        JsonObject out = new JsonObject();
        if (phone.isEmpty()) {
            out.addProperty("status", 0);
            json(ex, 400, out);
            return;
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        if (byCall) {
            voice(phone, "Your verification code is " + code);
        } else {
            sms(phone, "Your verification code is: " + code);
        }
        out.addProperty("status", 1);
        out.addProperty("code", code);
        json(ex, 200, out);
    }

    private void search(HttpExchange ex, User me, String rawQuery) throws IOException {
        String query = rawQuery.trim();
        String lower = query.toLowerCase(Locale.ROOT);
        String queryDigits = digits(query);
        JsonObject results = new JsonObject();
        if (!query.isEmpty()) {
            for (User u : users.values()) {
                if (u.id == me.id) {
                    continue;
                }
                boolean byName = !u.name.isEmpty() && displayName(u).toLowerCase(Locale.ROOT).contains(lower);
                boolean byPhone = !queryDigits.isEmpty()
                        && query.replaceAll("[\\s+()-]", "").equals(queryDigits) && u.phone.contains(queryDigits);
                if (byName || byPhone) {
                    results.addProperty(String.valueOf(u.id), describeForSearch(u));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 1);
        out.addProperty("query", query);
        out.add("results", results);
        json(ex, 200, out);
    }

    private void download(HttpExchange ex, String name, String method) throws IOException {
        StoredFile f;
        synchronized (lock) {
            f = files.get(name);
        }
        if (f == null) {
            byte[] msg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>"
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            ex.sendResponseHeaders(404, msg.length);
            ex.getResponseBody().write(msg);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", f.contentType);
        ex.getResponseHeaders().set("ETag", "\"" + md5Hex(f.data) + "\"");
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().set("Last-Modified", rfc1123.format(new Date(f.modified)));
        if ("HEAD".equals(method)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(f.data.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, f.data.length == 0 ? -1 : f.data.length);
        ex.getResponseBody().write(f.data);
    }

    /** S3 GetObject, path style: /bucket/key (the key looked up whole, then by its last segment). */
    private void s3Get(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        // The bucket segment is never compared, so any bucket name finds the same files; S3 itself
        // looks the key up only inside the named bucket and never by its last segment alone.
        String[] bucketAndKey = path.replaceFirst("^/+", "").split("/", 2);
        if (!("GET".equals(method) || "HEAD".equals(method)) || bucketAndKey.length < 2 || bucketAndKey[1].isEmpty()) {
            json(ex, 404, new JsonObject());
            return;
        }
        String key = bucketAndKey[1];
        synchronized (lock) {
            if (!files.containsKey(key)) {
                key = lastSegment(key);
            }
        }
        download(ex, key, method);
    }

    /** The SMS service stand-in: POST JSON {"to":"+digits","text":...}; keeps each text per number. */
    private void smsService(HttpExchange ex, byte[] body) throws IOException {
        JsonObject out = new JsonObject();
        JsonObject request;
        try {
            request = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            out.addProperty("error", "invalid JSON");
            json(ex, 400, out);
            return;
        }
        String to = request.has("to") ? digits(request.get("to").getAsString()) : "";
        if (to.isEmpty() || !request.has("text")) {
            out.addProperty("error", "to and text are required");
            json(ex, 400, out);
            return;
        }
        String id;
        synchronized (lock) {
            // The text only goes into smsOutbox and the console; unlike the real SMS service, no
            // phone receives it, so a verification code is readable only through smsSentTo or
            // /outbox/sms.
            sms(to, request.get("text").getAsString());
            id = hex(12);
        }
        out.addProperty("id", id);
        out.addProperty("to", "+" + to);
        json(ex, 200, out);
    }

    /** The voice-call (text to speech) service stand-in: GET ?to=...&text=...; keeps each text per number. */
    private void voiceService(HttpExchange ex) throws IOException {
        Map<String, List<String>> q = HttpParts.form(ex.getRequestURI().getRawQuery());
        String to = digits(field(q, "to"));
        String text = field(q, "text");
        JsonObject out = new JsonObject();
        if (to.isEmpty() || text.isEmpty()) {
            out.addProperty("status", "2");
            out.addProperty("error_text", "Missing parameters");
            json(ex, 400, out);
            return;
        }
        String id;
        synchronized (lock) {
            // No call is placed, unlike the real voice service; the text is only recorded and
            // printed, and is read back with voiceCallsTo or /outbox/voice.
            voice(to, text);
            id = hex(12);
        }
        out.addProperty("call_id", id);
        out.addProperty("to", to);
        out.addProperty("status", "0");
        out.addProperty("error_text", "Success");
        json(ex, 200, out);
    }

    /** A PNG of the asked size (size=WxH) showing a grid offset by the centre's coordinates and a marker. */
    private void staticMap(HttpExchange ex) throws IOException {
        Map<String, List<String>> q = HttpParts.form(ex.getRequestURI().getRawQuery());
        int w = 256, h = 256;
        // Without a valid size the picture is 256 by 256, whereas the Google Static Maps API
        // requires the size parameter.
        String[] size = field(q, "size").split("x");
        if (size.length == 2) {
            try {
                w = Math.max(1, Math.min(2048, Integer.parseInt(size[0].trim())));
                h = Math.max(1, Math.min(2048, Integer.parseInt(size[1].trim())));
            } catch (NumberFormatException ignored) {
                // keep the default size
            }
        }
        double lat = 0, lon = 0;
        String[] center = field(q, "center").split(",");
        if (center.length == 2) {
            try {
                lat = Double.parseDouble(center[0].trim());
                lon = Double.parseDouble(center[1].trim());
            } catch (NumberFormatException ignored) {
                // centre stays 0,0
            }
        }
        // Zoom, markers, map type and every other parameter are ignored: the picture is a plain
        // grid shifted by the fractional degrees of the centre (lon 13.25 gives a shift of 8
        // pixels), with the marker always in the middle rather than where the request places it.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8E4D8));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0xC8C2B0));
        int dx = (int) Math.floor(((lon % 1) + 1) % 1 * 32), dy = (int) Math.floor(((lat % 1) + 1) % 1 * 32);
        for (int x = -dx; x < w; x += 32) {
            g.drawLine(x, 0, x, h);
        }
        for (int y = dy; y < h; y += 32) {
            g.drawLine(0, y, w, y);
        }
        int r = Math.max(2, Math.min(w, h) / 20);
        g.setColor(Color.RED);
        g.fillOval(w / 2 - r, h / 2 - 2 * r, 2 * r, 2 * r);
        g.fillPolygon(new int[]{w / 2 - r, w / 2 + r, w / 2}, new int[]{h / 2 - r, h / 2 - r, h / 2}, 3);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] bytes = png.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private void outbox(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        if (p.length != 4 || !(p[2].equals("sms") || p[2].equals("voice"))) {
            json(ex, 404, new JsonObject());
            return;
        }
        List<String> texts = p[2].equals("sms") ? smsSentTo(p[3]) : voiceCallsTo(p[3]);
        JsonArray arr = new JsonArray();
        for (String t : texts) {
            arr.add(new JsonPrimitive(t));
        }
        JsonObject out = new JsonObject();
        out.add("messages", arr);
        json(ex, 200, out);
    }

    private void sms(String phone, String text) {
        List<String> l = smsOutbox.get(phone);
        if (l == null) {
            l = new ArrayList<String>();
            smsOutbox.put(phone, l);
        }
        l.add(text);
        System.out.println("[chatserver] SMS to +" + phone + ": " + text);
    }

    private void voice(String phone, String text) {
        List<String> l = voiceOutbox.get(phone);
        if (l == null) {
            l = new ArrayList<String>();
            voiceOutbox.put(phone, l);
        }
        l.add(text);
        System.out.println("[chatserver] voice call to +" + phone + ": " + text);
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        if (TRACE) {
            System.out.println("[chatserver]   -> " + status + " " + body);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null && !host.isEmpty() ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    // ------------------------------------------------------------------ users

    private User authenticate(String userId, String token) {
        if (userId == null || token == null) {
            return null;
        }
        Long id = userByToken.get(token.trim());
        if (id == null || !String.valueOf(id).equals(userId.trim())) {
            return null;
        }
        return users.get(id);
    }

    /** "Name[##]phone" (or "First[##]Last[##]phone" for a name sent in parts): the users map and fromName form. */
    private static String describe(User u) {
        return u.name + "[##]" + u.phone;
    }

    /** "First[##]Last[##]phone": search results need three parts (a name sent as "First[##]Last" keeps its parts). */
    private static String describeForSearch(User u) {
        if (u.name.contains("[##]")) {
            return describe(u);
        }
        String[] names = u.name.split("\\s+", 2);
        return names[0] + "[##]" + (names.length > 1 ? names[1] : "") + "[##]" + u.phone;
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC, the app's activeDateFormatter. */
    private static String activeDate(User u) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(u.lastActive));
    }

    private static String displayName(User u) {
        return u.name.isEmpty() ? "+" + u.phone : u.name.replace("[##]", " ").trim();
    }

    // ------------------------------------------------------------------ websocket relay

    private final class Relay extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Relay(InetSocketAddress address) {
            super(address);
        }

        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                ClientHandshake request) throws InvalidDataException {
            ServerHandshakeBuilder response = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
            User u;
            synchronized (lock) {
                u = authenticate(request.getFieldValue("userId"), request.getFieldValue("Authorization"));
            }
            if (u == null) {
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "not authorized");
            }
            conn.setAttachment(u.id);
            return response;
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Long id = conn.getAttachment();
            synchronized (lock) {
                List<WebSocket> l = sockets.get(id);
                if (l == null) {
                    l = new ArrayList<WebSocket>();
                    sockets.put(id, l);
                }
                l.add(conn);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Long id = conn.getAttachment();
            if (id == null) {
                return;
            }
            synchronized (lock) {
                List<WebSocket> l = sockets.get(id);
                if (l != null) {
                    l.remove(conn);
                }
                users.get(id).lastActive = System.currentTimeMillis();
                if (!isOnline(id)) {
                    // a user without a socket cannot be in a call: its busy state would never end
                    endCall(id);
                }
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            Long id = conn.getAttachment();
            if (TRACE) {
                System.out.println("[chatserver] frame from " + id + ": " + message);
            }
            try {
                JsonObject frame = new JsonParser().parse(message).getAsJsonObject();
                synchronized (lock) {
                    User from = users.get(id);
                    if (from != null) {
                        from.lastActive = System.currentTimeMillis();
                        dispatch(conn, from, frame);
                    }
                }
            } catch (RuntimeException e) {
                System.err.println("[chatserver] bad frame from " + id + ": " + e);
            }
        }

        /** Ping: any binary frame is answered by a binary frame (the client takes it as the pong). */
        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            byte[] pong = new byte[message.remaining()];
            message.get(pong);
            conn.send(pong);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failure = ex;
                started.countDown();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    private void dispatch(WebSocket conn, User from, JsonObject frame) {
        int type = frame.get("type").getAsInt();
        if (type == MESSAGE) {
            relayMessage(conn, from, frame);
        } else if (type == TYPING || type == READ) {
            ChatThread t = threads.get(optLong(frame, "threadId"));
            if (t == null || !t.members.contains(from.id)) {
                return;
            }
            JsonObject out = new JsonObject();
            out.addProperty("type", type);
            out.addProperty("from", from.id);
            out.addProperty("threadId", t.id);
            for (long member : t.members) {
                if (member != from.id && !users.get(member).blocked.contains(from.id)) {
                    // typing is live only; read receipts wait in the queue
                    deliver(member, out.toString(), type == READ, t.id, null);
                }
            }
        } else if (type == ADD_MEMBERS || type == REMOVE_MEMBERS) {
            ChatThread t = threads.get(optLong(frame, "threadId"));
            if (t == null || !t.members.contains(from.id)) {
                return;
            }
            for (long id : longs(frame.get(type == ADD_MEMBERS ? "usersAdded" : "usersRemoved"))) {
                if (type == ADD_MEMBERS && users.containsKey(id)) {
                    t.members.add(id);
                    t.left.remove(id);
                } else if (type == REMOVE_MEMBERS) {
                    t.members.remove(id);
                    t.left.add(id);
                }
            }
        } else if (type == FRIEND_REQUEST || type == FRIEND_ACCEPT || type == FRIEND_REJECT) {
            notice(from, type, optLong(frame, "userId"));
        } else if (type >= IMAGE_CHANGED && type <= MOOD_CHANGED) {
            String friends = frame.has("friends") && !frame.get("friends").isJsonNull()
                    ? frame.get("friends").getAsString() : "";
            Set<Long> targets = new LinkedHashSet<Long>();
            for (String part : friends.split("_")) {
                Long id = parseLong(part);
                if (id != null) {
                    targets.add(id);
                }
            }
            for (long id : targets) {
                notice(from, type, id);
            }
        } else if (type >= CALL_REQUEST && type < FRIEND_REQUEST) {
            callEvent(conn, from, type, frame);
        }
    }

    private void relayMessage(WebSocket conn, User from, JsonObject frame) {
        long threadId = optLong(frame, "threadId");
        String name = frame.has("name") && !frame.get("name").isJsonNull() ? frame.get("name").getAsString() : null;
        List<Long> toUsers = new ArrayList<Long>();
        for (long id : longs(frame.get("toUsers"))) {
            if (users.containsKey(id) && id != from.id) {
                toUsers.add(id);
            }
        }
        String tempKey = frame.has("threadTempId") && !frame.get("threadTempId").isJsonNull()
                ? from.id + ":" + frame.get("threadTempId").getAsString() : null;

        ChatThread t = null;
        if (threadId > 0) {
            t = threads.get(threadId);
            if (t == null) {
                // a thread this server has not seen (e.g. created before a restart) keeps its id
                t = new ChatThread(threadId);
                threads.put(threadId, t);
                nextThreadId = Math.max(nextThreadId, threadId + 1);
            }
        } else {
            Long known = tempKey != null ? threadByTempId.get(tempKey) : null;
            if (known != null) {
                t = threads.get(known);
            }
            if (t == null && name == null && toUsers.size() == 1) {
                t = privateThread(from.id, toUsers.get(0));
            }
            if (t == null) {
                t = new ChatThread(nextThreadId++);
                threads.put(t.id, t);
            }
        }
        if (tempKey != null) {
            threadByTempId.put(tempKey, t.id);
        }
        t.members.add(from.id);
        t.left.remove(from.id);
        for (long id : toUsers) {
            if (!t.left.contains(id)) {
                t.members.add(id);
            }
        }
        if (name != null) {
            t.name = name;
        }

        JsonObject out = new JsonObject();
        out.addProperty("type", MESSAGE);
        out.addProperty("from", from.id);
        out.addProperty("threadId", t.id);
        long messageId = nextMessageId++;
        out.addProperty("messageId", messageId);
        serveUnderMessageId(messageId, frame);
        if (frame.has("tempId")) {
            out.add("tempId", frame.get("tempId"));
        }
        if (frame.has("threadTempId")) {
            out.add("threadTempId", frame.get("threadTempId"));
        }
        out.addProperty("name", t.name);
        JsonObject members = new JsonObject();
        for (long member : t.members) {
            members.addProperty(String.valueOf(member), describe(users.get(member)));
        }
        out.add("users", members);
        out.add("body", frame.get("body"));
        String text = out.toString();

        conn.send(text); // the echo confirms delivery to the sender
        for (long member : t.members) {
            User to = users.get(member);
            if (member == from.id || to.blocked.contains(from.id)) {
                continue;
            }
            Map<String, String> push = null;
            if (!to.muted.contains(t.id)) {
                push = new LinkedHashMap<String, String>();
                push.put("type", String.valueOf(MESSAGE));
                push.put("message", displayName(from) + ": sent you a message");
            }
            deliver(member, text, true, t.id, push);
        }
    }

    /**
     * The receiving app keeps a relayed attachment as "&lt;messageId&gt;&lt;extension&gt;" and forwards it under
     * that name: the file the body's url names is served under that name too. The body is read with the
     * apps' own message scheme (AesCrypto).
     */
    private void serveUnderMessageId(long messageId, JsonObject frame) {
        String body = frame.has("body") && !frame.get("body").isJsonNull()
                ? AesCrypto.decrypt(frame.get("body").getAsString()) : null;
        JsonObject inner = body != null ? new JsonParser().parse(body).getAsJsonObject() : null;
        if (inner == null || !inner.has("url") || inner.get("url").isJsonNull()) {
            return;
        }
        String name = lastSegment(inner.get("url").getAsString());
        StoredFile file = files.get(name);
        if (file != null && name.contains(".")) {
            files.putIfAbsent(messageId + name.substring(name.lastIndexOf('.')), file);
        }
    }

    /** The unnamed thread of exactly these two users, if there is one. */
    private ChatThread privateThread(long a, long b) {
        for (ChatThread t : threads.values()) {
            if (t.name.isEmpty() && t.members.size() == 2 && t.members.contains(a) && t.members.contains(b)) {
                return t;
            }
        }
        return null;
    }

    private void notice(User from, int type, long toId) {
        User to = users.get(toId);
        if (to == null || toId == from.id || to.blocked.contains(from.id)) {
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("type", type);
        out.addProperty("from", from.id);
        out.addProperty("fromName", describe(from));
        String what;
        switch (type) {
            case FRIEND_REQUEST: what = "sent you a friend request"; break;
            case FRIEND_ACCEPT: what = "accepted your friend request"; break;
            case FRIEND_REJECT: what = "declined your friend request"; break;
            case IMAGE_CHANGED: what = "changed the profile picture"; break;
            case NAME_CHANGED: what = "changed the name"; break;
            case PHONE_CHANGED: what = "changed the phone number"; break;
            default: what = "changed the mood"; break;
        }
        Map<String, String> push = new LinkedHashMap<String, String>();
        push.put("type", String.valueOf(type));
        push.put("fromName", describe(from));
        push.put("message", displayName(from) + " " + what);
        deliver(toId, out.toString(), true, 0, push);
    }

    private void callEvent(WebSocket conn, User from, int type, JsonObject frame) {
        long toId = optLong(frame, "toUserId");
        User to = users.get(toId);
        if (to == null || toId == from.id || to.blocked.contains(from.id)) {
            return;
        }
        if (type == CALL_REQUEST) {
            Call busy = calls.get(toId);
            if (busy != null && busy.other(toId) != from.id && busy.live()) {
                JsonObject out = new JsonObject();
                out.addProperty("type", CALL_BUSY);
                out.addProperty("from", toId);
                conn.send(out.toString());
                return;
            }
            Call call = calls.get(from.id);
            if (call == null || call.other(from.id) != toId) {
                endCall(from.id);
                call = new Call(from.id, toId);
                calls.put(from.id, call);
                calls.put(toId, call);
            }
            call.touched = System.currentTimeMillis();
        }
        relayCall(from, toId, type, frame.get("callInfo"));
        if (type == CALL_ACCEPTED) {
            // Nobody sends Connected: the server answers Accepted with Connected, callee (the sender of 7)
            // first so it has its peer connection before the caller's offer arrives.
            Call call = calls.get(from.id);
            if (call != null && call.other(from.id) == toId) {
                call.connected = true;
            }
            relayCall(to, from.id, CALL_CONNECTED, null);
            relayCall(from, toId, CALL_CONNECTED, null);
        } else if (type == CALL_DISCONNECTED || type == CALL_NO_ANSWER || type == CALL_BUSY
                || type == CALL_NOT_SUPPORTED || type == CALL_CANCEL) {
            Call call = calls.get(from.id);
            if (call != null && call.other(from.id) == toId) {
                endCall(from.id);
            }
        } else if (type != CALL_REQUEST) {
            Call call = calls.get(from.id);
            if (call != null && call.other(from.id) == toId) {
                call.touched = System.currentTimeMillis();
            }
        }
    }

    private void endCall(long userId) {
        Call call = calls.get(userId);
        if (call != null) {
            calls.remove(call.caller, call);
            calls.remove(call.callee, call);
        }
    }

    /** Sends call event {type, from, callInfo} to toId (never queued; a push when it has no socket). */
    private void relayCall(User from, long toId, int type, JsonElement callInfo) {
        JsonObject out = new JsonObject();
        out.addProperty("type", type);
        out.addProperty("from", from.id);
        if (callInfo != null && !callInfo.isJsonNull()) {
            out.add("callInfo", callInfo);
        }
        if (type == CALL_REQUEST) {
            out.addProperty("fromName", describe(from));
        }
        Map<String, String> push = new LinkedHashMap<String, String>();
        push.put("type", String.valueOf(type));
        push.put("fromId", String.valueOf(from.id));
        push.put("fromName", describe(from));
        if (callInfo != null && !callInfo.isJsonNull()) {
            push.put("callInfo", callInfo.isJsonPrimitive() ? callInfo.getAsString() : callInfo.toString());
        }
        deliver(toId, out.toString(), false, 0, push);
    }

    /** Sends a frame to every open socket of the user; without one, queues it (if asked) and records the push. */
    private void deliver(long userId, String frame, boolean queue, long threadId, Map<String, String> push) {
        if (TRACE) {
            System.out.println("[chatserver] frame to " + userId + ": " + frame);
        }
        boolean sent = false;
        List<WebSocket> l = sockets.get(userId);
        if (l != null) {
            for (WebSocket ws : new ArrayList<WebSocket>(l)) {
                if (ws.isOpen()) {
                    try {
                        ws.send(frame);
                        sent = true;
                    } catch (RuntimeException e) {
                        // closed meanwhile
                    }
                }
            }
        }
        if (!sent) {
            User u = users.get(userId);
            if (queue) {
                u.queue.add(new Queued(frame, threadId));
            }
            // The push is only stored on the user for pushesFor and nothing is sent to GCM, so a
            // device without an open socket gets no notification, and call frames, which are not
            // queued, reach it no other way.
            if (push != null) {
                push.put("to", u.pushToken != null ? u.pushToken : "");
                u.pushes.add(push);
            }
        }
    }

    // ------------------------------------------------------------------ small helpers

    private static long optLong(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return 0;
        }
        Long v = parseLong(e.getAsString());
        return v == null ? 0 : v;
    }

    private static List<Long> longs(JsonElement e) {
        List<Long> out = new ArrayList<Long>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                Long v = item.isJsonPrimitive() ? parseLong(item.getAsString()) : null;
                if (v != null) {
                    out.add(v);
                }
            }
        }
        return out;
    }

    private static Long parseLong(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        if (s.startsWith("\"") && s.endsWith("\"") && s.length() >= 2) {
            s = s.substring(1, s.length() - 1);
        }
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(s);
                return d == Math.rint(d) ? (long) d : null;
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    private static String field(Map<String, List<String>> form, String name) {
        List<String> v = form.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    private static List<String> fields(Map<String, List<String>> form, String... names) {
        List<String> out = new ArrayList<String>();
        for (String name : names) {
            List<String> v = form.get(name);
            if (v != null) {
                out.addAll(v);
            }
        }
        return out;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String lastSegment(String path) {
        String p = path;
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.substring(p.lastIndexOf('/') + 1);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
