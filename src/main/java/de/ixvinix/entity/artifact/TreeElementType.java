/*
 * Enumerates eight element kinds, from folders and sheets to batches and run lists.
 */
package de.ixvinix.entity.artifact;

public enum TreeElementType {
    SHEET_FOLDER,
    SHEET,
    F,
    R,
    BATCH_FOLDER,
    BATCH,
    RECENT_RUNS,
    FINISHED_RUNS
}
