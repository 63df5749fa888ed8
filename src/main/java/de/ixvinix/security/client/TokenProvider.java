package de.ixvinix.security.client;

import de.ixvinix.errorhandling.IxvinixException;

/**
 * Supplies a token when asked; getting it may fail with a IxvinixException.
 */
@FunctionalInterface
public interface TokenProvider {
  String getToken() throws IxvinixException;
}
