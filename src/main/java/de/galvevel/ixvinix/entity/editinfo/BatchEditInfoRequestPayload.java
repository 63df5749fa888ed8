package de.galvevel.ixvinix.entity.editinfo;

/**
 * Request payload of BatchEditInfo. It carries no fields.
 */
public class BatchEditInfoRequestPayload
{
}
