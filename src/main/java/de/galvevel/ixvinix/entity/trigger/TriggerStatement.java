/*
 * Plain data holder for one trigger statement. It stores the action id, trigger name, database id,
 * sort position, statement text, method and an ignore-errors flag. Values come in through the
 * seven-argument constructor or the setters and are returned unchanged by the getters.
 */
package de.galvevel.ixvinix.entity.trigger;

public class TriggerStatement {

    private Long actionId;
    private String triggerName;
    private Long databaseId;
    /**
     * A primitive int, so the no-argument constructor leaves it at 0 rather than null.
     */
    private int sorting;
    private String statement;
    private String method;
    private char ignoreErrors;

    public TriggerStatement() {
    }

    /**
     * Copies all seven arguments as given, with no checks and no defaults.
     */
    public TriggerStatement(Long paramActionId, String paramTriggerName, Long paramDatabaseId, int paramSorting, String paramStatement, String paramMethod, char paramIgnoreErrors) {
        actionId = paramActionId;
        triggerName = paramTriggerName;
        databaseId = paramDatabaseId;
        sorting = paramSorting;
        statement = paramStatement;
        method = paramMethod;
        ignoreErrors = paramIgnoreErrors;
    }

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long paramActionId) {
        actionId = paramActionId;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String paramTriggerName) {
        triggerName = paramTriggerName;
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(Long paramDatabaseId) {
        databaseId = paramDatabaseId;
    }

    public int getSorting() {
        return sorting;
    }

    public void setSorting(int paramSorting) {
        sorting = paramSorting;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String paramStatement) {
        statement = paramStatement;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String paramMethod) {
        method = paramMethod;
    }

    public char getIgnoreErrors() {
        return ignoreErrors;
    }

    public void setIgnoreErrors(char paramIgnoreErrors) {
        ignoreErrors = paramIgnoreErrors;
    }
}
