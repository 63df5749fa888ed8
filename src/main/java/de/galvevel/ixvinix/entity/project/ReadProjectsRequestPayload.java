package de.galvevel.ixvinix.entity.project;

/**
 * Holds no fields, so all instances carry the same empty content.
 */
public class ReadProjectsRequestPayload {
}
