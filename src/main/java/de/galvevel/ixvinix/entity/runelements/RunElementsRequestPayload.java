/*
 * Holds one BatchExecution as a request body, built from batch name, element list, user and cycle
 * flag, or set later through the setter.
 */
package de.galvevel.ixvinix.entity.runelements;

import java.util.List;

public class RunElementsRequestPayload {

	/**
	 * Leaves batchExecution null.
	 */
	public RunElementsRequestPayload() {
	}
	
	public RunElementsRequestPayload(String batchName, List<RunElement> elementList, String user, boolean checkOnlyCycles) {
		this.batchExecution = new BatchExecution(batchName, elementList, user, checkOnlyCycles);
	}
	
	private BatchExecution batchExecution;

	public BatchExecution getBatchExecution() {
		return batchExecution;
	}
	public void setBatchExecution(BatchExecution batchExecution) {
		this.batchExecution = batchExecution;
	}

}
