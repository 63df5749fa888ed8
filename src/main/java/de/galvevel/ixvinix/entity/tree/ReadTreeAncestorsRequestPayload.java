package de.galvevel.ixvinix.entity.tree;

/**
 * Request entity class for the REQ_READ_TREE_ANCESTORS service.
 *
 * Direction: Client -> Server
 *
 * Carries the target folder id and folder type id.
 */
public class ReadTreeAncestorsRequestPayload {

	// Fields
	private Long folderId;

	private Long folderTypeId;

	// Protected constructor with default fields nulling. Jackson will create payload instances by reflection and populate them later
	protected ReadTreeAncestorsRequestPayload() {
	}

	/**
	 * Both ids are boxed and may be null. There are no setters, so the values stay fixed once set.
	 */
	public ReadTreeAncestorsRequestPayload(Long folderId, Long folderTypeId) {
		this.folderId = folderId;
		this.folderTypeId = folderTypeId;
	}

	public Long getFolderId() {
		return this.folderId;
	}

	public Long getFolderTypeId() {
		return this.folderTypeId;
	}

}
