/*
 * Request payload wrapping one Sheet, set only through the public constructor and read back
 * through getSheet.
 */
package de.galvevel.ixvinix.entity.module;

import de.galvevel.ixvinix.entity.sheet.Sheet;

public class ModuleRequestPayload {
    private Sheet sheet;

    protected ModuleRequestPayload() {
    }

    public ModuleRequestPayload(Sheet sheet) {
        this.sheet = sheet;
    }

    public Sheet getSheet() {
        return sheet;
    }
}
