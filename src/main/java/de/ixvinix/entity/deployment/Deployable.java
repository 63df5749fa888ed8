package de.ixvinix.entity.deployment;

/**
 * Marks a tree element that can be deployed.
 */
public interface Deployable {
}
