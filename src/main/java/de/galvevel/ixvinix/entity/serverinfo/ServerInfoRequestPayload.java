package de.galvevel.ixvinix.entity.serverinfo;

/**
 * Request payload for REQ_SERVER_INFO.
 *
 * No payload fields; retrieves overall server version info.
 */
public class ServerInfoRequestPayload {

	/**
	 * The no-argument constructor lets this field-less payload still be instantiated.
	 */
	public ServerInfoRequestPayload() {
	}

}
