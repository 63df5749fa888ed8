package de.galvevel.ixvinix.entity.serverinfo;

/**
 * Nested entity class holding a service name together with its service and payload versions.
 */
public class ServiceVersionInfo {
	
	// Fields
	private String service;
	/**
	 * Primitive versions default to 0 when not set, so 0 cannot be told apart from a missing
	 * version.
	 */
	private int serviceVersion;
	private int payloadVersion;

	// Constructor with default fields nulling. Jackson will create payload instances by reflection and populate them later
	public ServiceVersionInfo() {
	}
	
	/**
	 * Lets entries be built directly without the setters.
	 */
	public ServiceVersionInfo(String service, int serviceVersion, int payloadVersion) {
		this.service = service;
		this.serviceVersion = serviceVersion;
		this.payloadVersion = payloadVersion;
	}

	// Accessors
	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public int getServiceVersion() {
		return serviceVersion;
	}

	public void setServiceVersion(int serviceVersion) {
		this.serviceVersion = serviceVersion;
	}

	public int getPayloadVersion() {
		return payloadVersion;
	}

	public void setPayloadVersion(int payloadVersion) {
		this.payloadVersion = payloadVersion;
	}
	
}
