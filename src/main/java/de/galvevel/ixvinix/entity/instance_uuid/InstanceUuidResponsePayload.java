/*
 * Holds an instance UUID as a plain String, built empty and filled by its setter; null until set.
 */
package de.galvevel.ixvinix.entity.instance_uuid;

public class InstanceUuidResponsePayload {
	
	private String ixvinixInstanceUuid;	
	
	public InstanceUuidResponsePayload() {

	}

	public String getIxvinixInstanceUuid() {
		return ixvinixInstanceUuid;
	}

	public void setIxvinixInstanceUuid(String ixvinixInstanceUuid) {
		this.ixvinixInstanceUuid = ixvinixInstanceUuid;
	}
}
