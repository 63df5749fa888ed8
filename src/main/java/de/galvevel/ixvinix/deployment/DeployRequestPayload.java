/*
 * Base request body for deployments, made of a content string and DeployOptions.
 */
package de.galvevel.ixvinix.deployment;

import com.fasterxml.jackson.annotation.JsonUnwrapped;

public class DeployRequestPayload {
    protected String content;
    /**
     * JsonUnwrapped writes the options' properties next to content instead of under a nested
     * object.
     */
    @JsonUnwrapped
    protected DeployOptions deployOptions;

    public DeployRequestPayload(DeployOptions deployOptions) {
        setDeployOptions(deployOptions);
    }

    public DeployRequestPayload() {
        this(null);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public DeployOptions getDeployOptions() {
        return deployOptions;
    }

    /**
     * Null is replaced with an empty DeployOptions, so the constructors and this setter never
     * leave the options null.
     */
    public void setDeployOptions(DeployOptions deployOptions) {
        if (deployOptions == null) {
            this.deployOptions = new DeployOptions();
        } else {
            this.deployOptions = deployOptions;
        }
    }
}
