/*
 * Tests the process-wide StatusStore singleton using providers that create one text item per
 * configured id. Because the singleton outlives each test, every provider id and group id gets a
 * random per-instance prefix, items are filtered by that prefix, and cleanUp removes whatever a
 * test added. The tests cover registration with group, position and priority; republishing after
 * notifyProviderChanged; routing actions by provider and item id; disposal on unregister; ordering
 * of the published state; and replacing groups through realignGroup.
 */
package de.ixvinix.ui.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StatusStoreTest {

    private final StatusStore store = StatusStore.getInstance();
    private final String prefix = "test-" + UUID.randomUUID() + "-";
    /**
     * Provider ids recorded by the Provider constructor and unregistered after each test.
     */
    private final List<String> registered = new ArrayList<>();
    /**
     * Listeners to remove from the store after each test.
     */
    private final List<Consumer<StatusState>> listeners = new ArrayList<>();

    /** Provider with one text item per given item id. */
    private final class Provider implements StatusActivityProvider {
        final String id;
        /**
         * Not final, so a test can change the ids and then call notifyProviderChanged to make the
         * store ask for new items.
         */
        List<String> itemIds;
        String lastAction;
        boolean disposed;

        Provider(String name, String... itemIds) {
            this.id = prefix + name;
            this.itemIds = List.of(itemIds);
            registered.add(id);
        }

        @Override
        public String getProviderId() {
            return id;
        }

        @Override
        public List<StatusItemEntity> createItemEntities() {
            return itemIds.stream().map(i -> StatusItemEntity.ofContent(i, id, StatusType.TEXT, i, null, null, null)).toList();
        }

        @Override
        public void handleAction(String itemId, String actionId) {
            // Records the last dispatch as itemId/actionId, for example server/restart.
            lastAction = itemId + "/" + actionId;
        }

        @Override
        public void dispose() {
            disposed = true;
        }
    }

    @AfterEach
    void cleanUp() {
        listeners.forEach(store::removeListener);
        registered.forEach(store::unregister);
    }

    private List<String> myItems(StatusState state) {
        // Keeps only the items from this instance's providers, as item ids in published order.
        return state.items().stream().filter(i -> i.providerId().startsWith(prefix)).map(StatusItemEntity::itemId).toList();
    }

    @Test
    void providerIsRegisteredListenedToDispatchedAndUnregistered() {
        List<StatusState> seen = new ArrayList<>();
        listeners.add(seen::add);
        store.addListener(seen::add);
        // The size is 1 before any registration, which shows that addListener pushes the current
        // state immediately.
        assertEquals(1, seen.size(), "a new listener gets the current state at once");

        Provider p = new Provider("p", "db");
        StatusGroupEntity group = new StatusGroupEntity(prefix + "g", "Group", 1, false);
        store.register(p, group, StatusPosition.LEFT, 5);
        assertSame(p, store.findProvider(p.id));
        StatusItemEntity item = store.currentState().items().stream().filter(i -> i.providerId().equals(p.id)).findFirst().orElseThrow();
        assertEquals(group, item.group());
        assertEquals(StatusPosition.LEFT, item.position());
        assertEquals(5, item.priority());

        p.itemIds = List.of("db", "server");
        store.notifyProviderChanged(p);
        // The store hands listeners the state it publishes, so the last one seen is the same
        // instance that currentState returns.
        StatusState last = seen.get(seen.size() - 1);
        assertSame(store.currentState(), last);
        assertEquals(List.of("db", "server"), myItems(last));
        assertTrue(last.revision() > seen.get(0).revision());

        Provider q = new Provider("q", "server");
        store.register(q, group, StatusPosition.LEFT, 6);
        store.dispatchAction(q.id, "server", "restart");
        assertEquals("server/restart", q.lastAction);
        // Both providers own an item called server, yet the action reaches only the provider named
        // in the call.
        assertNull(p.lastAction, "an item id is the provider's own");
        store.dispatchAction(p.id, "server", "stop");
        assertEquals("server/stop", p.lastAction);
        store.unregister(q.id);

        store.unregister(p.id);
        assertTrue(p.disposed);
        assertNull(store.findProvider(p.id));
        assertEquals(List.of(), myItems(seen.get(seen.size() - 1)));
    }

    @Test
    void currentStateIsOrderedByPositionGroupOrderAndPriority() {
        StatusGroupEntity low = new StatusGroupEntity(prefix + "low", null, 1, false);
        StatusGroupEntity high = new StatusGroupEntity(prefix + "high", null, 2, false);
        store.register(new Provider("a", "right"), low, StatusPosition.RIGHT, 0);
        store.register(new Provider("b", "high-1"), high, StatusPosition.LEFT, 1);
        store.register(new Provider("c", "high-0"), high, StatusPosition.LEFT, 0);
        store.register(new Provider("d", "low-9"), low, StatusPosition.LEFT, 9);
        // Traced order: RIGHT sorts after all LEFT items. Among the LEFT items, group order 1
        // (low-9) comes before group order 2 despite its priority 9. Within group order 2,
        // priority 0 (high-0) precedes priority 1 (high-1).
        assertEquals(List.of("low-9", "high-0", "high-1", "right"), myItems(store.currentState()));
    }

    @Test
    void realignGroupReplacesChangedGroupsOnly() {
        StatusGroupEntity group = new StatusGroupEntity(prefix + "g", "Old", 1, false);
        store.register(new Provider("p", "x"), group, StatusPosition.CENTER, 0);
        assertEquals(group, store.findGroup(group.id()));
        assertNull(store.findGroup(prefix + "none"));

        long revision = store.currentState().revision();
        store.realignGroup(new StatusGroupEntity(group.id(), "Old", 1, false));
        assertEquals(revision, store.currentState().revision(), "an unchanged group publishes nothing");

        StatusGroupEntity renamed = new StatusGroupEntity(group.id(), "New", 3, true);
        store.realignGroup(renamed);
        assertEquals(renamed, store.findGroup(group.id()));
        // Items that were already published pick up the new group object, not only items created
        // later.
        assertTrue(store.currentState().items().stream().filter(i -> i.providerId().startsWith(prefix))
                .allMatch(i -> renamed.equals(i.group())));
    }
}
