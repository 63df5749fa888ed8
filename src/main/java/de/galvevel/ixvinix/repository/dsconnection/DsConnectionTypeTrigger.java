/*
 * Plain bean that binds a named trigger on a connection type id to a statement set, which it
 * identifies by name. It mirrors DsConnectionTrigger, except that it is keyed by databaseTypeId
 * instead of databaseId.
 */
package de.galvevel.ixvinix.repository.dsconnection;

/**
 * A trigger of a connection type, referring to a statement set.
 */
@SuppressWarnings("unused")
public class DsConnectionTypeTrigger {
    /**
     * Identifies the connection type by a boxed Long, so the value may be null when the
     * no-argument constructor is used.
     */
    private Long databaseTypeId;
    private String triggerName;
    /**
     * Refers to the statement set only by this name string; no statements are held.
     */
    private String statementSetName;

    public DsConnectionTypeTrigger() {
        // Default constructor.
    }
    public DsConnectionTypeTrigger(Long databaseTypeId, String triggerName, String statementSetName) {
        this.databaseTypeId = databaseTypeId;
        this.triggerName = triggerName;
        this.statementSetName = statementSetName;
    }

    public Long getDatabaseTypeId() {
        return databaseTypeId;
    }

    public void setDatabaseTypeId(Long databaseTypeId) {
        this.databaseTypeId = databaseTypeId;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public String getStatementSetName() {
        return statementSetName;
    }

    public void setStatementSetName(String statementSetName) {
        this.statementSetName = statementSetName;
    }
}
