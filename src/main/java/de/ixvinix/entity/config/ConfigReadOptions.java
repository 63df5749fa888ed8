/*
 * Immutable carrier of four string keys, with record-generated accessors and equals.
 */
package de.ixvinix.entity.config;

public record ConfigReadOptions(String key1, String key2, String key3, String key4) {
}
