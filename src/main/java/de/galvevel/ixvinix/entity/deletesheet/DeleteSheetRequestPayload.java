package de.galvevel.ixvinix.entity.deletesheet;

/**
 * Request payload of DeleteSheet. It carries no fields.
 */
public class DeleteSheetRequestPayload {
}
