/*
 * Response payload carrying one nullable lock id, with a public no-arg constructor and a setter so
 * it can be filled field by field; NON_NULL omits a null id.
 */
package de.galvevel.ixvinix.entity.lock;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class LockResponsePayload {

    private Long lockId;
    public LockResponsePayload() {
    }

    public LockResponsePayload(Long lockId) {
        this.lockId = lockId;
    }

    public Long getLockId() {
        return lockId;
    }

    public void setLockId(Long lockId) {
        this.lockId = lockId;
    }
}
