/*
 * Root of a deployment file, holding the format number, the deployment type, the target object
 * spec, the current version entry and an optional list of older versions. A fresh instance already
 * describes format 2 with type version and empty current and object parts. Unknown input keys are
 * skipped, null fields are not written, and output keys follow the listed order.
 */
package de.ixvinix.entity.deployment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper entity for an HJSON deployment (dsdb) file
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder( { "dsdbFormat", "deploymentType", "object", "current", "versions" })
public class DeploymentEntity {

    private Integer dsdbFormat = 2;
    String deploymentType = "version";
    DeploymentVersionEntry current = new DeploymentVersionEntry();
    DeploymentObjectSpec object = new DeploymentObjectSpec();

    // Stays null until addVersion or setVersions runs, so a fresh entity writes no versions key.
    List<DeploymentVersionEntry> versions;


    public DeploymentVersionEntry getCurrent() {
        return current;
    }

    public void setCurrent(DeploymentVersionEntry current) {
        this.current = current;
    }

    public String getDeploymentType() {
        return deploymentType;
    }

    public void setDeploymentType(String deploymentType) {
        // Any value other than the exact, case-sensitive always, including null, is stored as
        // version; for example ALWAYS becomes version.
        if (!"always".equals(deploymentType)) {
            deploymentType = "version";
        }
        this.deploymentType = deploymentType;
    }

    public DeploymentObjectSpec getObject() {
        return object;
    }

    public void setObject(DeploymentObjectSpec object) {
        this.object = object;
    }

    public void addVersion(DeploymentVersionEntry version) {
        // Creates the list on first use.
        if (this.versions==null) {
            this.versions = new ArrayList<>();
        }
        this.versions.add(version);
    }

    public Integer getDsdbFormat() {
        return dsdbFormat;
    }

    public void setDsdbFormat(Integer dsdbFormat) {
        this.dsdbFormat = dsdbFormat;
    }

    public List<DeploymentVersionEntry> getVersions() {
        return versions;
    }

    public void setVersions(List<DeploymentVersionEntry> versions) {
        this.versions = versions;
    }

    @Override
    public String toString() {
        return "[ dsdbFormat="+ dsdbFormat +", deploymentType='"+deploymentType+"', current="+ current +", object="+ object +", versions="+ versions +"]";
    }
}
