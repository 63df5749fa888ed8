/*
 * Lends out a lease that lapses renewTimeMillis after the last lock or renew. lock() issues a
 * fresh, increasing id only once the prior lease has lapsed, and hasLock, renewLock and unLock act
 * only for that current id.
 */
package de.ixvinix.transport.lock;

public class ControlLock {
    private final long renewTimeMillis;
    private volatile long lockTime;
    private long lockId;

    public ControlLock(long renewTimeSeconds) {
        this.renewTimeMillis = renewTimeSeconds * 1000;
        // Puts lockTime so far back that lockTime + renewTimeMillis is -1, so the first lock()
        // succeeds at once; unLock reuses this value to free the lease.
        this.lockTime = -renewTimeMillis - 1;
        this.lockId = 0L;
    }

    public Long lock() {
        synchronized(this) {
            Long result = null;
            if (this.lockTime + renewTimeMillis < System.currentTimeMillis()) {
                this.lockTime = System.currentTimeMillis();
                result = ++this.lockId;
            }
            return result;
        }
    }

    public boolean hasLock(Long idLocked) {
        synchronized(this) {
            return idLocked != null && this.lockId == idLocked && this.lockTime + renewTimeMillis >= System.currentTimeMillis();
        }
    }

    public boolean unLock(Long idLocked) {
        synchronized(this) {
            boolean result = false;
            if (idLocked != null && this.lockId == idLocked) {
                this.lockTime = -renewTimeMillis - 1;
                result = true;
            }
            return result;
        }
    }

    public Long renewLock(Long idLocked) {
        synchronized(this) {
            // An expired id cannot be renewed, even when no newer lock was taken.
            if (!hasLock(idLocked)) {
                return null;
            }
            this.lockTime = System.currentTimeMillis();
            return this.lockId;
        }
    }
}
