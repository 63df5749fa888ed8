/*
 * Plain bean that describes a connection type. It holds an id, a name, a class string, and three
 * ids of metadata statements for tables, columns and dependencies. The statements are referenced
 * by Long id rather than held as objects, so using them requires resolving each id elsewhere. It
 * has a no-argument constructor that leaves every field null, a full constructor, and getters and
 * setters.
 */
package de.galvevel.ixvinix.repository.dsconnection;

/**
 * A connection type with its metadata statements.
 */
@SuppressWarnings("unused")
public class DsConnectionType {
    private Long connectionTypeId;
    private String connectionTypeName;
    /**
     * A class name kept as a plain String; nothing here loads or checks it.
     */
    private String connectionTypeClass;
    /**
     * These three ids may each be null, because they are boxed Long values and neither constructor
     * requires them.
     */
    private Long tableMetadataStatementId;
    private Long columnMetadataStatementId;
    private Long dependencyMetadataStatementId;

    public DsConnectionType() {
        // Default constructor.
    }

    /**
     * The last three parameters are all Long, so the compiler will not catch them being passed in
     * the wrong order. The expected order is table, then column, then dependency.
     */
    public DsConnectionType(Long connectionTypeId, String connectionTypeName, String connectionTypeClass, Long tableMetadataStatementId, Long columnMetadataStatementId, Long dependencyMetadataStatementId) {
        this.connectionTypeId = connectionTypeId;
        this.connectionTypeName = connectionTypeName;
        this.connectionTypeClass = connectionTypeClass;
        this.tableMetadataStatementId = tableMetadataStatementId;
        this.columnMetadataStatementId = columnMetadataStatementId;
        this.dependencyMetadataStatementId = dependencyMetadataStatementId;
    }

    public Long getConnectionTypeId() {
        return connectionTypeId;
    }

    public void setConnectionTypeId(Long connectionTypeId) {
        this.connectionTypeId = connectionTypeId;
    }

    public String getConnectionTypeName() {
        return connectionTypeName;
    }

    public void setConnectionTypeName(String connectionTypeName) {
        this.connectionTypeName = connectionTypeName;
    }

    public String getConnectionTypeClass() {
        return connectionTypeClass;
    }

    public void setConnectionTypeClass(String connectionTypeClass) {
        this.connectionTypeClass = connectionTypeClass;
    }

    public Long getTableMetadataStatementId() {
        return tableMetadataStatementId;
    }

    public void setTableMetadataStatementId(Long tableMetadataStatementId) {
        this.tableMetadataStatementId = tableMetadataStatementId;
    }

    public Long getColumnMetadataStatementId() {
        return columnMetadataStatementId;
    }

    public void setColumnMetadataStatementId(Long columnMetadataStatementId) {
        this.columnMetadataStatementId = columnMetadataStatementId;
    }

    public Long getDependencyMetadataStatementId() {
        return dependencyMetadataStatementId;
    }

    public void setDependencyMetadataStatementId(Long dependencyMetadataStatementId) {
        this.dependencyMetadataStatementId = dependencyMetadataStatementId;
    }
}
