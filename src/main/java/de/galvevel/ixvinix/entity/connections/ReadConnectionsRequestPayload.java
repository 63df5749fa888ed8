package de.galvevel.ixvinix.entity.connections;

// Request carries no parameters
public class ReadConnectionsRequestPayload
{
}
