package de.galvevel.ixvinix.entity.config;

/**
 * Request payload of ReadConfigData. It carries no fields.
 */
public class ReadConfigDataRequestPayload {
}
