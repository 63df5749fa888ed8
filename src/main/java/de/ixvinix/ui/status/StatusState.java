package de.ixvinix.ui.status;

import java.util.List;

/**
 * Snapshot of the full status contribution set.
 *
 * @param revision monotonically increasing revision number
 * @param items immutable list of status item entities (already ordered)
 */
public record StatusState(long revision, List<StatusItemEntity> items) {

    public StatusState {
        // A null becomes empty. The copy keeps a published snapshot from changing afterwards.
        items = items == null ? List.of() : List.copyOf(items);
    }
}
