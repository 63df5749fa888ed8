package de.galvevel.ixvinix.entity.tree;

/**
 * Request payload for REQ_LOAD_ARTIFACT_TYPES.
 *
 * Loads artifact data type information.
 * No payload fields.
 */
public class LoadArtifactTypesRequestPayload {

	/**
	 * Explicit no-argument constructor so the empty payload can be instantiated.
	 */
	public LoadArtifactTypesRequestPayload() {
	}

}
