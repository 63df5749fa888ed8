package de.ixvinix.ui.status;

import java.util.List;

/**
 * Implemented by plugins that want to contribute custom status activities.
 */
public interface StatusActivityProvider {

    /**
     * Stable identifier for this provider (independent of UI labels).
     * Must be the same across reloads.
     *
     * @return the provider id
     */
    String getProviderId();

    /**
     * Returns the current status item entities.
     *
     * @return items (should not be {@code null}; may be empty)
     */
    List<StatusItemEntity> createItemEntities();

    /**
     * Invoked when a user activates a menu action for an item.
     *
     * @param itemId the item id
     * @param actionId the action id
     */
    void handleAction(String itemId, String actionId);

    /**
     * Called when the provider is unregistered. Stop threads / unregister listeners.
     */
    default void dispose() {
        // no-op
    }
}
