/*
 * Plain data holder that names one database object; Jackson leaves null parts out of the JSON, and
 * toString leaves a null schema or column out of the display text.
 */
package de.ixvinix.entity.deployment;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Names a database object by type, schema, name and, for columns, the column.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeploymentObjectSpec {

    private String type;
    private String schema;
    private String name;
    private String column;

    public DeploymentObjectSpec() {
    }

    public DeploymentObjectSpec(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumn() {
        return column;
    }

    @Override
    public String toString() {
        // Example: type "table", schema "s", name "t" and column "c" give "table s.t.c", while
        // with schema and column null it gives "table t"; a null type or name prints as "null".
        return type + " " + (schema == null ? "" : schema + ".") + name + (column == null ? "" : "." + column);
    }
}
