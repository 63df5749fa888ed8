/*
 * Stand-in for the ixvinix auth server (a sign-in service, outside code): it answers Token's form
 * post "grant_type=domainuser&domainuser=<user@host>" on any path with {"access_token": <jwt>},
 * an HS256 token signed with the project's JWT classes (secret of -Djwtsecret, see JwtSecrets)
 * that carries a future exp (one hour) and the user@host as user name, and only DsJWTPayload
 * claims. Anything else gets status 400.
 *
 * Usage: AuthServer [--port N]
 */
package de.ixvinix.stubs;

import de.ixvinix.entity.permission.User;
import de.ixvinix.security.jwt.DsJWTPayload;
import de.ixvinix.security.jwt.JWTHs256Header;
import de.ixvinix.security.jwt.JwtSecrets;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthServer {
    private final HttpServer server;

    public AuthServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::token);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 0 && (args.length != 2 || !"--port".equals(args[0]))) {
            System.err.println("Usage: AuthServer [--port N]");
            System.exit(22);
        }
        AuthServer auth = new AuthServer(args.length == 2 ? Integer.parseInt(args[1]) : 8081).start();
        System.out.println("ixvinix auth server stand-in at " + auth.getUrl());
    }

    public AuthServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value of de.ixvinix.authserver.url; any endpoint below it answers. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        int status = 400;
        String answer = "{\"error\":\"unsupported_grant_type\"}";
        if ("POST".equals(exchange.getRequestMethod()) && "domainuser".equals(form.get("grant_type"))
                && form.get("domainuser") != null && !form.get("domainuser").isEmpty()) {
            try {
                DsJWTPayload payload = new DsJWTPayload();
                payload.setExp(Instant.now().getEpochSecond() + 3600);
                payload.setIxvinixPrivileges(new User(1L, form.get("domainuser")), new HashMap<>(), List.of());
                String jwt = new JWTHs256Header().toJWT(payload, JwtSecrets.resolveHs256Secret());
                answer = new ObjectMapper().writeValueAsString(Map.of("access_token", jwt));
                status = 200;
            } catch (Exception e) {
                status = 500;
                answer = new ObjectMapper().writeValueAsString(Map.of("error", String.valueOf(e.getMessage())));
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
