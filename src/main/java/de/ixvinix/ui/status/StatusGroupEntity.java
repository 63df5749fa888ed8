package de.ixvinix.ui.status;

import java.util.Objects;

/**
 * A group of {@link StatusItemEntity} elements. Higher {@link #groupOrder()} values are
 * placed further right within each position.
 *
 * @param id unique group identifier
 * @param displayName human readable group name (defaults to the id)
 * @param groupOrder ordering weight within the status line (higher = further to the right)
 * @param separatorBefore whether a separator should be drawn before this group
 */
public record StatusGroupEntity(
        String id,
        String displayName,
        int groupOrder,
        boolean separatorBefore) {

    public StatusGroupEntity {
        Objects.requireNonNull(id, "id");
        // A null displayName falls back to the id, so displayName is never null.
        displayName = displayName != null ? displayName : id;
    }
}
