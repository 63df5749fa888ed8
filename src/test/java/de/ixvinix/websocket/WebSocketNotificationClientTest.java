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
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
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
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

class WebSocketNotificationClientTest {

    private static final String STATUS = NotificationTopic.SERVER_STATUS.getTopicName();
    private static final String LOG = NotificationTopic.DEPLOYMENT_LOG_CLIENT.getTopicName();

    private final Logger clientLogger = Logger.getLogger(WebSocketNotificationClient.class.getName());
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
        clientLogger.addHandler(logHandler);
    }

    @AfterEach
    void cleanUp() throws Exception {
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

    /** A plain STOMP session that sends to the stand-in; connecting it first also loads the WebSocket client classes. */
    private static StompSession sender(String url) throws Exception {
        WebSocketStompClient stomp = new WebSocketStompClient(new StandardWebSocketClient());
        stomp.setMessageConverter(new StringMessageConverter());
        return stomp.connectAsync(url, new StompSessionHandlerAdapter() { }).get(10, TimeUnit.SECONDS);
    }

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

    private void awaitLogged(String message) throws InterruptedException {
        for (int i = 0; i < 100 && !logged.contains(message); i++) {
            Thread.sleep(50);
        }
        assertTrue(logged.contains(message), message + " in " + logged);
    }

    @Test
    void clientReceivesStatusAndDeploymentLogUntilTheServerShutsDown() throws Exception {
        String url = startServer();
        StompSession sender = sender(url);
        client = new WebSocketNotificationClient(url);
        assertFalse(client.isConnected());

        BlockingQueue<Object> log = new LinkedBlockingQueue<>();
        assertTrue(client.subscribe(LOG, into(log)));
        client.subscribeToServerStatus();
        assertTrue(client.isConnected());
        assertTrue(client.isSubscribed(LOG) && client.isSubscribed(STATUS));
        assertFalse(client.isSubscribed(NotificationTopic.DEPLOYMENT_STATUS.getTopicName()));
        awaitLogged("Received server status: STARTED");

        sender.send(LOG, "step 1 done");
        assertEquals("step 1 done", log.poll(5, TimeUnit.SECONDS));

        // the application's handler for the status topic is the one told of a shutdown
        BlockingQueue<Object> told = new LinkedBlockingQueue<>();
        assertFalse(client.subscribe(STATUS, into(told)), "already subscribed on this session");
        server.stop();
        server = null;
        assertEquals(ServerStatus.SHUTDOWN, told.poll(5, TimeUnit.SECONDS));
        assertTrue(logged.contains("Received server status: SHUTDOWN"));
        assertFalse(client.isConnected());
        assertFalse(client.isSubscribed(LOG) || client.isSubscribed(STATUS));
        assertNull(told.poll(300, TimeUnit.MILLISECONDS), "told once, not again for the lost connection");
    }

    @Test
    void disconnectEndsTheSession() throws Exception {
        String url = startServer();
        StompSession sender = sender(url);
        client = new WebSocketNotificationClient(url);
        BlockingQueue<Object> log = new LinkedBlockingQueue<>();
        assertTrue(client.subscribe(LOG, into(log)));

        client.disconnect();
        assertFalse(client.isConnected());
        assertFalse(client.isSubscribed(LOG));
        Thread.sleep(300); // the stand-in reads the DISCONNECT on another thread than the sender's frames
        sender.send(LOG, "after disconnect");
        assertNull(log.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    void urlWithoutServerLeavesTheClientUnconnected() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        client = new WebSocketNotificationClient("ws://127.0.0.1:" + port + "/ws");
        assertFalse(client.subscribe(LOG, into(new LinkedBlockingQueue<>())));
        client.subscribeToServerStatus();
        assertFalse(client.isConnected());
        assertFalse(client.isSubscribed(LOG) || client.isSubscribed(STATUS));
    }
}
