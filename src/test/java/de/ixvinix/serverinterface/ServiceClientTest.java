/*
 * Exercises ServiceClient and WebClient against two servers: a local IxvinixServer, started once
 * per class on a free port and reporting 5.3.0, and a canned HttpServer that returns fixed
 * failures. Version negotiation is covered: servers up to 5.2.9 fall back to a built-in service
 * list, and newer ones are asked for ServerInfo. URL failover is covered too: a refused connection
 * or a 502 moves on to the next URL, while a 404 or a 500 ends the attempt. Finally, server error
 * answers must become IxvinixException with the matching error ID.
 */
package de.ixvinix.serverinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import de.galvevel.ixvinix.deployment.DeploySchemaRequestPayload;
import de.galvevel.ixvinix.serverinterface.ServerCommand;
import de.galvevel.ixvinix.serverinterface.ServerRequest;
import de.galvevel.ixvinix.serverinterface.ServerResponse;
import de.ixvinix.entity.util.Version;
import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;
import de.ixvinix.security.client.WebClient;
import de.ixvinix.stubs.IxvinixServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ServiceClientTest {
    static IxvinixServer server;
    /** Answers /502 with Bad Gateway, /empty with 500 and no body, other paths with an error whose ID this client does not know. */
    static HttpServer canned;
    static String cannedUrl;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port, and getUrl reports the one that was bound.
        server = new IxvinixServer(0, "5.3.0", null, null).start();
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestURI().getPath().equals("/empty")) {
                // A length of -1 sends no body, so the client sees nothing but the 500 status.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            byte[] body = "{\"ixvinixError\":{\"ixvinixErrorID\":\"ERR_OF_A_NEWER_SERVER\",\"errorMessage\":\"new\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            // /502 and every other path get the same body and differ only in status. Any path
            // other than /empty and /502 answers 200 with an error ID the client's enum lacks.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/502") ? 502 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        canned.start();
        cannedUrl = "http://127.0.0.1:" + canned.getAddress().getPort();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        canned.stop(0);
    }

    /**
     * Asserts that the call throws IxvinixException with the given error ID, and returns it so
     * callers can inspect the detail message.
     */
    static IxvinixException fails(IxvinixErrorID id, Executable call) {
        IxvinixException e = assertThrows(IxvinixException.class, call);
        assertEquals(id, e.getIxvinixError().getIxvinixErrorID());
        return e;
    }

    @Test
    void negotiatesServicesByServerVersion() throws Exception {
        IxvinixServer v499 = new IxvinixServer(0, "4.9.9", null, null).start();
        IxvinixServer v529 = new IxvinixServer(0, "5.2.9", null, null).start();
        try {
            // no ServerVersion service: the error answer marks a 4.9.9 server with the old list
            ServiceClient c = new ServiceClient(List.of(v499.getUrl()), "test");
            assertEquals(new Version("4.9.9"), c.getServerVersion(null));
            assertTrue(c.serviceIsActual("DeploySchema", null));
            assertFalse(c.serviceIsActual("DeployRepository", null));
            assertFalse(c.serviceIsActual("LoadIcons", null));
            assertFalse(c.acceptsTransDbJwt());
            // Only one request reached this server: the failed ServerVersion call was enough to
            // fix the version, and the later service questions were answered from the built-in
            // list.
            assertEquals(List.of("ServerVersion"), v499.getRequests());

            // 5.2.9 is not asked for ServerInfo; the old list has DeployRepository at version 1
            c = new ServiceClient(List.of(v529.getUrl()), "test");
            assertTrue(c.serviceIsActual("DeployRepository", null));
            assertTrue(c.serviceIsActual("LoadIcons", null));
            assertEquals("5.2.9", c.getServerInfo(null).getProductVersion());
            assertFalse(c.acceptsTransDbJwt());
            assertEquals(List.of("ServerVersion"), v529.getRequests());

            // above 5.2.9 the server's catalogue counts, asked once
            c = new ServiceClient(List.of(server.getUrl()), "test");
            assertTrue(c.serviceIsActual("DeployRepository", null));
            assertFalse(c.serviceIsActual("LoadIcons", null));
            assertFalse(c.serviceIsActual("NoSuchService", null));
            assertTrue(c.acceptsTransDbJwt());
            // Only the last two requests are compared, because the class-wide server may also have
            // served other tests.
            assertEquals(List.of("ServerVersion", "ServerInfo"), server.getRequests().subList(server.getRequests().size() - 2,
                    server.getRequests().size()));
        } finally {
            v499.stop();
            v529.stop();
        }
    }

    @Test
    void failsOverToTheNextUrlOnlyOnConnectionFailures() throws Exception {
        String refused;
        // Binding a socket and closing it again yields a port with no listener, so connecting to
        // it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            refused = "http://127.0.0.1:" + s.getLocalPort() + "/service";
        }
        String request = "{\"command\":\"ServerVersion\"}";
        WebClient web = new WebClient(List.of(refused, cannedUrl + "/502", server.getUrl()), "test");
        // The answer comes from the third URL, after a refused connection and a 502 have each led
        // on to the next URL.
        assertEquals("5.3.0", ServerResponse.fromJson(web.execute(request, 1000, 1000, null)).getPayload(String.class));
        assertEquals(server.getUrl(), web.getEffectiveUrl());

        // another status (404) is thrown at once
        WebClient notFound = new WebClient(List.of(server.getUrl().replace("/service", "/none"), server.getUrl()), "test");
        fails(IxvinixErrorID.ERR_HTTP_READ_FAILED, () -> notFound.execute(request, 1000, 1000, null));
        // No effective URL is recorded when the first URL fails with a status that ends the
        // attempt.
        assertEquals(null, notFound.getEffectiveUrl());
        IxvinixException empty = fails(IxvinixErrorID.ERR_HTTP_READ_FAILED,
                () -> new WebClient(List.of(cannedUrl + "/empty"), "test").execute(request, 1000, 1000, null));
        // The detail message carries the status code, which is all a bodiless answer offers.
        assertTrue(empty.getIxvinixError().getErrorDetailMessage().contains("500"), empty.getIxvinixError().getErrorDetailMessage());

        // when no URL answers, the first URL's failure is reported
        WebClient none = new WebClient(List.of(refused, cannedUrl + "/502"), "test");
        IxvinixException e = fails(IxvinixErrorID.ERR_HTTP_CONNECTION_FAILED, () -> none.execute(request, 1000, 1000, null));
        assertFalse(e.getIxvinixError().getErrorDetailMessage().contains("502"), e.getIxvinixError().getErrorDetailMessage());
    }

    @Test
    void serverErrorsBecomeExceptions() throws Exception {
        ServiceClient c = new ServiceClient(List.of(server.getUrl()), "test");
        IxvinixException e = fails(IxvinixErrorID.ERR_REMOTE_SERVICE_ERROR, () -> c.execute(new ServerRequest("Nope", Map.of()), null));
        // An unknown command comes back as a generic remote error whose detail joins the server's
        // internal code and message.
        assertEquals("Internal code: 1101 Message: Unknown command: Nope", e.getIxvinixError().getErrorDetailMessage());

        // a structured error keeps its ID: the stand-in refuses a bad token
        fails(IxvinixErrorID.ERR_INVALID_JWT, () -> c.execute(new ServerRequest(ServerCommand.DEPLOY_SCHEMA,
                new DeploySchemaRequestPayload("{}", null)), "not-a-token"));

        // an error ID unknown to this client leaves the answer unreadable
        ServiceClient newer = new ServiceClient(List.of(cannedUrl + "/unknown-id"), "test");
        // Reading the ERR_OF_A_NEWER_SERVER ID fails, so the client reports a JSON error instead
        // of the remote one.
        fails(IxvinixErrorID.ERR_JSON_PROCESSING, () -> newer.execute(new ServerRequest("Nope", Map.of()), null));
    }
}
