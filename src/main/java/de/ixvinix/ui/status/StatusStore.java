package de.ixvinix.ui.status;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Central thread-safe registry / aggregation point for status activities.
 * <p>
 * Thread model:
 * <ul>
 *   <li>Registrations and state mutations are synchronized on an internal lock.</li>
 *   <li>Listeners are notified on the thread that caused the state change.</li>
 * </ul>
 */
public final class StatusStore {

    private static final Logger LOGGER = Logger.getLogger(StatusStore.class.getName());

    private static final StatusStore INSTANCE = new StatusStore();

    /**
     * Ascending sort by position, then group order, then priority, so higher values land further
     * right. A missing group counts as order 0. List.sort is stable, so ties keep registration
     * order and then the provider's item order.
     */
    private static final Comparator<StatusItemEntity> ITEM_ORDER =
            Comparator.comparingInt((StatusItemEntity i) -> positionOrdinal(i.position()))
                    .thenComparingInt(i -> i.group() != null ? i.group().groupOrder() : 0)
                    .thenComparingInt(StatusItemEntity::priority);

    /**
     * Guards registrations, currentState and revision. Listeners use a copy-on-write list, so they
     * can be added and iterated without this lock.
     */
    private final Object lock = new Object();
    private final List<Registration> registrations = new ArrayList<>();
    private final CopyOnWriteArrayList<Consumer<StatusState>> listeners = new CopyOnWriteArrayList<>();
    /**
     * The first rebuild publishes revision 1.
     */
    private StatusState currentState = new StatusState(0, List.of());
    private long revision;

    private StatusStore() {
    }

    /**
     * @return the singleton instance
     */
    public static StatusStore getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a provider under the given position, group and in-group priority. Also used
     * to realign a provider whose group or position changed; an existing registration with
     * the same provider id is replaced without disposing the provider.
     *
     * @param provider provider implementation
     * @param group layout group (name + order)
     * @param position status line position
     * @param priority in-group ordering priority (higher = further to the right)
     */
    public void register(StatusActivityProvider provider, StatusGroupEntity group, StatusPosition position, int priority) {
        Objects.requireNonNull(provider, "provider");
        Objects.requireNonNull(group, "group");
        Objects.requireNonNull(position, "position");
        // A null provider id is rejected before any state is touched.
        String providerId = Objects.requireNonNull(provider.getProviderId(), "providerId");

        synchronized (lock) {
            // Replaces the registration without calling dispose, because the same provider
            // instance is usually being re-registered. There is at most one registration per
            // provider id, and the new one is appended, so among ties it now sorts last.
            removeRegistrationUnlocked(providerId, false);
            registrations.add(new Registration(provider, group, position, priority));
            // Every mutation rebuilds from all providers. createItemEntities and all listeners run
            // while the lock is held.
            rebuildAndFireUnlocked();
        }
    }

    /**
     * Unregisters a provider and disposes it.
     *
     * @param providerId provider id
     */
    public void unregister(String providerId) {
        Objects.requireNonNull(providerId, "providerId");
        synchronized (lock) {
            // An unknown id still triggers a rebuild and a new revision.
            removeRegistrationUnlocked(providerId, true);
            rebuildAndFireUnlocked();
        }
    }

    /**
     * Notifies the store that the provider's {@link StatusActivityProvider#createItemEntities()} changed.
     * @param provider the provider
     */
    public void notifyProviderChanged(StatusActivityProvider provider) {
        Objects.requireNonNull(provider, "provider");
        synchronized (lock) {
            // The argument is only null-checked. All registered providers are queried again,
            // whether or not this one is registered.
            rebuildAndFireUnlocked();
        }
    }

    /**
     * Looks up a registered provider.
     *
     * @param providerId provider id
     * @return the provider or {@code null}
     */
    public StatusActivityProvider findProvider(String providerId) {
        Objects.requireNonNull(providerId, "providerId");
        synchronized (lock) {
            for (Registration registration : registrations) {
                if (providerId.equals(registration.provider.getProviderId())) {
                    return registration.provider;
                }
            }
            return null;
        }
    }

    /**
     * Realigns all items of the given group with the (possibly changed) group entity
     * carrying a new displayName or groupOrder.
     *
     * @param group updated group entity (same id)
     */
    public void realignGroup(StatusGroupEntity group) {
        Objects.requireNonNull(group, "group");
        synchronized (lock) {
            boolean changed = false;
            for (int i = 0; i < registrations.size(); i++) {
                Registration registration = registrations.get(i);
                // Only registrations whose stored group differs in some field are replaced. If
                // nothing differs, no revision is published.
                if (group.id().equals(registration.group.id()) && !group.equals(registration.group)) {
                    registrations.set(i, new Registration(registration.provider, group, registration.position, registration.priority));
                    changed = true;
                }
            }
            if (changed) {
                rebuildAndFireUnlocked();
            }
        }
    }

    /**
     * Looks up a group entity by id from the current registrations.
     *
     * @param groupId group id to find.
     * @return the latest group entity or {@code null}.
     */
    public StatusGroupEntity findGroup(String groupId) {
        Objects.requireNonNull(groupId, "groupId");
        synchronized (lock) {
            for (Registration registration : registrations) {
                // The first matching registration wins. Providers registered separately may carry
                // different entities with the same group id.
                if (groupId.equals(registration.group.id())) {
                    return registration.group;
                }
            }
            return null;
        }
    }

    /**
     * @return current state snapshot.
     */
    public StatusState currentState() {
        synchronized (lock) {
            return currentState;
        }
    }

    /**
     * Subscribes to state updates. The listener is called immediately with the current state.
     *
     * @param listener listener
     */
    public void addListener(Consumer<StatusState> listener) {
        // Adding and the initial delivery happen under the lock that rebuilds also fire under, so
        // a concurrent rebuild reaches this listener only after the initial state.
        synchronized (lock) {
            listeners.add(Objects.requireNonNull(listener, "listener"));
            listener.accept(currentState);
        }
    }

    /**
     * Removes a previously added listener.
     *
     * @param listener listener
     */
    public void removeListener(Consumer<StatusState> listener) {
        listeners.remove(listener);
    }

    /**
     * Dispatches a menu action to the matching provider.
     *
     * @param providerId provider id of the item
     * @param itemId item identifier (provider-local)
     * @param actionId action identifier (provider-local)
     */
    public void dispatchAction(String providerId, String itemId, String actionId) {
        Objects.requireNonNull(providerId, "providerId");
        Objects.requireNonNull(itemId, "itemId");
        Objects.requireNonNull(actionId, "actionId");
        StatusActivityProvider target = null;
        synchronized (lock) {
            for (Registration registration : registrations) {
                // Matches against the providers' current items, not the published snapshot. The
                // provider with that id receives the action if it lists the itemId.
                for (StatusItemEntity item : safeItems(registration.provider)) {
                    if (providerId.equals(registration.provider.getProviderId()) && itemId.equals(item.itemId())) {
                        target = registration.provider;
                        break;
                    }
                }
                if (target != null) {
                    break;
                }
            }
        }
        // The provider handles the action after the lock is released, so its code does not block
        // other store calls.
        if (target != null) {
            target.handleAction(itemId, actionId);
        }
    }

    private void removeRegistrationUnlocked(String providerId, boolean dispose) {
        // Iterates backwards so that removing by index does not skip the next entry.
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (providerId.equals(registration.provider.getProviderId())) {
                registrations.remove(i);
                if (dispose) {
                    try {
                        // A failing dispose is logged and does not stop the removal or the
                        // rebuild.
                        registration.provider.dispose();
                    } catch (RuntimeException e) {
                        LOGGER.log(Level.WARNING, "Status provider dispose failed: " + providerId, e);
                    }
                }
            }
        }
    }

    private void rebuildAndFireUnlocked() {
        List<StatusItemEntity> items = new ArrayList<>();
        for (Registration registration : registrations) {
            for (StatusItemEntity item : safeItems(registration.provider)) {
                // Layout always comes from the registration and overrides whatever the provider
                // set.
                items.add(item.withLayout(registration.group, registration.position, registration.priority));
            }
        }
        items.sort(ITEM_ORDER);
        // The revision grows on every rebuild, even when the items are unchanged.
        revision++;
        currentState = new StatusState(revision, items);
        StatusState snapshot = currentState;
        for (Consumer<StatusState> listener : listeners) {
            try {
                // One failing listener is logged, and the rest are still notified.
                listener.accept(snapshot);
            } catch (RuntimeException e) {
                LOGGER.log(Level.WARNING, "StatusStore listener failed", e);
            }
        }
    }

    private static List<StatusItemEntity> safeItems(StatusActivityProvider provider) {
        try {
            List<StatusItemEntity> items = provider.createItemEntities();
            // A null list or an exception yields no items, so one faulty provider only hides its
            // own entries.
            return items != null ? items : List.of();
        } catch (RuntimeException e) {
            LOGGER.log(Level.WARNING, "createItemEntities failed: " + provider.getProviderId(), e);
            return List.of();
        }
    }

    private static int positionOrdinal(StatusPosition position) {
        // A null position sorts after RIGHT.
        return position != null ? position.ordinal() : Integer.MAX_VALUE;
    }

    /**
     * Immutable. Changes replace the list element instead of modifying it.
     */
    private static final class Registration {
        final StatusActivityProvider provider;
        final StatusGroupEntity group;
        final StatusPosition position;
        final int priority;

        Registration(StatusActivityProvider provider, StatusGroupEntity group, StatusPosition position, int priority) {
            this.provider = provider;
            this.group = group;
            this.position = position;
            this.priority = priority;
        }
    }
}
