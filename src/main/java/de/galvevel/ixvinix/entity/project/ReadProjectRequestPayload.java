package de.galvevel.ixvinix.entity.project;

/**
 * Request payload of ReadProject and ReadDeletedProject. It carries no fields.
 */
public class ReadProjectRequestPayload {
}
