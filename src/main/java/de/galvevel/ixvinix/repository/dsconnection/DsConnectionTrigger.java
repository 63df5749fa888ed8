/*
 * Plain bean that binds a named trigger on one database id to a statement set, which it identifies
 * only by that set's name. It offers a no-argument constructor, a full constructor, and getters
 * and setters.
 */
package de.galvevel.ixvinix.repository.dsconnection;

/**
 * A trigger of a connection, referring to a statement set.
 */
@SuppressWarnings("unused")
public class DsConnectionTrigger {
    /**
     * The key field is databaseId here, whereas DsConnectionTypeTrigger keys the same kind of
     * record by databaseTypeId.
     */
    private Long databaseId;
    private String triggerName;
    /**
     * No statement objects are held, so reaching the statements of the set takes a lookup by this
     * name string.
     */
    private String statementSetName;

    public DsConnectionTrigger() {
        // Default constructor.
    }
    public DsConnectionTrigger(Long databaseId, String triggerName, String statementSetName) {
        this.databaseId = databaseId;
        this.triggerName = triggerName;
        this.statementSetName = statementSetName;
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(Long databaseId) {
        this.databaseId = databaseId;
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
