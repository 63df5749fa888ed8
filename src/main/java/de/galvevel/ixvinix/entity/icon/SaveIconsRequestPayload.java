/*
 * Request payload pairing a lock id with a list of ElementIcon entries; the constructor stores the
 * list reference as passed, and getIcons returns that same reference.
 */
package de.galvevel.ixvinix.entity.icon;

import de.ixvinix.entity.tree.ElementIcon;

import java.util.List;

public class SaveIconsRequestPayload {
    private Long lockId;
    private List<ElementIcon> icons;

    protected SaveIconsRequestPayload() {
    }

    public SaveIconsRequestPayload(Long lockId, List<ElementIcon> icons) {
        this.lockId = lockId;
        this.icons = icons;
    }

    public Long getLockId() {
        return lockId;
    }

    public List<ElementIcon> getIcons() {
        return icons;
    }
}
