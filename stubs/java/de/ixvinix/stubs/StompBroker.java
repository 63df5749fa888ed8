package de.ixvinix.stubs;

import jakarta.servlet.http.HttpServlet;
import jakarta.websocket.DeploymentException;
import jakarta.websocket.server.ServerContainer;
import jakarta.websocket.server.ServerEndpointConfig;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import org.apache.catalina.Context;
import org.apache.catalina.Lifecycle;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.websocket.server.WsSci;
import org.springframework.http.HttpHeaders;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.converter.StringMessageConverter;
import org.springframework.messaging.simp.SimpMessageHeaderAccessor;
import org.springframework.messaging.simp.SimpMessageType;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.messaging.simp.broker.SimpleBrokerMessageHandler;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.messaging.support.ExecutorSubscribableChannel;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.util.MimeType;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.WebSocketMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.adapter.standard.StandardWebSocketHandlerAdapter;
import org.springframework.web.socket.adapter.standard.StandardWebSocketSession;
import org.springframework.web.socket.handler.WebSocketSessionDecorator;
import org.springframework.web.socket.messaging.StompSubProtocolHandler;
import org.springframework.web.socket.messaging.SubProtocolWebSocketHandler;

/**
 * Stands in for the STOMP-over-WebSocket notification endpoint of the ixvinix server at /ws, which
 * WebSocketNotificationClient uses. Spring's simple broker on Tomcat's JSR-356 container relays
 * every frame sent to a /topic or /queue destination to that destination's subscribers. STARTED
 * goes to /topic/server-status when the stand-in has started and SHUTDOWN when it stops. A client
 * can only subscribe after the start, so each new subscriber of /topic/server-status is sent
 * STARTED at once, as it would have been told at the start. Payloads are text/plain.
 */
public final class StompBroker {
    private static final String PATH = "/ws";
    private static final String SERVER_STATUS = "/topic/server-status";
    private static final MimeType TEXT = new MimeType("text", "plain", StandardCharsets.UTF_8);

    private final ExecutorSubscribableChannel clientIn = new ExecutorSubscribableChannel();
    private final ExecutorSubscribableChannel clientOut = new ExecutorSubscribableChannel();
    private final ExecutorSubscribableChannel brokerChannel = new ExecutorSubscribableChannel();
    private final SimpleBrokerMessageHandler broker =
            new SimpleBrokerMessageHandler(clientIn, clientOut, brokerChannel, List.of("/topic", "/queue"));
    private final SubProtocolWebSocketHandler handler = new SubProtocolWebSocketHandler(clientIn, clientOut) {
        @Override
        protected WebSocketSession decorateSession(WebSocketSession session) {
            // Sends wait for each other instead of being buffered, so that SHUTDOWN is written
            // before the session closes.
            return new WebSocketSessionDecorator(session) {
                @Override
                public synchronized void sendMessage(WebSocketMessage<?> message) throws IOException {
                    super.sendMessage(message);
                }

                @Override
                public synchronized void close(CloseStatus status) throws IOException {
                    super.close(status);
                }
            };
        }
    };
    private final SimpMessagingTemplate template = new SimpMessagingTemplate(brokerChannel);

    private StompBroker() {
        handler.addProtocolHandler(new StompSubProtocolHandler());
        template.setMessageConverter(new StringMessageConverter());
        clientIn.addInterceptor(new ChannelInterceptor() {
            @Override
            public void afterSendCompletion(Message<?> message, MessageChannel channel, boolean sent, Exception ex) {
                if (SimpMessageType.SUBSCRIBE.equals(SimpMessageHeaderAccessor.getMessageType(message.getHeaders()))
                        && SERVER_STATUS.equals(SimpMessageHeaderAccessor.getDestination(message.getHeaders()))) {
                    SimpMessageHeaderAccessor reply = SimpMessageHeaderAccessor.create(SimpMessageType.MESSAGE);
                    reply.setSessionId(SimpMessageHeaderAccessor.getSessionId(message.getHeaders()));
                    reply.setSubscriptionId(SimpMessageHeaderAccessor.getSubscriptionId(message.getHeaders()));
                    reply.setDestination(SERVER_STATUS);
                    reply.setContentType(TEXT);
                    clientOut.send(MessageBuilder.createMessage("STARTED".getBytes(StandardCharsets.UTF_8), reply.getMessageHeaders()));
                }
            }
        });
    }

    /**
     * Adds the endpoint at /ws to the context; call before Tomcat starts. STARTED is published once
     * the server has started, SHUTDOWN before it stops (also at Ctrl-C), while its connections are
     * still open.
     */
    public static void install(Tomcat tomcat, Context context) {
        StompBroker stomp = new StompBroker();
        context.addServletContainerInitializer(new WsSci(), null);
        // Tomcat's WebSocket filter only sees requests that a servlet is mapped to.
        Tomcat.addServlet(context, "stomp", new HttpServlet() { });
        context.addServletMappingDecoded(PATH, "stomp");
        context.addServletContainerInitializer((classes, servletContext) -> {
            ServerContainer container = (ServerContainer) servletContext.getAttribute(ServerContainer.class.getName());
            try {
                container.addEndpoint(ServerEndpointConfig.Builder.create(StandardWebSocketHandlerAdapter.class, PATH)
                        .subprotocols(List.of("v12.stomp", "v11.stomp", "v10.stomp"))
                        .configurator(new ServerEndpointConfig.Configurator() {
                            @Override
                            public <T> T getEndpointInstance(Class<T> type) {
                                return type.cast(new StandardWebSocketHandlerAdapter(stomp.handler,
                                        new StandardWebSocketSession(new HttpHeaders(), new HashMap<>(), null, null)));
                            }
                        }).build());
            } catch (DeploymentException e) {
                throw new IllegalStateException(e);
            }
        }, null);
        // Ctrl-C stops the server as well, so that its clients are told.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                if (tomcat.getServer().getState().isAvailable()) {
                    tomcat.stop();
                }
            } catch (LifecycleException e) {
                e.printStackTrace();
            }
        }));
        tomcat.getServer().addLifecycleListener(event -> {
            if (Lifecycle.BEFORE_START_EVENT.equals(event.getType())) {
                stomp.broker.start();
                stomp.handler.start();
            } else if (Lifecycle.AFTER_START_EVENT.equals(event.getType())) {
                stomp.publish(SERVER_STATUS, "STARTED");
            } else if (Lifecycle.BEFORE_STOP_EVENT.equals(event.getType())) {
                stomp.publish(SERVER_STATUS, "SHUTDOWN");
                stomp.handler.stop();
                stomp.broker.stop();
            }
        });
    }

    private void publish(String destination, String text) {
        template.convertAndSend(destination, text);
    }
}
