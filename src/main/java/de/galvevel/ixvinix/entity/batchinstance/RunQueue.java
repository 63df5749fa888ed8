/*
 * Table-like holder for a run queue: a String-to-String map of column types and a list of
 * RunQueueEntry rows. It is filled either through the two-argument constructor or through the
 * no-argument constructor plus setters.
 */
package de.galvevel.ixvinix.entity.batchinstance;

import java.util.List;
import java.util.Map;

public class RunQueue
{
    private Map<String, String> columnTypes;
    private List<RunQueueEntry> entries;

    public RunQueue()
    {
    }

    public RunQueue(Map<String, String> columnTypes, List<RunQueueEntry> entries)
    {
        this.columnTypes = columnTypes;
        this.entries = entries;
    }

    public Map<String, String> getColumnTypes()
    {
        return columnTypes;
    }

    public void setColumnTypes(Map<String, String> columnTypes)
    {
        this.columnTypes = columnTypes;
    }

    public List<RunQueueEntry> getEntries()
    {
        return entries;
    }

    public void setEntries(List<RunQueueEntry> entries)
    {
        this.entries = entries;
    }
}
