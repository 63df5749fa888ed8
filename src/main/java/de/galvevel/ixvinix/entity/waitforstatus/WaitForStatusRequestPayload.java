/*
 * Request payload bound to the WAIT_FOR_STATUS command, holding an entity type character, an
 * entity id, a status text and a timeout in seconds.
 */
package de.galvevel.ixvinix.entity.waitforstatus;

import de.galvevel.ixvinix.serverinterface.ServerCommand;
import de.galvevel.ixvinix.serverinterface.request.PayloadWithCommand;

public class WaitForStatusRequestPayload implements PayloadWithCommand {
	
	private char entityType;
	
	private Long entityId;
	
	private String status;
	
	private Integer timeoutInSeconds;
	
	/**
	 * For JSON
	 */
	public WaitForStatusRequestPayload () {
		super();
	}
	
	public WaitForStatusRequestPayload (char entityType, Long entityId, String status, Integer timeoutInSeconds) {
		super();
		this.entityType = entityType;
		this.entityId = entityId;
		this.status = status;
		this.timeoutInSeconds = timeoutInSeconds;
	}

	/**
	 * The command is fixed per class, so the payload type alone decides it, not any field value.
	 */
	@Override
	public ServerCommand getCommandForPayload() {
		return ServerCommand.WAIT_FOR_STATUS;
	}

	public char getEntityType() {
		return entityType;
	}

	public void setEntityType(char entityType) {
		this.entityType = entityType;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getTimeoutInSeconds() {
		return timeoutInSeconds;
	}

	public void setTimeoutInSeconds(Integer timeoutInSeconds) {
		this.timeoutInSeconds = timeoutInSeconds;
	}

}
