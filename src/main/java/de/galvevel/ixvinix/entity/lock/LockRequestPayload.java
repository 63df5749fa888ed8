/*
 * Request payload for a lock call, holding a resource type string and an optional lock id;
 * NON_NULL drops either field from JSON when null. The forLock factories fill it from a
 * LockResourceType constant.
 */
package de.galvevel.ixvinix.entity.lock;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class LockRequestPayload {

    private String resourceType;
    private Long lockId;

    /**
     * Stores the enum's string form, e.g. ICONS becomes "icons"; a null argument throws
     * NullPointerException.
     */
    public static LockRequestPayload forLock(LockResourceType resourceType) {
        LockRequestPayload payload = new LockRequestPayload();
        payload.setResourceType(resourceType.getResourceType());
        return payload;
    }

    /**
     * Reuses the one-argument factory, then adds the id; a null lockId stays unset and is omitted
     * from JSON.
     */
    public static LockRequestPayload forLock(LockResourceType resourceType, Long lockId) {
        LockRequestPayload payload = forLock(resourceType);
        payload.setLockId(lockId);
        return payload;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public Long getLockId() {
        return lockId;
    }

    public void setLockId(Long lockId) {
        this.lockId = lockId;
    }
}
