package de.galvevel.ixvinix.deployment;

/**
 * Request payload of ReadDIsByProject. It carries no fields.
 */
public class ReadDIsByProjectRequestPayload {
}
