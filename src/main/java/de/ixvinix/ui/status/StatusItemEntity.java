package de.ixvinix.ui.status;

import java.util.List;
import java.util.Objects;

/**
 * A single rendered status activity, fully decoupled from JavaFX.
 *
 * @param itemId stable item identifier within the provider (never {@code null})
 * @param providerId stable provider id (never {@code null})
 * @param type text or traffic light representation
 * @param text visible text (optional)
 * @param color traffic light color (only for {@link StatusType#TRAFFIC_LIGHT})
 * @param hoverText tooltip text
 * @param menuActions context menu actions; order is the container order
 * @param group the group this item belongs to (assigned and realigned by the StatusStore)
 * @param position the horizontal position in the status line (assigned by the StatusStore)
 * @param priority ordering inside the group column (higher = further to the right)
 */
public record StatusItemEntity(
        String itemId,
        String providerId,
        StatusType type,
        String text,
        TrafficLightColor color,
        String hoverText,
        List<StatusMenuAction> menuActions,
        StatusGroupEntity group,
        StatusPosition position,
        int priority) {

    /**
     * itemId, providerId and type are mandatory. A null text becomes empty. menuActions is copied
     * into an immutable list, and null becomes an empty list. group and position may stay null
     * until layout is assigned.
     */
    public StatusItemEntity {
        Objects.requireNonNull(itemId, "itemId");
        Objects.requireNonNull(providerId, "providerId");
        Objects.requireNonNull(type, "type");
        text = text != null ? text : "";
        menuActions = menuActions == null ? List.of() : List.copyOf(menuActions);
    }

    /**
     * Creates an item without layout information. The {@link StatusStore} assigns
     * {@code group}, {@code position} and {@code priority} from the provider's registration.
     * Use {@link #withLayout(StatusGroupEntity, StatusPosition, int)} to assign layout directly.
     */
    public static StatusItemEntity ofContent(
            String itemId,
            String providerId,
            StatusType type,
            String text,
            TrafficLightColor color,
            String hoverText,
            List<StatusMenuAction> menuActions) {
        // Layout is left empty: group and position are null and priority is 0. If such an item is
        // sorted, it goes after all positioned items.
        return new StatusItemEntity(itemId, providerId, type, text, color, hoverText, menuActions, null, null, 0);
    }

    /**
     * Returns a copy having the given layout.
     *
     * @param group layout group
     * @param position status line position
     * @param priority in-group priority
     * @return the layout item
     */
    public StatusItemEntity withLayout(StatusGroupEntity group, StatusPosition position, int priority) {
        // Unlike the canonical constructor, this rejects a null group or position, so every item
        // with layout has both.
        return new StatusItemEntity(
                itemId, providerId, type, text, color, hoverText, menuActions,
                Objects.requireNonNull(group, "group"),
                Objects.requireNonNull(position, "position"),
                priority);
    }
}
