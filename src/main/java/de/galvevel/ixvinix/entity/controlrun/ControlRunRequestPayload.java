package de.galvevel.ixvinix.entity.controlrun;

/**
 * Request payload of ControlRun. It carries no fields.
 */
public class ControlRunRequestPayload {
}
