/*
 * Result of reading one batch instance. It holds the instance's id, name, status and a total
 * count, then category, reference date and config fields, a statistics string and an optional run
 * queue. It is a mutable bean with no default values, so each field stays null until a setter or
 * the deserializer fills it.
 */
package de.galvevel.ixvinix.entity.batchinstance;

import java.time.LocalDate;

public class ReadBatchInstanceResponsePayload
{
    private Long sqtsBatchInstanceId;
    private String batchName;
    private String batchStatus;
    /**
     * A boxed Long, so null marks a count that was not sent, distinct from zero.
     */
    private Long totalCnt;

    private String category;
    private LocalDate refDate;
    private Long configOrder;
    private String configIcon;
    /**
     * Statistics travel as one String rather than a structured type, and this class does not parse
     * it.
     */
    private String statistics;
    /**
     * A nested table of queued runs, made of column types and entry rows as held by RunQueue.
     */
    private RunQueue queue;

    public Long getSqtsBatchInstanceId()
    {
        return sqtsBatchInstanceId;
    }

    public void setSqtsBatchInstanceId(Long sqtsBatchInstanceId)
    {
        this.sqtsBatchInstanceId = sqtsBatchInstanceId;
    }

    public String getBatchName()
    {
        return batchName;
    }

    public void setBatchName(String batchName)
    {
        this.batchName = batchName;
    }

    public String getBatchStatus()
    {
        return batchStatus;
    }

    public void setBatchStatus(String batchStatus)
    {
        this.batchStatus = batchStatus;
    }

    public Long getTotalCnt()
    {
        return totalCnt;
    }

    public void setTotalCnt(Long totalCnt)
    {
        this.totalCnt = totalCnt;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public LocalDate getRefDate()
    {
        return refDate;
    }

    public void setRefDate(LocalDate refDate)
    {
        this.refDate = refDate;
    }

    public Long getConfigOrder()
    {
        return configOrder;
    }

    public void setConfigOrder(Long configOrder)
    {
        this.configOrder = configOrder;
    }

    public String getConfigIcon()
    {
        return configIcon;
    }

    public void setConfigIcon(String configIcon)
    {
        this.configIcon = configIcon;
    }

    public String getStatistics()
    {
        return statistics;
    }

    public void setStatistics(String statistics)
    {
        this.statistics = statistics;
    }

    public RunQueue getQueue()
    {
        return queue;
    }

    public void setQueue(RunQueue queue)
    {
        this.queue = queue;
    }
}
