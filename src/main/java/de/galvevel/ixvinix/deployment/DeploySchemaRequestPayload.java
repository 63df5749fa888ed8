/*
 * Request body for a schema deployment: the serialized repository as content, plus options from
 * the base class.
 */
package de.galvevel.ixvinix.deployment;

public class DeploySchemaRequestPayload extends DeployRequestPayload {
    public DeploySchemaRequestPayload() {
        super();
    }

    public DeploySchemaRequestPayload(String content, DeployOptions deployOptions) {
        super(deployOptions);
        this.content = content;
    }
}
