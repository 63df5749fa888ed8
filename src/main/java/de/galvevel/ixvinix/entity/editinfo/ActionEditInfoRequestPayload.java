package de.galvevel.ixvinix.entity.editinfo;

/**
 * Request payload of ActionEditInfo. It carries no fields.
 */
public class ActionEditInfoRequestPayload
{
}
