/*
 * Plain bean that ties a schema name and a grant setting to a connection id, with a no-argument
 * constructor, a full constructor, and a getter and setter for each field.
 */
package de.galvevel.ixvinix.repository.dsconnection;

/**
 * A schema of a connection.
 */
public class DsConnectionSchema {
    /**
     * Links the schema to its connection by id only; no connection object is held.
     */
    private Long connectionId;
    private String schemaName;
    /**
     * Kept as a String exactly as supplied; nothing here checks or interprets its value.
     */
    private String grantAllowed;

    public DsConnectionSchema() {
        // Default constructor.
    }
    public DsConnectionSchema(Long connectionId, String schemaName, String grantAllowed) {
        this.connectionId = connectionId;
        this.schemaName = schemaName;
        this.grantAllowed = grantAllowed;
    }

    public Long getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(Long connectionId) {
        this.connectionId = connectionId;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getGrantAllowed() {
        return grantAllowed;
    }

    public void setGrantAllowed(String grantAllowed) {
        this.grantAllowed = grantAllowed;
    }
}
