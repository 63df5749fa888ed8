package de.ixvinix.websocket;

import de.ixvinix.notification.NotificationTopic;
import de.ixvinix.notification.ServerStatus;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.messaging.converter.StringMessageConverter;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

/**
 * Keeps one STOMP session, remembers every requested destination with its handler, and restores
 * them after a loss. A 30 s monitor handles silent drops, and a backoff chain handles detected
 * losses.
 */
public class WebSocketNotificationClient {
    private static final Logger LOGGER = Logger.getLogger(WebSocketNotificationClient.class.getName());
    private final String webSocketBaseUri;
    private final boolean reconnectOnServerRestart = true;
    
    // Destinations to resubscribe after a reconnect. The sets, the map and the session are shared
    // by the caller's, the monitor's and the STOMP client's threads.
    private final Set<String> pendingSubscriptions = ConcurrentHashMap.newKeySet();
    
    // Handlers of all requested subscriptions, by destination
    private final Map<String, StompFrameHandler> subscriptionHandlers = new ConcurrentHashMap<>();
    
    private WebSocketStompClient stompClient;
    private volatile StompSession session;
    /**
     * Holds destinations subscribed on the current session only. It is cleared whenever a session
     * is lost or a new connect starts.
     */
    private final Set<String> subscribedDestinations = ConcurrentHashMap.newKeySet();
    /**
     * Volatile because the monitor thread reads it.
     */
    private volatile boolean monitoringStopped = false;
    /**
     * Indicates if the connection failed message has been shown to prevent repeated messages.
     */
    private boolean connectionFailedMessageShown = false;
    
    // Scheduler for connection monitoring and reconnection attempts
    private ScheduledExecutorService connectionScheduler;
    private ScheduledFuture<?> monitorFuture;
    private ScheduledFuture<?> reconnectionFuture;
    private int reconnectionAttempts = 0;
    private final int maxReconnectionAttempts = 10;
    
    // Time bounds for reconnection attempts (in milliseconds)
    private final long initialReconnectionDelayMs = 1000;  // Start with 1 second
    /**
     * Attempt n waits 1000 × 1.5^(n-1) ms: 1000, 1500, 2250, and so on up to about 38443 ms for
     * attempt 10.
     */
    private final double backoffMultiplier = 1.5;  // Increase delay by 50% each time
    
    public WebSocketNotificationClient(String webSocketBaseUri) {
        // No connection is made here. The first subscribe, or the first monitor run after 30 s,
        // connects.
        this.webSocketBaseUri = Objects.requireNonNull(webSocketBaseUri, "webSocketBaseUri");
        // Initialize the connection monitor
        startConnectionMonitor();
    }
    
    /**
     * Starts the connection monitor in a background thread
     */
    private void startConnectionMonitor() {
        // Skips if a live scheduler with an active monitor already exists, so repeated calls never
        // start a second thread.
        if (connectionScheduler != null && !connectionScheduler.isShutdown() &&
            monitorFuture != null && !monitorFuture.isCancelled()) {
            return;
        }

        monitoringStopped = false;
        LOGGER.info("Starting WebSocket connection monitor (scheduled)");
        // A single thread means monitor runs and reconnection attempts never overlap. The daemon
        // flag keeps it from holding the JVM open.
        connectionScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "WebSocket-Monitor");
            t.setDaemon(true);
            return t;
        });

        Runnable monitorTask = () -> {
            // Covers a run that was already queued when disconnect() set the flag.
            if (monitoringStopped) {
                return;
            }
            try {
                if (!isConnected()) {
                    LOGGER.info("Connection monitor detected disconnection");
                    connectIfNotConnected();
                    if (isConnected() && !pendingSubscriptions.isEmpty()) {
                        LOGGER.info("Connection restored, restoring subscriptions");
                        restoreSubscriptions();
                    }
                }
            } catch (Exception e) {
                // An exception escaping a periodic task would suppress all later runs, so
                // everything is caught here.
                LOGGER.warning("Error in connection monitor: " + e.getMessage());
            }
        };

        // Check the connection every 30 seconds
        monitorFuture = connectionScheduler.scheduleAtFixedRate(monitorTask, 30, 30, TimeUnit.SECONDS);
    }
    
    /**
     * Subscribe to server status notifications
     */
    public void subscribeToServerStatus() {
        // Subscribes once per session. Since subscribedDestinations is cleared on every reconnect,
        // a new session subscribes again.
        if (!isSubscribed(NotificationTopic.SERVER_STATUS.getTopicName())) {
            this.subscribe(NotificationTopic.SERVER_STATUS.getTopicName(), new StompFrameHandler() {
                @NonNull
                @Override
                public Type getPayloadType(@Nullable StompHeaders headers) {
                    return String.class;
                }

                @Override
                public void handleFrame(@NonNull StompHeaders headers, @Nullable Object payload) {
                    ServerStatus status = payload instanceof ServerStatus s ? s : ServerStatus.valueOf((String)payload);
                    LOGGER.info("Received server status: " + status);
                    // Destinations move to pendingSubscriptions before the active set is cleared,
                    // so restoreSubscriptions can find them later. Subscribers are told before the
                    // clear; the null session stops this handler acting on its own notice again.
                    if (ServerStatus.SHUTDOWN.equals(status) && session != null) {
                        // Add all current subscriptions to pending subscriptions
                        pendingSubscriptions.addAll(subscribedDestinations);
                        
                        // Mark session as invalid
                        session = null;
                        
                        // Notify subscribers about server shutdown
                        notifyServerShutdown();

                        // Clear active subscriptions
                        subscribedDestinations.clear();
                        

                        // Schedule reconnection attempts
                        scheduleReconnection();
                    }
                }

            });
        }
    }
    
    /**
     * Notifies subscribers about server shutdown
     */
    private void notifyServerShutdown() {
        // Only reaches destinations still present in subscribedDestinations whose name starts with
        // the server status topic.
        for(String destination : subscribedDestinations) {
            if(destination.startsWith(NotificationTopic.SERVER_STATUS.getTopicName())) {
                StompFrameHandler handler = subscriptionHandlers.get(destination);
                if (handler != null) {
                    try {
                        // Create a minimal headers object for the notification
                        StompHeaders headers = new StompHeaders();
                        // The handler receives the enum itself with empty headers, not a converted
                        // frame payload.
                        handler.handleFrame(headers, ServerStatus.SHUTDOWN);
                    } catch (Exception e) {
                        LOGGER.warning("Error notifying subscriber about server shutdown: " + e.getMessage());
                    }
                }
            }
        }
    }
    
    /**
     * Schedules reconnection attempts with exponential backoff
     */
    private void scheduleReconnection() {
        // Ensure scheduler is available
        if (connectionScheduler == null || connectionScheduler.isShutdown()) {
            // The scheduler may have been shut down by disconnect(). Restarting it also restarts
            // the monitor.
            startConnectionMonitor();
        }
        // Keeps a single backoff chain. A second loss while an attempt is pending does not start
        // another.
        if (reconnectionFuture != null && !reconnectionFuture.isDone() && !reconnectionFuture.isCancelled()) {
            return; // Already scheduled
        }
        // Each new loss gets the full 10 attempts.
        reconnectionAttempts = 0;

        // Schedule first reconnection attempt after the initial delay (new task)
        long initialDelay = initialReconnectionDelayMs;
        LOGGER.config("Scheduling reconnection attempt in " + initialDelay + "ms (attempt 1)");
        scheduleNextReconnection(initialDelay);
    }
    
    /**
     * Schedules the next reconnection attempt as a NEW task invocation.
     */
    private void scheduleNextReconnection(long delayMs) {
        // Ensure scheduler exists
        if (connectionScheduler == null || connectionScheduler.isShutdown()) {
            startConnectionMonitor(); // creates pool if needed
        }
        // Each attempt is a one-shot task that schedules its successor, which lets the delay grow
        // between attempts.
        reconnectionFuture = connectionScheduler.schedule(() -> {
            // Execute reconnection logic
            if (isConnected()) {
                cancelReconnectionAttempts();
                return;
            }
            try {
                connectIfNotConnected();
                if (isConnected()) {
                    LOGGER.config("Reconnected to server, restoring " + pendingSubscriptions.size() + " subscriptions");
                    restoreSubscriptions();
                    cancelReconnectionAttempts();
                    return;
                }
            } catch (Exception e) {
                LOGGER.warning("Error during reconnection attempt: " + e.getMessage());
            }
            // Failed -> schedule next attempt if allowed
            reconnectionAttempts++;
            if (reconnectionAttempts < maxReconnectionAttempts) {
                // After the 2nd failure reconnectionAttempts is 2, so the next delay is 1000 ×
                // 1.5² = 2250 ms.
                long nextDelay = (long) (initialReconnectionDelayMs * Math.pow(backoffMultiplier, reconnectionAttempts));
                LOGGER.config("Scheduling next reconnection in " + nextDelay + "ms (attempt " + (reconnectionAttempts + 1) + ")");
                scheduleNextReconnection(nextDelay);
            } else {
                LOGGER.warning("Maximum reconnection attempts reached (" + maxReconnectionAttempts + ")");
                cancelReconnectionAttempts();
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
    
    /**
     * Cancels any pending reconnection attempts
     */
    private void cancelReconnectionAttempts() {
        if (reconnectionFuture != null && !reconnectionFuture.isDone()) {
            // cancel(false) leaves a running task uninterrupted, so this is safe to call from
            // inside the reconnection task.
            reconnectionFuture.cancel(false);
        }
        reconnectionFuture = null;
    }
    
    /**
     * Restores subscriptions that were active before disconnection
     */
    private void restoreSubscriptions() {
        // Resubscribe to all pending subscriptions
        // Make a copy to avoid concurrent modification issues
        Set<String> subscriptionsToRestore = new HashSet<>(pendingSubscriptions);
        // The set is copied and cleared first because subscribe may reconnect and repopulate
        // state. Destinations without a stored handler are dropped.
        pendingSubscriptions.clear();
        for(String destination : subscriptionsToRestore) {
            // Get the original handler from our map
            StompFrameHandler handler = subscriptionHandlers.get(destination);
            if (handler != null) {
                // Resubscribe with the original handler
                this.subscribe(destination, handler);
            }
        }
       
        // Also restore the server status subscription
        this.subscribeToServerStatus();
    }
    
    /**
     * Checks if the WebSocket connection is active
     * @return true if connected, false otherwise
     */
    public boolean isConnected() {
        try {
            // If the check throws, it counts as disconnected and the session is discarded.
            return session != null && session.isConnected();
        } catch (Exception e) {
            LOGGER.warning("Error checking connection status: " + e.getMessage());
            session = null;
            return false;
        }
    }
    
    /**
     * Disconnects from the WebSocket server and stops all monitoring
     */
    public void disconnect() {
        // Always stop the monitoring loop
        monitoringStopped = true;

        // Cancel the monitor future if it exists
        if (monitorFuture != null) {
            try {
                // Interrupts a monitor run that is in progress.
                monitorFuture.cancel(true);
            } catch (Exception e) {
                LOGGER.warning("Error cancelling monitor future: " + e.getMessage());
            }
            monitorFuture = null;
        }

        // Shutdown the scheduler if it exists
        if (connectionScheduler != null) {
            try {
                // Also discards queued reconnection tasks.
                connectionScheduler.shutdownNow();
            } catch (Exception e) {
                LOGGER.warning("Error shutting down scheduler: " + e.getMessage());
            }
            connectionScheduler = null;
        }

        // Reset client state
        pendingSubscriptions.clear();
        subscribedDestinations.clear();
        // Handlers are cleared as well, so nothing is restored later. After this, the monitor only
        // restarts through scheduleReconnection.
        subscriptionHandlers.clear();
        
        // Disconnect if connected
        if (session != null) {
            try {
                session.disconnect();
            } catch (Exception e) {
                LOGGER.warning("Error disconnecting session: " + e.getMessage());
            } finally {
                // The session is cleared even if disconnecting fails.
                session = null;
            }
        }

        // Drop the STOMP client
        stompClient = null;

        LOGGER.info("WebSocket client disconnected and resources cleaned up");
    }
    
    /**
     * Checks if we're already subscribed to a specific destination
     * @param destination The STOMP destination to check
     * @return true if already subscribed, false otherwise
     */
    public boolean isSubscribed(String destination) {
        return subscribedDestinations.contains(destination);
    }
    
    /**
     * Creates and configures the STOMP client
     * @return Configured WebSocketStompClient
     */
    protected WebSocketStompClient createStompClient() {
        StandardWebSocketClient client = new StandardWebSocketClient();
        WebSocketStompClient stompClient = new WebSocketStompClient(client);
        // Handlers that declare String.class receive the payload as a String.
        stompClient.setMessageConverter(new StringMessageConverter());
        return stompClient;
    }

    /**
     * Connects to the WebSocket server if not already connected
     */
    public void connectIfNotConnected() {
        if (!this.isConnected()) {
            // Subscriptions from the previous session do not carry over to the new one, so they
            // are subscribed again once it is up.
            pendingSubscriptions.addAll(subscribedDestinations);
            subscribedDestinations.clear(); // Clear subscriptions before reconnect
            stompClient = createStompClient();
            
            // The session field is set in afterConnected, not from this future.
            CompletableFuture<StompSession> future = stompClient.connectAsync(webSocketBaseUri, new NotificationSessionHandler());

            future.whenComplete((session, throwable) -> {
                if (throwable != null) {
                    // Logs only the first failure of a run of failures. A success re-arms the
                    // message.
                    if (!connectionFailedMessageShown) {
                        LOGGER.warning("Connection to WebSocket server failed: " + throwable.getMessage());

                        // Log the failure only once until a connection succeeds
                        connectionFailedMessageShown = true;
                    }
                } else {
                    // Reset the flag if connection succeeds
                    connectionFailedMessageShown = false;
                }
            });
            
            // Give the asynchronous connect a moment to complete
            try {
                // Blocks the caller for 500 ms so that an isConnected() check right afterwards
                // usually sees the new session. If it is still pending, the caller gets "not
                // connected" and the monitor or backoff retries. An interrupt is rethrown
                // unchecked.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Subscribes to a specific STOMP destination
     * @param destination The STOMP destination to subscribe to
     * @param handler The handler for incoming messages
     * @return true if the subscription was successfully initiated, false otherwise
     */
    public boolean subscribe(String destination, @NonNull StompFrameHandler handler) {
        // Always store the handler for this destination (even if not connected)
        subscriptionHandlers.put(destination, handler);
        
        // The handler is stored before connecting, so restoreSubscriptions can reuse it even if
        // this attempt fails.
        connectIfNotConnected();
        
        if (this.isConnected()) {
            // Only subscribe if not already subscribed
            if (!subscribedDestinations.contains(destination)) {
                LOGGER.info("Subscribing to destination: " + destination);
                // Each destination is subscribed at most once per session.
                session.subscribe(destination, handler);
                subscribedDestinations.add(destination);
                return true;
            } else {
                LOGGER.info("Already subscribed to destination: " + destination);
                return false; // Already subscribed
            }
        } else {
            // Not connected; subscribed by restoreSubscriptions once the session is up
            pendingSubscriptions.add(destination);
            return false;
        }
    }

    public class NotificationSessionHandler extends StompSessionHandlerAdapter {
        @Override
        public void afterConnected(@NonNull StompSession session, @NonNull StompHeaders connectedHeaders) {
            // A connect that outlasted the 500 ms wait may have been started again; a session that
            // comes up while another is connected is closed again.
            if (isConnected() && WebSocketNotificationClient.this.session != session) {
                session.disconnect();
                return;
            }
            LOGGER.info("Connected to WebSocket server");
            // Runs on the STOMP client's thread and makes the session visible to isConnected().
            WebSocketNotificationClient.this.session = session;
            
            // Cancel any scheduled reconnection attempts
            cancelReconnectionAttempts();

            // However long the connect took, what was asked for while not connected is subscribed now
            if (!pendingSubscriptions.isEmpty()) {
                restoreSubscriptions();
            }
        }
        
        @Override
        public void handleFrame(@NonNull StompHeaders headers, @Nullable Object payload) {
            // Default handler - specific subscriptions use their own handlers
            LOGGER.info("Received message: " + payload);
        }
        
        @Override
        public void handleTransportError(@NonNull StompSession session, Throwable exception) {
            LOGGER.warning("Transport error: " + exception.getMessage());
            handleConnectionFailure();
        }

        private void handleConnectionFailure() {
            // Only the first failure per session takes effect, so repeated transport errors do not
            // queue more work. The shutdown notice is sent before the active set is cleared, so
            // notifyServerShutdown still sees the destinations, and after the session is cleared,
            // so the server status handler does not act on it as well.
            if (WebSocketNotificationClient.this.session != null) {
                // Mark session as invalid
                WebSocketNotificationClient.this.session = null;
                // Notify subscribers about server shutdown
                notifyServerShutdown();
                LOGGER.info("Connection to WebSocket server lost");
                // Add all current subscriptions to pending subscriptions
                pendingSubscriptions.addAll(subscribedDestinations);
                // Clear active subscriptions
                subscribedDestinations.clear();

                // Schedule reconnection attempts
                scheduleReconnection();
            }
        }

    }
}
