/*
 * Checks ControlLock as a single-holder lease. lock returns an id, or null while a lease holds.
 * renewLock, hasLock and unLock act only for the current id, so any other id, or null, is refused
 * without changing anything. Ids grow with each grant, and the constructor argument sets the lease
 * length, so a lease of 0 has run out after a short sleep.
 */
package de.ixvinix.transport.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ControlLockTest {

    @Test
    void lockIsHeldRenewedAndReleasedWithANewIdAfterwards() {
        ControlLock lock = new ControlLock(30);
        Long id = lock.lock();
        assertNotNull(id);
        assertTrue(lock.hasLock(id));
        assertNull(lock.lock(), "a second lock is refused while the lease holds");
        assertEquals(id, lock.renewLock(id));

        assertFalse(lock.hasLock(id + 1));
        assertFalse(lock.hasLock(null));
        assertNull(lock.renewLock(id + 1));
        assertFalse(lock.unLock(id + 1));
        assertTrue(lock.hasLock(id), "a foreign id changes nothing");

        assertTrue(lock.unLock(id));
        assertFalse(lock.hasLock(id));
        assertNull(lock.renewLock(id));
        Long next = lock.lock();
        assertTrue(next > id, "a new grant issues a new id");
        assertFalse(lock.hasLock(id));
        assertFalse(lock.unLock(id));
        assertTrue(lock.hasLock(next));
    }

    @Test
    void expiredLeaseCannotBeRenewedAndIsGrantedAgain() throws InterruptedException {
        ControlLock lock = new ControlLock(0);
        Long id = lock.lock();
        // Five milliseconds pass so that the zero-length lease is surely over before it is
        // checked.
        Thread.sleep(5);
        assertFalse(lock.hasLock(id));
        assertNull(lock.renewLock(id));
        assertEquals(id + 1, lock.lock());
    }
}
