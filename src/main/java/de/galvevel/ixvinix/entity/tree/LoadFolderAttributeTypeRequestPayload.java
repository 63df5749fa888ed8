package de.galvevel.ixvinix.entity.tree;

/**
 * Request payload for REQ_LOAD_FOLDER_ATTRIBUTE_TYPE.
 *
 * Loads folder attribute type information.
 * No payload fields.
 */
public class LoadFolderAttributeTypeRequestPayload {

	/**
	 * Explicit no-argument constructor so the empty payload can be instantiated.
	 */
	public LoadFolderAttributeTypeRequestPayload() {
	}

}
