/*
 * Immutable record pairing an icon's id and name with its Base64 text.
 */
package de.ixvinix.entity.tree;

public record ElementIcon(Long iconId,
                          String iconName,
                          String iconBase64) {
}
