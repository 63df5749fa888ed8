package de.galvevel.ixvinix.entity.serverinfo;

/**
 * Request payload for REQ_SERVER_VERSION_INFO.
 *
 * No payload fields.
 * Retrieves extended version information about the server configuration.
 */
public class ServerVersionInfoRequestPayload {

	// Constructor with default fields nulling. Jackson will create payload instances by reflection and populate them later
	public ServerVersionInfoRequestPayload() {
	}
	
}
