/*
 * Tests WebSocketNotificationClient against the STOMP endpoint of a local IxvinixServer, with a
 * second plain STOMP session sending messages to the topics. The client's log messages are
 * captured through a handler on its logger. Because connecting and subscribing run asynchronously,
 * the tests poll for those messages and for the connected and subscribed states. Covered are
 * receiving status and deployment log messages, the shutdown notice, subscriptions asked for
 * before a slow connect, restoring them after a server restart, disconnecting, and a URL with
 * nothing listening.
 */
package de.ixvinix.websocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvinix.notification.NotificationTopic;
import de.ixvinix.notification.ServerStatus;
import de.ixvinix.serverinterface.ServiceClient;
import de.ixvinix.stubs.IxvinixServer;
import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.net.URI;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.messaging.converter.StringMessageConverter;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandler;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

class WebSocketNotificationClientTest {

    private static final String STATUS = NotificationTopic.SERVER_STATUS.getTopicName();
    private static final String LOG = NotificationTopic.DEPLOYMENT_LOG_CLIENT.getTopicName();

    private final Logger clientLogger = Logger.getLogger(WebSocketNotificationClient.class.getName());
    /**
     * A thread-safe list, since log records may be published from threads other than the test's.
     */
    private final List<String> logged = new CopyOnWriteArrayList<>();
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            logged.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private IxvinixServer server;
    private WebSocketNotificationClient client;

    @BeforeEach
    void captureLog() {
        // Added for each test and removed in cleanUp, because getLogger returns the same logger to
        // every client instance.
        clientLogger.addHandler(logHandler);
    }

    @AfterEach
    void cleanUp() throws Exception {
        // Both fields may be null: a test may never create a client, and a test that stops the
        // server itself sets server to null so it is not stopped twice.
        clientLogger.removeHandler(logHandler);
        if (client != null) {
            client.disconnect();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the server stand-in and returns its WebSocket URL as ServiceClient derives it. */
    private String startServer() throws Exception {
        server = new IxvinixServer(0, "5.3.0", null, null).start();
        return ServiceClient.toWebSocketUrl(server.getUrl());
    }

    /** A plain STOMP session that sends to the stand-in. */
    private static StompSession sender(String url) throws Exception {
        WebSocketStompClient stomp = new WebSocketStompClient(new StandardWebSocketClient());
        // Payloads travel as plain strings, matching the String payload type declared in into.
        stomp.setMessageConverter(new StringMessageConverter());
        return stomp.connectAsync(url, new StompSessionHandlerAdapter() { }).get(10, TimeUnit.SECONDS);
    }

    /**
     * Wraps a queue as a frame handler that declares String payloads and queues each frame's
     * payload, so a test can poll for it with a timeout.
     */
    private static StompFrameHandler into(BlockingQueue<Object> queue) {
        return new StompFrameHandler() {
            @Override
            public Type getPayloadType(StompHeaders headers) {
                return String.class;
            }

            @Override
            public void handleFrame(StompHeaders headers, Object payload) {
                queue.add(payload);
            }
        };
    }

    private static void await(BooleanSupplier condition, Supplier<String> what) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, then asserts once more so that a
        // failure shows the message from what.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean(), what);
    }

    private void awaitLogged(String message) throws InterruptedException {
        await(() -> logged.contains(message), () -> message + " in " + logged);
    }

    /** A client whose every connect takes 1.2 s, longer than connectIfNotConnected waits for it. */
    private static WebSocketNotificationClient slowClient(String url) {
        return new WebSocketNotificationClient(url) {
            @Override
            protected WebSocketStompClient createStompClient() {
                WebSocketStompClient stomp = new WebSocketStompClient(new StandardWebSocketClient()) {
                    @Override
                    public CompletableFuture<StompSession> connectAsync(String url, StompSessionHandler handler, Object... uriVariables) {
                        // The delay runs on a separate executor before the real connect starts, so
                        // the session arrives about 1.2 s late on every attempt, reconnects
                        // included.
                        return CompletableFuture.runAsync(() -> { }, CompletableFuture.delayedExecutor(1200, TimeUnit.MILLISECONDS))
                                .thenCompose(ready -> super.connectAsync(url, handler, uriVariables));
                    }
                };
                stomp.setMessageConverter(new StringMessageConverter());
                return stomp;
            }
        };
    }

    @Test
    void clientReceivesStatusAndDeploymentLogUntilTheServerShutsDown() throws Exception {
        String url = startServer();
        client = new WebSocketNotificationClient(url);
        assertFalse(client.isConnected());

        BlockingQueue<Object> log = new LinkedBlockingQueue<>();
        client.subscribe(LOG, into(log));
        client.subscribeToServerStatus();
        // This log line shows that the status subscription has received STARTED, so the connect
        // has completed.
        awaitLogged("Received server status: STARTED");
        assertTrue(client.isConnected());
        assertTrue(client.isSubscribed(LOG) && client.isSubscribed(STATUS));
        assertFalse(client.isSubscribed(NotificationTopic.DEPLOYMENT_STATUS.getTopicName()));

        StompSession sender = sender(url);
        sender.send(LOG, "step 1 done");
        assertEquals("step 1 done", log.poll(5, TimeUnit.SECONDS));

        // the application's handler for the status topic is the one told of a shutdown
        BlockingQueue<Object> told = new LinkedBlockingQueue<>();
        assertFalse(client.subscribe(STATUS, into(told)), "already subscribed on this session");
        server.stop();
        server = null;
        // The queued value is the ServerStatus constant, not a String, although into declares
        // String payloads.
        assertEquals(ServerStatus.SHUTDOWN, told.poll(5, TimeUnit.SECONDS));
        assertTrue(logged.contains("Received server status: SHUTDOWN"));
        assertFalse(client.isConnected());
        assertFalse(client.isSubscribed(LOG) || client.isSubscribed(STATUS));
        assertNull(told.poll(300, TimeUnit.MILLISECONDS), "told once, not again for the lost connection");
    }

    @Test
    void subscriptionsAskedForBeforeASlowConnectAreMadeAndRestoredAfterARestart() throws Exception {
        String url = startServer();
        client = slowClient(url);
        BlockingQueue<Object> log = new LinkedBlockingQueue<>();
        // subscribe returns false because the connect is still pending when its wait ends; the
        // subscription is kept and made once the session arrives.
        assertFalse(client.subscribe(LOG, into(log)), "not connected within the wait");
        await(() -> client.isSubscribed(LOG), () -> "subscribed once connected");
        sender(url).send(LOG, "before restart");
        assertEquals("before restart", log.poll(5, TimeUnit.SECONDS));

        server.stop();
        await(() -> !client.isConnected(), () -> "connection lost");
        // The server restarts on the port taken from the WebSocket URL, so the client's reconnects
        // to that URL can succeed.
        server = new IxvinixServer(URI.create(url).getPort(), "5.3.0", null, null).start();
        // Only LOG was asked for in this test, yet STATUS is subscribed after the reconnect as
        // well.
        await(() -> client.isSubscribed(LOG) && client.isSubscribed(STATUS), () -> "restored after the reconnect");
        sender(url).send(LOG, "after restart");
        assertEquals("after restart", log.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void disconnectEndsTheSession() throws Exception {
        String url = startServer();
        client = new WebSocketNotificationClient(url);
        BlockingQueue<Object> log = new LinkedBlockingQueue<>();
        client.subscribe(LOG, into(log));
        await(() -> client.isSubscribed(LOG), () -> "subscribed");
        StompSession sender = sender(url);

        client.disconnect();
        // Both states drop as soon as disconnect returns, with no waiting.
        assertFalse(client.isConnected());
        assertFalse(client.isSubscribed(LOG));
        Thread.sleep(300); // the stand-in reads the DISCONNECT on another thread than the sender's frames
        sender.send(LOG, "after disconnect");
        // Nothing arrives within 500 ms, showing that the server no longer routes the topic to the
        // ended session.
        assertNull(log.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    void urlWithoutServerLeavesTheClientUnconnected() throws Exception {
        int port;
        // A port freed right after binding has no listener, so every connect attempt is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        client = new WebSocketNotificationClient("ws://127.0.0.1:" + port + "/ws");
        // Both calls return without throwing; the subscribe answer and the states show that no
        // session was made.
        assertFalse(client.subscribe(LOG, into(new LinkedBlockingQueue<>())));
        client.subscribeToServerStatus();
        assertFalse(client.isConnected());
        assertFalse(client.isSubscribed(LOG) || client.isSubscribed(STATUS));
    }
}
