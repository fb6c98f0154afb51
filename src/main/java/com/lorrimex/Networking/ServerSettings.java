package com.lorrimex.Networking;

import java.net.URI;

/**
 * The one setting that says which chat server the app talks to. Unset (the default) every address
 * is the one the code gives. Set to "host:httpPort:socketPort" (also read at start from the system
 * property "lorrimex.server"), every address the code builds goes to that server instead, over
 * plain http and ws: the REST base, the download URL in message bodies, the S3 endpoint, the SMS
 * and voice verification services and the static map keep their path and query, and the socket
 * goes to ws://host:socketPort.
 */
public final class ServerSettings {

    private static volatile String server = System.getProperty("lorrimex.server");

    private ServerSettings() {
    }

    /**
     * "host:httpPort:socketPort", e.g. "127.0.0.1:8080:8081"; null goes back to the code's addresses.
     */
    public static void setServer(String hostAndPorts) {
        server = hostAndPorts;
    }

    public static String getServer() {
        return server;
    }

    /**
     * The address to use in place of the given one: unchanged while the setting is unset.
     */
    public static String address(String given) {
        String current = server;
        if (current == null || current.length() == 0) {
            return given;
        }
        String[] parts = current.split(":");
        URI uri = URI.create(given);
        String rest = given.substring(given.indexOf("://") + 3);
        int slash = rest.indexOf('/');
        int query = rest.indexOf('?');
        int cut = slash >= 0 ? slash : query;
        rest = cut >= 0 ? rest.substring(cut) : "";
        if ("ws".equals(uri.getScheme()) || "wss".equals(uri.getScheme())) {
            return "ws://" + parts[0] + ":" + parts[2] + rest;
        }
        return "http://" + parts[0] + ":" + parts[1] + rest;
    }

    /**
     * S3 endpoint for the set server (path-style bucket access), or null for the SDK's own.
     */
    public static String s3Endpoint() {
        String current = server;
        if (current == null || current.length() == 0) {
            return null;
        }
        String[] parts = current.split(":");
        return "http://" + parts[0] + ":" + parts[1];
    }
}
