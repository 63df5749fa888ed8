/*
 * Request body carrying the deployment instance id whose events are to be read.
 */
package de.galvevel.ixvinix.deployment;

public class ReadDeploymentInstanceEventsRequestPayload {
	
	private Long deploymentInstanceId;

	/**
	 * Leaves the id null until the setter is called.
	 */
	protected ReadDeploymentInstanceEventsRequestPayload() {
		
	}
	
	public ReadDeploymentInstanceEventsRequestPayload(Long deploymentInstanceId) {
		this.deploymentInstanceId = deploymentInstanceId;
	}

	
	public Long getDeploymentInstanceId() {
		return deploymentInstanceId;
	}

	
	public void setDeploymentInstanceId(Long deploymentInstanceId) {
		this.deploymentInstanceId = deploymentInstanceId;
	}

}
