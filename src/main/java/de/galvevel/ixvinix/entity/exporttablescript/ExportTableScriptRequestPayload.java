/*
 * Request payload identifying an object by server id, schema name and object name, plus a line
 * separator string. The three identifiers are mutable through setters, but newLine is final and
 * fixed at construction: the no-arg and three-argument constructors both default it to CRLF, and
 * only the four-argument constructor can set another value.
 */
package de.galvevel.ixvinix.entity.exporttablescript;

public class ExportTableScriptRequestPayload {
    private Long serverId;
    private String schemaName;
    private String objectName;
    /**
     * Final and without a setter; a null passed to the four-argument constructor stays null.
     */
    private final String newLine;

    /**
     * Leaves the identifiers null but must still assign newLine, since a final field has to be set
     * in every constructor.
     */
    public ExportTableScriptRequestPayload() {
        this.newLine = "\r\n";
    }

    public ExportTableScriptRequestPayload(Long serverId, String schemaName, String objectName) {
        this(serverId, schemaName, objectName, "\r\n");
    }

    public ExportTableScriptRequestPayload(Long serverId, String schemaName, String objectName, String newLine) {
        this.serverId = serverId;
        this.schemaName = schemaName;
        this.objectName = objectName;
        this.newLine = newLine;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getNewLine() {
        return newLine;
    }
}
