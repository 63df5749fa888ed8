/*
 * Mutable request payload with a sheet id and a folder id, both nullable Longs set through
 * setters; NON_NULL leaves any unset id out of serialized JSON.
 */
package de.galvevel.ixvinix.entity.exportsheetscript;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExportSheetScriptRequestPayload {
    private Long  sheetId;
    private Long  folderId;

    public Long getSheetId() {
        return sheetId;
    }

    public void setSheetId(Long sheetId) {
        this.sheetId = sheetId;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }
}
