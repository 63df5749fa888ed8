/*
 * Pairs an optional deployment condition with the statements it guards, plus drop and versioning
 * flags. Null fields are left out of JSON output, while both flags, being primitives, are always
 * written.
 */
package de.ixvinix.entity.deployment;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConditionStatement {

    DeploymentCondition condition;
    List <String> statements;
    /**
     * Stays false when the input does not set it.
     */
    boolean drop;
    boolean versioning;

    public ConditionStatement() {}

    /**
     * Leaves drop and versioning at false.
     */
    public ConditionStatement(DeploymentCondition condition, List<String> statements) {
        this.condition = condition;
        this.statements = statements;
    }

    public List<String> getStatements() {
        return statements;
    }

    public void setStatements(List<String> statements) {
        this.statements = statements;
    }

    public DeploymentCondition getCondition() {
        return condition;
    }

    public void setCondition(DeploymentCondition condition) {
        this.condition = condition;
    }

    public boolean isDrop() {
        return drop;
    }

    public void setDrop(boolean drop) {
        this.drop = drop;
    }

    public boolean isVersioning() {
        return versioning;
    }

    public void setVersioning(boolean versioning) {
        this.versioning = versioning;
    }

    @Override
    public String toString() {
        // The statement list is left out, so instances with different statements can print
        // identically.
        return "[condition='"+condition+"', drop='"+drop+"', versioning '"+versioning+"']";
    }
}
