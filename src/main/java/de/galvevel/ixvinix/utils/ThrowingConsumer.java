package de.galvevel.ixvinix.utils;

import java.util.function.Consumer;

/**
 * A Consumer counterpart whose accept may throw a checked exception of type E.
 */
@FunctionalInterface
public interface ThrowingConsumer<T, E extends Exception> {

    void accept(T t) throws E;

    /**
     * Wraps the consumer into a plain Consumer; a checked exception it throws is rethrown inside a
     * RuntimeException.
     */
    static <T, E extends Exception> Consumer<T> unchecked(ThrowingConsumer<T, E> consumer) {
        return t -> {
            try {
                consumer.accept(t);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }
}
