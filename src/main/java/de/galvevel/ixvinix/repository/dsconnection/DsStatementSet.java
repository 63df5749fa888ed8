/*
 * Plain bean for one statement row of a named statement set. Several instances that share
 * statementSetName make up one set. It carries a sorting value, a method string, an error flag,
 * the statement text and a description. It has a no-argument constructor, a full constructor, and
 * getters and setters.
 */
package de.galvevel.ixvinix.repository.dsconnection;

/**
 * One statement of a named statement set.
 */
@SuppressWarnings("unused")
public class DsStatementSet {
    private String statementSetName;
    /**
     * Kept as a nullable Long exactly as given; nothing in this class orders instances by it.
     */
    private Long sorting;
    /**
     * A free String with no check against allowed values.
     */
    private String method;
    private char ignoreErrors;
    private String statement;
    private String description;

    public DsStatementSet() {
        // Default constructor
    }

    public DsStatementSet(String statementSetName, Long sorting, String method, char ignoreErrors, String statement, String description) {
        this.statementSetName = statementSetName;
        this.sorting = sorting;
        this.method = method;
        this.ignoreErrors = ignoreErrors;
        this.statement = statement;
        this.description = description;
    }

    public String getStatementSetName() {
        return statementSetName;
    }

    public void setStatementSetName(String statementSetName) {
        this.statementSetName = statementSetName;
    }

    public Long getSorting() {
        return sorting;
    }

    public void setSorting(Long sorting) {
        this.sorting = sorting;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public char getIgnoreErrors() {
        return ignoreErrors;
    }

    public void setIgnoreErrors(char ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
