/*
 * Stand-in for the group backend, which is not part of this code: a small working server on this
 * machine, JDK only, that answers the two calls JoinGroupByQRCodeService makes.
 * Run by hand: java stubs/GroupServer.java PORT GROUP_ID...   (tests start it in-process on port 0)
 * It keeps the groups it was given and which of them were joined:
 *   POST /group/requestToJoinGroupByQRCode {groupId, inviterId}: a known group is joined, errorCode 200;
 *   POST /group/get {groupId}: errorCode 200 with {id, memberStatus}, memberStatus 3 (active) once joined.
 * An unknown group answers errorCode 404.
 */
package com.taltevo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupServer {

    private static final byte MEMBER_STATUS_ACTIVE = 3;
    private static final Pattern GROUP_ID = Pattern.compile("\"groupId\"\\s*:\\s*(-?\\d+)");

    /** Group id to whether it was joined. */
    private final Map<Long, Boolean> groups = new ConcurrentHashMap<>();
    private final HttpServer server;

    public GroupServer(int port, long... groupIds) throws IOException {
        for (long id : groupIds) {
            groups.put(id, false);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/group/requestToJoinGroupByQRCode", exchange -> {
            Long id = groupId(exchange);
            if (id != null && groups.replace(id, true) != null) {
                reply(exchange, "{\"errorCode\":200,\"response\":\"OK\"}");
            } else {
                reply(exchange, "{\"errorCode\":404,\"errorDescription\":\"group not found\"}");
            }
        });
        server.createContext("/group/get", exchange -> {
            Long id = groupId(exchange);
            Boolean joined = id == null ? null : groups.get(id);
            if (joined == null) {
                reply(exchange, "{\"errorCode\":404,\"errorDescription\":\"group not found\"}");
            } else {
                reply(exchange, "{\"errorCode\":200,\"response\":{\"id\":" + id
                        + (joined ? ",\"memberStatus\":" + MEMBER_STATUS_ACTIVE : "") + "}}");
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Long groupId(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher matcher = GROUP_ID.matcher(body);
        return matcher.find() ? Long.valueOf(matcher.group(1)) : null;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        long[] ids = new long[args.length - 1];
        for (int i = 1; i < args.length; i++) {
            ids[i - 1] = Long.parseLong(args[i]);
        }
        GroupServer server = new GroupServer(Integer.parseInt(args[0]), ids);
        System.out.println("GroupServer on http://127.0.0.1:" + server.getPort() + "/");
    }
}
