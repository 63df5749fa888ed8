package de.galvevel.ixvinix.entity.setbatchnextstartdate;

import de.galvevel.ixvinix.serverinterface.ServerCommand;
import de.galvevel.ixvinix.serverinterface.request.PayloadWithCommand;

/** The POJO for SET_BATCH_NEXT_START_DATE request payloads
 * 
 */
public class SetBatchNextStartDateRequestPayload implements PayloadWithCommand {
    
    /**
     * Stays null until set through the constructor or setter; nothing here checks it.
     */
    private Long batchId;
    
    /** Create a new, empty payload.
     * 
     */
    public SetBatchNextStartDateRequestPayload() {
        
    }
    
    /** Create a new payload to set the next start date for {@code batchId}.
     * 
     * @param batchId {@link Long}. The id of the batch.
     */
    public SetBatchNextStartDateRequestPayload(Long batchId) {
        this.batchId = batchId;
    }

    /**
     * The command is fixed: every instance reports SET_BATCH_NEXT_START_DATE, even when batchId is
     * null.
     */
    @Override
    public ServerCommand getCommandForPayload() {
        return ServerCommand.SET_BATCH_NEXT_START_DATE;
    }

    /** Return the value of batchId.
     * 
     * @return the batchId value {@link Long}
     */
    public Long getBatchId() {
        return batchId;
    }

    /** Set the batchId.
     * 
     * @param batchId a {@link java.lang.Long}
     */
    public void setBatchId(Long batchId) {
        this.batchId = batchId;
    }
}
