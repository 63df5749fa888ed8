package de.ixvinix.ui.status;

/**
 * Rendering type of a status activity.
 */
public enum StatusType {

    /** Plain text. */
    TEXT,

    /** Traffic light indicator. */
    TRAFFIC_LIGHT
}
