package de.galvevel.ixvinix.entity.batchinstance;

import java.util.Map;

/**
 * One row of a RunQueue: its values by column name.
 */
public class RunQueueEntry
{
    private Map<String, String> values;

    public RunQueueEntry()
    {
    }

    public Map<String, String> getValues()
    {
        return values;
    }

    public void setValues(Map<String, String> values)
    {
        this.values = values;
    }
}
