/*
 * Declares a no-argument action whose run may throw checked exception E.
 */
package de.ixvinix.util;

@FunctionalInterface
public interface ThrowingRunnable<E extends Exception> {
  void run() throws E;
}
