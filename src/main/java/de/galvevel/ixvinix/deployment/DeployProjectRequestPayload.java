/*
 * Mutable bean carrying the parameters of a project deployment: a project id, two flags, source
 * and target TransDb ids and names, a DeploymentMode, and lists of source and target REST URLs.
 * Each property is a plain getter and setter pair with no checks, so callers must fill in whatever
 * the receiving side expects.
 */
package de.galvevel.ixvinix.deployment;

import de.ixvinix.entity.deployment.DeploymentMode;

import java.util.List;

public class DeployProjectRequestPayload {
    /**
     * The object fields start as null until their setter is called; none is derived from another.
     */
    private Long projectId;
    /**
     * Both flags default to false and have package visibility, so code in this package can read or
     * set them without the accessors.
     */
    boolean deployFolder = false;
    boolean deployConnection = false;
    private Long sourceTransDbId;
    private Long targetTransDbId;
    private String targetTransDbName;
    private String sourceTransDbName;
    private DeploymentMode deploymentMode;
    /**
     * The URL lists are stored and returned as the same list objects, so later changes a caller
     * makes to a list show through the getter.
     */
    private List<String> sourceRestUrls;
    private List<String> targetRestUrls;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public boolean isDeployFolder() {
        return deployFolder;
    }

    public void setDeployFolder(boolean deployFolder) {
        this.deployFolder = deployFolder;
    }

    public boolean isDeployConnection() {
        return deployConnection;
    }

    public void setDeployConnection(boolean deployConnection) {
        this.deployConnection = deployConnection;
    }

    public void setDeploymentMode(DeploymentMode deploymentMode) {
        this.deploymentMode = deploymentMode;
    }

    public DeploymentMode getDeploymentMode() {
        return deploymentMode;
    }

    public Long getSourceTransDbId() {
        return sourceTransDbId;
    }

    public void setSourceTransDbId(Long sourceTransDbId) {
        this.sourceTransDbId = sourceTransDbId;
    }

    public Long getTargetTransDbId() {
        return targetTransDbId;
    }

    public void setTargetTransDbId(Long targetTransDbId) {
        this.targetTransDbId = targetTransDbId;
    }

    public String getTargetTransDbName() {
        return targetTransDbName;
    }

    public void setTargetTransDbName(String targetTransDbName) {
        this.targetTransDbName = targetTransDbName;
    }

    public String getSourceTransDbName() {
        return sourceTransDbName;
    }

    public void setSourceTransDbName(String sourceTransDbName) {
        this.sourceTransDbName = sourceTransDbName;
    }

    public List<String> getSourceRestUrls() {
        return sourceRestUrls;
    }

    public void setSourceRestUrls(List<String> sourceRestUrls) {
        this.sourceRestUrls = sourceRestUrls;
    }

    public List<String> getTargetRestUrls() {
        return targetRestUrls;
    }

    public void setTargetRestUrls(List<String> targetRestUrls) {
        this.targetRestUrls = targetRestUrls;
    }
}
