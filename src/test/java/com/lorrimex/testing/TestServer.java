package com.lorrimex.testing;

import android.os.Looper;

import com.lorrimex.Networking.ServerSettings;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import chatserver.ChatServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement chat server for tests: one per test JVM, started in-process on free ports the
 * first time {@link #get()} is called, with the app's one address setting
 * ({@link ServerSettings#setServer}) pointed at it before any app code connects.
 *
 * <pre>
 *   ChatServer server = TestServer.get();          // in @Before
 *   String phone = TestServer.newPhone();           // unique E.164 digits per call
 *   TestServer.await("delivered", 10000, () -> ...); // poll, running the main looper between polls
 * </pre>
 */
public final class TestServer {

    private static ChatServer server;
    private static final AtomicLong phones = new AtomicLong(System.currentTimeMillis() % 1000000L);

    private TestServer() {
    }

    /** The running server; started (and the app pointed at it) on the first call. */
    public static synchronized ChatServer get() {
        if (server == null) {
            try {
                server = new ChatServer(0, 0);
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException("replacement server did not start", e);
            }
            ServerSettings.setServer(server.address());
        }
        return server;
    }

    /** "http://127.0.0.1:PORT/api", the REST base the app uses. */
    public static String restBase() {
        return "http://127.0.0.1:" + get().httpPort() + "/api";
    }

    /** "ws://127.0.0.1:PORT", the socket the app uses. */
    public static String socketUri() {
        return "ws://127.0.0.1:" + get().wsPort();
    }

    /** A phone number (E.164 digits, no "+") no other call in this JVM returns. */
    public static String newPhone() {
        return "16502" + String.format("%06d", phones.incrementAndGet() % 1000000L);
    }

    /** Runs what is due on the main looper (Retrofit callbacks, mainHandler posts). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until condition returns true, running the main looper between polls; fails the test
     * with "timed out: what" after timeoutMs.
     */
    public static void await(String what, long timeoutMs, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            try {
                Boolean done = condition.call();
                if (done != null && done) return;
            } catch (Exception e) {
                // not yet
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
