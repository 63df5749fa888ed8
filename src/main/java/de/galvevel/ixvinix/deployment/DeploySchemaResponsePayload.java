/*
 * Schema deployment result; it uses the base class's named lists unchanged.
 */
package de.galvevel.ixvinix.deployment;

public class DeploySchemaResponsePayload extends DeployResponsePayload {
}
