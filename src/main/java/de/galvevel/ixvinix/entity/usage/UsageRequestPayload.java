package de.galvevel.ixvinix.entity.usage;

import de.ixvinix.entity.DsEntity;

import java.util.List;

/**
 * Request entity class for the REQ_USAGE service.
 *
 * Direction: Client -> Server
 *
 * Request payload for usage analysis. Expects a search query and an optional
 * search location. Both may be null.
 */
public class UsageRequestPayload {

	// Fields
	private SearchQuery searchQuery;
	private DsEntity searchLocation;
	/**
	 * Not set by either constructor. It stays null unless setMetadataFilters is called, so readers
	 * must handle null as well as an empty list.
	 */
	private List<UsageMetadata> metadataFilters;

	// Constructor with default fields nulling. Jackson will create
	// payload instances by reflection and populate them later.
	public UsageRequestPayload() {
	}

	public UsageRequestPayload(SearchQuery searchQuery, DsEntity searchLocation) {
		this.searchQuery = searchQuery;
		this.searchLocation = searchLocation;
	}

	public SearchQuery getSearchQuery() {
		return this.searchQuery;
	}

	public DsEntity getSearchLocation() {
		return this.searchLocation;
	}

	public List<UsageMetadata> getMetadataFilters() {
		return this.metadataFilters;
	}

	public void setMetadataFilters(List<UsageMetadata> metadataFilters) {
		this.metadataFilters = metadataFilters;
	}

}
