package de.galvevel.ixvinix.entity.editinfo;

/**
 * Request payload of SheetEditInfo. It carries no fields.
 */
public class SheetEditInfoRequestPayload
{
}
