package de.galvevel.ixvinix.entity.artifact;

/**
 * Request payload of DeleteArtifact. It carries no fields.
 */
public class DeleteArtifactRequestPayload
{
}
