/*
 * Immutable pair of a folder attribute type and its string value.
 */
package de.galvevel.ixvinix.service.tree.artifact;

import de.ixvinix.entity.tree.FolderAttributeType;

public record FolderAttribute(FolderAttributeType type, String value) {
}
