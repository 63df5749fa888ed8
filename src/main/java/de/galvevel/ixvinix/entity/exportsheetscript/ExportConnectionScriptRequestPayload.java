/*
 * Declares an empty payload class with no fields or methods.
 */
package de.galvevel.ixvinix.entity.exportsheetscript;

public class ExportConnectionScriptRequestPayload {
}
