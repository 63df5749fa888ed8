package de.galvevel.ixvinix.repository.dsartifact;

/**
 * Artifact section of the repository export. It carries no members.
 */
public class DsArtifactData {

}
