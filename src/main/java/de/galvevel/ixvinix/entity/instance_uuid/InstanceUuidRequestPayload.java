/*
 * Declares an empty payload class with no fields or methods.
 */
package de.galvevel.ixvinix.entity.instance_uuid;

public class InstanceUuidRequestPayload {
}
