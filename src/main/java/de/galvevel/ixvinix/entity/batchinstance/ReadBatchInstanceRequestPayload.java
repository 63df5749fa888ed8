package de.galvevel.ixvinix.entity.batchinstance;

public class ReadBatchInstanceRequestPayload
{
    /**
     * These are the intended values of intention. The constructor does not check them, so any
     * string is passed on.
     */
    public static final String INTENTION_ENTITY = "ENTITY";
    public static final String INTENTION_STATISTICS = "STATISTICS";
    public static final String INTENTION_FULL = "FULL";

    private Long batchInstanceId;
    private String intention;

    /**
     * Constructor.
     *
     * @param batchInstanceId The id of the BatchInstance to read
     * @param intention       One of ENTITY, STATISTICS or FULL
     */
    public ReadBatchInstanceRequestPayload(Long batchInstanceId, String intention)
    {
        this.batchInstanceId = batchInstanceId;
        this.intention = intention;
    }

    /**
     * For deserialisation. There are no setters, so the fields stay null unless filled that way.
     */
    protected ReadBatchInstanceRequestPayload()
    {
        // NOP
    }

    public Long getBatchInstanceId()
    {
        return batchInstanceId;
    }

    public String getIntention()
    {
        return intention;
    }
}
