package de.galvevel.ixvinix.entity.serverinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Response payload for REQ_SERVER_INFO.
 * 
 * Contains product and services version information.
 * The sub-entry serviceVersion points to the service protocol version.
 * The sub-entry payloadVersion contains the supported version of the command's payload.
 */
public class ServerInfoResponsePayload {
	
	// Fields
	private String productVersion;
	private int protocolVersion;
	/**
	 * Starts empty rather than null, so getService and hasService work before any setter runs.
	 */
	private List<ServiceVersionInfo> services = new ArrayList<>();

	// Constructor with default fields nulling. Jackson will create payload instances by reflection and populate them later
	public ServerInfoResponsePayload() {
	}
	
	// Accessors
	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public List<ServiceVersionInfo> getServices() {
		return services;
	}

	public void setServices(List<ServiceVersionInfo> services) {
		// A null list is replaced by an empty one, so the lookups below never need a null check.
		this.services = (services != null) ? services : new ArrayList<>();
	}

	// Helper method to find a service by name
	public ServiceVersionInfo getService(String serviceName) {
		for (ServiceVersionInfo service : services) {
			// Case-sensitive exact match. The first matching entry wins, so later duplicates are
			// never returned. A null serviceName matches nothing and yields null.
			if (service.getService().equals(serviceName)) {
				return service;
			}
		}
		return null;
	}

	// Helper method to check if a service exists
	public boolean hasService(String serviceName) {
		return getService(serviceName) != null;
	}

}
