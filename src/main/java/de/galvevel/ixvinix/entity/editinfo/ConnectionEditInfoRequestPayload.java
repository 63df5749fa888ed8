package de.galvevel.ixvinix.entity.editinfo;

/**
 * The field is public and has no accessors, so it is read and written directly.
 */
public class ConnectionEditInfoRequestPayload
{
    // placeholder field, the request carries no parameters
    public String connectionEditInfoDummy;
}
