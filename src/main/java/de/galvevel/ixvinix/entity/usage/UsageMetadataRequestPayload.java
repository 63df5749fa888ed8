package de.galvevel.ixvinix.entity.usage;

import de.ixvinix.entity.DsEntityType;

/**
 * Request entity class for the REQ_USAGE_METADATA service.
 *
 * Direction: Client -> Server
 *
 * Request payload that retrieves available metadata for Usage Search constraints,
 * optionally restricted to one entity type.
 */
public class UsageMetadataRequestPayload {

	// Fields
	private DsEntityType dsEntityType;

	// Constructor with default fields nulling. Jackson will create
	// payload instances by reflection and populate them later.
	public UsageMetadataRequestPayload() {
	}

	/**
	 * A null dsEntityType, the default from the no-argument constructor, leaves the request
	 * unrestricted to any entity type.
	 */
	public UsageMetadataRequestPayload(DsEntityType dsEntityType) {
		this.dsEntityType = dsEntityType;
	}

	public DsEntityType getDsEntityType() {
		return this.dsEntityType;
	}

}
