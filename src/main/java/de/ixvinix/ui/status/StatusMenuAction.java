package de.ixvinix.ui.status;

import java.util.Objects;

/**
 * A context-menu action contributed by a status activity.
 *
 * @param actionId stable identifier for this action within the entity
 * @param label visible label (never {@code null})
 * @param enabled whether the menu item can be selected
 */
public record StatusMenuAction(String actionId, String label, boolean enabled) {

    /**
     * Both ids are mandatory. A null for either throws NullPointerException.
     */
    public StatusMenuAction {
        Objects.requireNonNull(actionId, "actionId");
        Objects.requireNonNull(label, "label");
    }
}
