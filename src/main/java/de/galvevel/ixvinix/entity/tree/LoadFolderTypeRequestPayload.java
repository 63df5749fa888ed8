package de.galvevel.ixvinix.entity.tree;

/**
 * Request payload for REQ_LOAD_FOLDER_TYPE.
 *
 * Loads folder type information.
 * No payload fields.
 */
public class LoadFolderTypeRequestPayload {

	/**
	 * Explicit no-argument constructor so the empty payload can be instantiated.
	 */
	public LoadFolderTypeRequestPayload() {
	}

}
