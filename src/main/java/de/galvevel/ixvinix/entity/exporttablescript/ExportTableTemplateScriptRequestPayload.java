/*
 * Request payload naming a server, schema and object together with a config key string. The
 * identifiers have setters; configKey has only a getter, so it keeps its constructed value, which
 * both the no-arg and the three-argument constructors default to "EXPORT".
 */
package de.galvevel.ixvinix.entity.exporttablescript;

public class ExportTableTemplateScriptRequestPayload {
    private Long serverId;
    private String schemaName;
    private String objectName;
    /**
     * Not final, yet no setter exists, so only code inside this class can change it after
     * construction.
     */
    private String configKey;

    public ExportTableTemplateScriptRequestPayload() {
        this.configKey = "EXPORT";
    }

    public ExportTableTemplateScriptRequestPayload(Long serverId, String schemaName, String objectName) {
        this(serverId, schemaName, objectName, "EXPORT");
    }

    /**
     * Stores configKey as given, so a null is kept here instead of the "EXPORT" default the other
     * constructors supply.
     */
    public ExportTableTemplateScriptRequestPayload(Long serverId, String schemaName, String objectName, String configKey) {
        this.serverId = serverId;
        this.schemaName = schemaName;
        this.objectName = objectName;
        this.configKey = configKey;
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

    public String getConfigKey() {
        return configKey;
    }
}
