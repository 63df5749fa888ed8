package de.galvevel.ixvinix.entity.run;

import de.galvevel.ixvinix.modules.ixvinixStatistic;

import java.util.List;

/**
 * This class is used as payload for the response to a run request.
 * It contains the collected statistics and the number of processed rows.
 *
 */
public class RunResponsePayload {
    /**
     * Null until setStatistics is called.
     */
    private List<ixvinixStatistic> statistics;
    /**
     * Stays 0 if never set, which cannot be told apart from zero processed rows.
     */
    private long rowsProcessed;

    public long getRowsProcessed() {
        return rowsProcessed;
    }

    public void setRowsProcessed(long rowsProcessed) {
        this.rowsProcessed = rowsProcessed;
    }

    public List<ixvinixStatistic> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<ixvinixStatistic> statistics) {
        this.statistics = statistics;
    }
}
