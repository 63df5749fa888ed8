package de.galvevel.ixvinix.entity.tree;

/**
 * Request entity class for the REQ_READ_TREE service.
 *
 * Direction: Client -> Server
 *
 * Carries read tree specific flags.
 */
public class ReadTreeRequestPayload {

	// Fields
	boolean deletedInclusive = false;

	// Protected constructor with default fields nulling. Jackson will create payload instances by reflection and populate them later
	protected ReadTreeRequestPayload() {
	}

	/**
	 * Without this constructor, deletedInclusive keeps its false field initializer, including
	 * after the protected constructor.
	 */
	public ReadTreeRequestPayload(boolean deletedInclusive) {
		this.deletedInclusive = deletedInclusive;
	}

	public boolean isDeletedInclusive() {
		return this.deletedInclusive;
	}

}
