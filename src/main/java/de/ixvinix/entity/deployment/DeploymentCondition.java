/*
 * Describes a test on a deployment object and whether that object should exist. On JSON input the
 * object may come under the key target or object.
 */
package de.ixvinix.entity.deployment;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeploymentCondition {

    @JsonAlias({"target", "object"})
    private DeploymentObjectSpec object;
    private Boolean exists;

    public DeploymentCondition() {
        // Starts with an empty object spec, so getObject returns non-null before any setter runs.
        this.object = new DeploymentObjectSpec();
    }

    public DeploymentCondition(DeploymentObjectSpec object, Boolean exists) {
        this.object = object;
        this.exists = exists;
    }

    public DeploymentObjectSpec getObject() {
        return object;
    }

    public void setObject(DeploymentObjectSpec object) {
        this.object = object;
    }

    public Boolean isExists() {
        return exists;
    }

    public void setExists(Boolean exists) {
        this.exists = exists;
    }

    @Override
    public String toString() {
        // A null exists is treated like false and prints the not-exists wording.
        return "If object '" + object + "' " + (exists != null && exists ? "exist" : "not exists.");
    }
}
