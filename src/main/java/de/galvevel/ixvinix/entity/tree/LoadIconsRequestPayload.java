package de.galvevel.ixvinix.entity.tree;

/**
 * Request payload for REQ_LOAD_ICONS.
 *
 * Loads icon type information.
 * No payload fields.
 */
public class LoadIconsRequestPayload {

	/**
	 * Explicit no-argument constructor so the empty payload can be instantiated.
	 */
	public LoadIconsRequestPayload() {
	}

}
