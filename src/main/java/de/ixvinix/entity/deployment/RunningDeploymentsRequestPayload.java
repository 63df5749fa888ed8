/*
 * Request payload type that declares no fields or methods.
 */
package de.ixvinix.entity.deployment;

public class RunningDeploymentsRequestPayload {
}
